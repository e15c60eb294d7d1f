/*
 * Exit button: calls enableDualScreen with 1 when clicked on screen 0 and 0 otherwise, then
 * restarts the panel's hide timer.
 */
package com.telvania.SmartBar;

class ExitAction extends ButtonAction {
    ExitAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    @Override
    public void onClick(ControlButton button, int index) {
        if (index == 0) {
            panel.settings.enableDualScreen(0, 1);
        } else {
            panel.settings.enableDualScreen(0, 0);
        }
        panel.scheduleHide();
    }
}
