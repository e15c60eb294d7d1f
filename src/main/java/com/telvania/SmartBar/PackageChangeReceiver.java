/*
 * Hands every broadcast it receives, whatever its action, to the owning AppListManager by queuing
 * that manager's refreshTask on its handler.
 */
package com.telvania.SmartBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
    final AppListManager owner;

    PackageChangeReceiver(AppListManager appListManager) {
        owner = appListManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A burst of package changes runs the refresh once.
        owner.handler.removeCallbacks(owner.refreshTask);
        owner.handler.post(owner.refreshTask);
    }
}
