/*
 * Opens the help screen from the main activity with a plain intent in the current task, the same
 * as OpenHelpFromMenuListener.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class OpenHelpClickListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    OpenHelpClickListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View btn) {
        Intent i = new Intent(activity, SmartShowHelpActivity.class);
        activity.startActivity(i);
    }
}
