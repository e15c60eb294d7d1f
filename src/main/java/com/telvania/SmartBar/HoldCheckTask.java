package com.telvania.SmartBar;

/**
 * Runs once taps stop arriving; reports the tap count and clears it under the same lock.
 */
class HoldCheckTask extends CountingTask {
    final SmartBarController controller3;

    HoldCheckTask(final SmartBarController controller) {
        super(controller);
        this.controller3 = controller;
    }

    @Override
    public void run() {
        synchronized (lock) {
            controller3.onAction(getCount());
            reset();
        }
    }
}
