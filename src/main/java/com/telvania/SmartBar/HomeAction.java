/*
 * Home button: resets the focused screen through settings, then restarts the hide timer.
 */
package com.telvania.SmartBar;

class HomeAction extends ButtonAction {
    HomeAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    @Override
    public void onClick(ControlButton button, int index) {
        panel.settings.resetScreen(0, index);
        panel.scheduleHide();
    }
}
