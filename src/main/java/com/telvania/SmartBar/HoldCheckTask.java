/*
 * When it fires, passes the counted taps to the controller's onAction and then clears the count,
 * both under the shared lock.
 */
package com.telvania.SmartBar;

class HoldCheckTask extends CountingTask {
    HoldCheckTask(final SmartBarController controller) {
        super(controller);
    }

    @Override
    public void run() {
        synchronized (lock) {
            controller.onAction(getCount());
            reset();
        }
    }
}
