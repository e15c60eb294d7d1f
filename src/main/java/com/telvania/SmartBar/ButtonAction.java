/*
 * Base action for a panel button; its three callbacks do nothing, so subclasses override only the
 * ones they need and reach the panel through panel.
 */
package com.telvania.SmartBar;

class ButtonAction {
    final ControlPanel panel;

    ButtonAction(ControlPanel controlPanel) {
        panel = controlPanel;
    }

    public void onClick(ControlButton button, int state) {
    }

    public void onAttach(ControlButton button, int state) {
    }

    public void onDetach(ControlButton button, int state) {
    }
}
