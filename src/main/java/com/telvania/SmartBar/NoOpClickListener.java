/*
 * Dialog button action that does nothing, so pressing the button only closes the dialog as
 * AlertDialog buttons do.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MasterEntryActivity activity;

    NoOpClickListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
