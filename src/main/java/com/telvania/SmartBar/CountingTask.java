/*
 * A delayed task that also keeps a tap counter; getCount and increment synchronize on lock, which
 * subclasses share so their run can read and clear the count as one step.
 */
package com.telvania.SmartBar;

abstract class CountingTask extends DelayedTask {
    protected Object lock = new Object();

    CountingTask(SmartBarController controller) {
        super(controller);
    }

    private int count = 0;

    public int getCount() {
        synchronized (lock) {
            return count;
        }
    }

    public void increment() {
        synchronized (lock) {
            count++;
        }
    }

    protected void reset() {
        count = 0;
    }
}
