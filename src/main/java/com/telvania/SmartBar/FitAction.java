package com.telvania.SmartBar;

import android.widget.ImageView;

class FitAction extends ButtonAction {
    final ControlPanel panel3;

    FitAction(ControlPanel controlPanel) {
        super(controlPanel);
        panel3 = controlPanel;
    }

    @Override
    public void onClick(ControlButton button, int state) {
        // Passes the focused screen as the state index.
        panel3.settings.switchToNextDisplayMode(0, state);
        panel3.scheduleHide();
    }

    @Override
    public void onAttach(ControlButton button, int state) {
        if (button.view instanceof ImageView) {
            ImageView imageView = (ImageView) button.view;
            if (panel3.fitActive) {
                imageView.setImageResource(R.drawable.cp_fit_hl);
            } else {
                imageView.setImageResource(R.drawable.cp_fit);
            }
        }
        panel3.fitActive = false;
    }
}
