/*
 * Fit button: a click asks settings for the next display mode of the focused screen, and attaching
 * shows the highlighted icon when the panel requested it.
 */
package com.telvania.SmartBar;

import android.widget.ImageView;

class FitAction extends ButtonAction {
    FitAction(ControlPanel controlPanel) {
        super(controlPanel);
    }

    @Override
    public void onClick(ControlButton button, int state) {
        panel.settings.switchToNextDisplayMode(0, state);
        panel.scheduleHide();
    }

    @Override
    public void onAttach(ControlButton button, int state) {
        if (button.view instanceof ImageView) {
            ImageView imageView = (ImageView) button.view;
            if (panel.fitActive) {
                imageView.setImageResource(R.drawable.cp_fit_hl);
            } else {
                imageView.setImageResource(R.drawable.cp_fit);
            }
        }
        // Cleared after each attach, so a later rebuild shows the plain icon unless applyStatus
        // sets it again.
        panel.fitActive = false;
    }
}
