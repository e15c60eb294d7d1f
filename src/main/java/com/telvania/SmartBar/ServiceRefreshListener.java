/*
 * On click, sends the service's toggle broadcast, the same broadcast that
 * StartServiceClickListener sends.
 */
package com.telvania.SmartBar;

import android.view.View;

class ServiceRefreshListener implements View.OnClickListener {
    final MasterEntryActivity activity;

    ServiceRefreshListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View v) {
        SmartBarService.sendToggleShopmBroadcast(activity);
    }
}
