/*
 * Keeps ControlPanel in step when its dialog closes, including by an outside touch: clears the
 * dialog, marks the panel hidden and cancels the pending auto-hide.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class PanelDismissListener implements DialogInterface.OnDismissListener {
    final ControlPanel panel;

    PanelDismissListener(ControlPanel controlPanel) {
        panel = controlPanel;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        panel.dialog = null;
        panel.visible = false;
        panel.handler.removeCallbacks(panel.hideTask);
    }
}
