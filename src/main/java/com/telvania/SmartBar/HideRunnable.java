/*
 * Posted by ControlPanel.scheduleHide; when it runs, it hides the panel through setVisible(false).
 */
package com.telvania.SmartBar;

class HideRunnable implements Runnable {
    final ControlPanel panel;

    HideRunnable(ControlPanel controlPanel) {
        panel = controlPanel;
    }

    @Override
    public void run() {
        panel.setVisible(false);
    }
}
