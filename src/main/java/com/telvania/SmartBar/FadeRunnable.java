/*
 * Fades the floating button's window: once scheduled, each run lowers alpha by 0.1 and reposts
 * itself, while restore cancels any pending step and puts the window back to full opacity.
 */
package com.telvania.SmartBar;

class FadeRunnable implements Runnable {
    final SmartBarController controller;
    private float alpha;

    FadeRunnable(final SmartBarController controller) {
        this.controller = controller;
        alpha = 1.0f;
    }

    final void scheduleFade(int msec) {
        controller.handler.removeCallbacks(this);
        controller.handler.postDelayed(this, msec);
    }

    public void restore() {
        controller.handler.removeCallbacks(this);
        if (alpha < 1.0f) {
            alpha = 1.0f;
            controller.setWindowAlpha(alpha, true);
        }
    }

    @Override
    public void run() {
        if (alpha >= 0.3f) {
            alpha -= 0.1f;
            controller.setWindowAlpha(alpha, alpha < 0.3f);
            // 1000 / 15 is integer division, so steps come 66 ms apart; the step that takes alpha
            // below 0.3 passes true, and the next run fails the check and stops reposting.
            scheduleFade(1000 / 15);
        }
    }
}
