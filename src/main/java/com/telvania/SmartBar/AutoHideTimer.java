/*
 * Runs on the controller's handler and hides the mini launcher 4000 ms after the latest schedule.
 * Each schedule, cancel and run first removes any pending post, so at most one hide is ever
 * queued.
 */
package com.telvania.SmartBar;

class AutoHideTimer implements Runnable {
    final MiniLauncherController controller;

    AutoHideTimer(MiniLauncherController ctrl) {
        controller = ctrl;
    }
    
    
    public void schedule() {
            controller.handler.removeCallbacks(this);
            controller.handler.postDelayed(this, 4000);
    }

    public void cancel() {
            controller.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
            controller.handler.removeCallbacks(this);
            controller.hideDialog();
    }
}
