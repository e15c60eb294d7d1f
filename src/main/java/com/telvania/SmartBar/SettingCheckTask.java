package com.telvania.SmartBar;

import android.provider.Settings;

class SettingCheckTask extends DelayedTask {
    final SmartBarController controller4;

    SettingCheckTask(final SmartBarController controller) {
        super(controller);
        this.controller4 = controller;
    }

    @Override
    public void run() {
        // Reread on the handler thread; a missing setting counts as disabled.
        controller4.settingEnabled = 1 == Settings.System.getInt(controller4.context.getContentResolver(), ThemeConfig.stateEnabledKey, 0);
        controller4.updateVisibility();
    }
}
