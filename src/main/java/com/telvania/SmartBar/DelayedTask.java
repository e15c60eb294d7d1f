/*
 * Base for runnables posted on the controller's handler; scheduleRun first removes any pending
 * post of this task, so calling it again restarts the delay instead of queueing a second run.
 */
package com.telvania.SmartBar;

abstract class DelayedTask implements Runnable {
    final SmartBarController controller;

    DelayedTask(final SmartBarController controller) {
        this.controller = controller;
    }

    public void scheduleRun(int delayMillis) {
        controller.handler.removeCallbacks(this);
        controller.handler.postDelayed(this, delayMillis);
    }
}
