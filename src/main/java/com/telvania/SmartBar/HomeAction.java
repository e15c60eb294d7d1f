package com.telvania.SmartBar;

class HomeAction extends ButtonAction {
    final ControlPanel panel7;

    HomeAction(ControlPanel controlPanel) {
        super(controlPanel);
        panel7 = controlPanel;
    }

    @Override
    public void onClick(ControlButton button, int index) {
        // Resets whichever screen currently has focus.
        panel7.settings.resetScreen(0, index);
        panel7.scheduleHide();
    }
}
