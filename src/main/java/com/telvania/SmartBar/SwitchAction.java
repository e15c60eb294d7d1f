/*
 * Switch button: calls exchangeTask with fixed arguments regardless of the focused screen, then
 * restarts the hide timer.
 */
package com.telvania.SmartBar;

class SwitchAction extends ButtonAction {
    SwitchAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    @Override
    public void onClick(ControlButton button, int index) {
        panel.settings.exchangeTask(0, 0, 0, 1);
        panel.scheduleHide();
    }
}
