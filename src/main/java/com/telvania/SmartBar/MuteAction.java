/*
 * Toggles mute for the focused screen and keeps the mute button's icon in step with the value
 * stored in the button's per-screen states. A connected headset, wired or over Bluetooth SCO or
 * A2DP, selects the headphone variants of the icons.
 */
package com.telvania.SmartBar;

import android.widget.ImageView;

class MuteAction extends ButtonAction {
    MuteAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    private boolean isHeadsetConnected() {
        return panel.audioManager != null && 
               (panel.audioManager.isBluetoothScoOn() || 
                panel.audioManager.isBluetoothA2dpOn() || 
                panel.audioManager.isWiredHeadsetOn());
    }

    @Override
    public void onClick(ControlButton button, int state) {
        // States hold 0 for unmuted and 1 for muted; any value other than 1 becomes 1, e.g. state
        // 0 on screen 1 mutes screen 1 and stores 1.
        int newState = (button.states[state] == 1) ? 0 : 1;
        panel.settings.muteScreen(0, state, newState == 1);

        if (button.view instanceof ImageView) {
            ImageView imageView = (ImageView) button.view;
            if (isHeadsetConnected()) {
                imageView.setImageResource(newState == 0 ? R.drawable.cp_unmuted_hp : R.drawable.cp_muted_hp);
            } else {
                imageView.setImageResource(newState == 0 ? R.drawable.cp_unmuted : R.drawable.cp_muted);
            }
        }
        // Stored after the settings call, so an attach after a panel rebuild redraws the same
        // icon.
        button.states[state] = newState;
        panel.scheduleHide();
    }

    @Override
    public void onAttach(ControlButton button, int state) {
        // Redraws from the stored state only, without asking the system whether the screen is
        // muted.
        int currentState = button.states[state];
        if (button.view instanceof ImageView) {
            ImageView imageView = (ImageView) button.view;
            if (isHeadsetConnected()) {
                imageView.setImageResource(currentState == 0 ? R.drawable.cp_unmuted_hp : R.drawable.cp_muted_hp);
            } else {
                imageView.setImageResource(currentState == 0 ? R.drawable.cp_unmuted : R.drawable.cp_muted);
            }
        }
    }
}
