/*
 * Fired after a hold: when no taps have been counted it gives a 10 ms vibration and reports action
 * 0 to the controller; otherwise it does nothing.
 */
package com.telvania.SmartBar;

class PressFeedbackRunnable implements Runnable {
    final SmartBarController controller;

    PressFeedbackRunnable(final SmartBarController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.holdTask.getCount() == 0) {
            controller.vibrator.vibrate(10l);
            controller.onAction(0);
        }
    }
}
