/*
 * Writes the switch state into the system enabled setting as 1 for checked and 0 for unchecked.
 * SettingObserver watches that same key.
 */
package com.telvania.SmartBar;

import android.provider.Settings;
import android.widget.CompoundButton;

class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MasterEntryActivity activity;

    SettingToggleListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Settings.System.putInt(activity.getContentResolver(), ThemeConfig.stateEnabledKey, checked ? 1 : 0);
    }
}
