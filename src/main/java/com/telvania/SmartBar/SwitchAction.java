package com.telvania.SmartBar;

class SwitchAction extends ButtonAction {
    final ControlPanel panel2;

    SwitchAction(ControlPanel controlPanel) {
        super(controlPanel);
        panel2 = controlPanel;
    }

    @Override
    public void onClick(ControlButton button, int index) {
        // The arguments don't depend on which screen is focused.
        panel2.settings.exchangeTask(0, 0, 0, 1);
        panel2.scheduleHide();
    }
}
