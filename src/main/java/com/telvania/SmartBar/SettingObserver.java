/*
 * Keeps the activity's enable switch in step with the system setting that stores the enabled
 * state. register watches only that setting's URI, without descendants, and unregister stops the
 * callbacks. Each change re-reads the setting and sets the switch, and callbacks run on the
 * activity's handler.
 */
package com.telvania.SmartBar;

import android.database.ContentObserver;
import android.provider.Settings;

class SettingObserver extends ContentObserver {
    final MasterEntryActivity activity;

    public SettingObserver(MasterEntryActivity ctrl) {
        super(ctrl.handler);
        activity = ctrl;
    }
    
    public void register() {
        activity.contentResolver.registerContentObserver(Settings.System.getUriFor(ThemeConfig.stateEnabledKey), false, this);
    }
    
    public void unregister() {
        activity.contentResolver.unregisterContentObserver(this);
    }
    
    @Override
    public void onChange(boolean selfChange) {
        if (activity.enableSwitch != null) {
            // Any nonzero value checks the switch. A missing setting reads as 0, which unchecks
            // it.
            activity.enableSwitch.setChecked(Settings.System.getInt(activity.getContentResolver(), ThemeConfig.stateEnabledKey, 0) != 0);
        }
    }
}
