/*
 * Opens the FAQ screen from the main activity with a plain intent in the current task, the same as
 * OpenFaqClickListener.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class OpenFaqFromMenuListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    OpenFaqFromMenuListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, SmartShowFAQActivity.class);
        activity.startActivity(i);
    }
}
