/*
 * Opens the help screen from the main activity with a plain intent in the current task, the same
 * as OpenHelpClickListener.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class OpenHelpFromMenuListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    OpenHelpFromMenuListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, SmartShowHelpActivity.class);
        activity.startActivity(i);
    }
}
