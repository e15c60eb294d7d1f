package com.telvania.SmartBar;

class ExitAction extends ButtonAction {
    final ControlPanel panel6;

    ExitAction(ControlPanel controlPanel) {
        super(controlPanel);
        panel6 = controlPanel;
    }

    @Override
    public void onClick(ControlButton button, int index) {
        // Passes 1 when screen 0 is focused and 0 for any other screen.
        if (index == 0) {
            panel6.settings.enableDualScreen(0, 1);
        } else {
            panel6.settings.enableDualScreen(0, 0);
        }
        panel6.scheduleHide();
    }
}
