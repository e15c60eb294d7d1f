/*
 * Opens the FAQ screen from the main activity with a plain intent in the current task, the same as
 * OpenFaqFromMenuListener.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class OpenFaqClickListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    OpenFaqClickListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View btn) {
        Intent i = new Intent(activity, SmartShowFAQActivity.class);
        activity.startActivity(i);
    }
}
