/*
 * Posted at touch down, it marks the BarWindow ready to drag once the delay has passed.
 */
package com.telvania.SmartBar;

class EnableDragRunnable implements Runnable {
    final BarWindow owner;

    EnableDragRunnable(BarWindow barWindow) {
        owner = barWindow;
    }

    public void run() {
        owner.dragReady = true;
    }
}
