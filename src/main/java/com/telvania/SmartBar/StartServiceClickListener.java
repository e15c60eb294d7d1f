/*
 * On click, sends the service's toggle broadcast, the same broadcast that ServiceRefreshListener
 * sends.
 */
package com.telvania.SmartBar;

import android.view.View;

class StartServiceClickListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    StartServiceClickListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View v) {
      SmartBarService.sendToggleShopmBroadcast(activity);
    }
}
