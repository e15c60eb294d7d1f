/*
 * Move button: calls moveTask with screen arguments 0 and 1 when clicked on screen 0, reversed on
 * screen 1, then restarts the hide timer.
 */
package com.telvania.SmartBar;

class MoveAction extends ButtonAction {
    MoveAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    @Override
    public void onClick(ControlButton button, int index) {
        if (index == 0) {
            panel.settings.moveTask(0, 0, 0, 1);
        } else {
            panel.settings.moveTask(0, 1, 0, 0);
        }
        panel.scheduleHide();
    }
}
