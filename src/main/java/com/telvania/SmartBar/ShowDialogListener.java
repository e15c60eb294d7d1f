/*
 * Builds the activity's reset dialog on every click and shows it. If the activity returns null,
 * nothing is shown.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.view.View;

class ShowDialogListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    ShowDialogListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View v) {
        Dialog dialog = activity.createResetDialog();
        if (dialog != null) {
          dialog.show();
        }
    }
}
