/*
 * Action for the reset confirmation. It wipes all of the app's private storage, writes null into
 * the system setting that holds the app control list, and sends the service's reload broadcast.
 * The order matters: the broadcast goes out only after both wipes are done.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;
import android.provider.Settings;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final MasterEntryActivity activity;

    ClearDataClickListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.clearAll(activity);
        Settings.System.putString(activity.getContentResolver(), ThemeConfig.appCtrlListKey, null);
        SmartBarService.sendReloadBroadcast(activity);
    }
}
