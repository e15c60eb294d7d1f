/*
 * Rereads the system setting named by ThemeConfig.stateEnabledKey, where only the value 1 counts
 * as enabled and a missing entry reads as 0, then lets the controller show or hide the button.
 */
package com.telvania.SmartBar;

import android.provider.Settings;

class SettingCheckTask extends DelayedTask {
    SettingCheckTask(final SmartBarController controller) {
        super(controller);
    }

    @Override
    public void run() {
        controller.settingEnabled = 1 == Settings.System.getInt(controller.context.getContentResolver(), ThemeConfig.stateEnabledKey, 0);
        controller.updateVisibility();
    }
}
