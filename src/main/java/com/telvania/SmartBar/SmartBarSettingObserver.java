/*
 * Connects the floating button's enable setting to SmartBarController by scheduling its
 * settingTask after each change.
 */
package com.telvania.SmartBar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

class SmartBarSettingObserver extends ContentObserver {
    final SmartBarController controller;

    SmartBarSettingObserver(final SmartBarController controller) {
        // Callbacks arrive on the controller's handler.
        super(controller.handler);
        this.controller = controller;
    }

    /**
     * Changes are delivered only after this call, through the resolver of the context passed in.
     */
    void register(Context c) {
        final ContentResolver cr = c.getContentResolver();
        // false watches only this exact setting URI.
        cr.registerContentObserver(Settings.System.getUriFor(ThemeConfig.stateEnabledKey), false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Rereading is deferred, so a burst of changes that arrives before the run is handled
        // once.
        controller.settingTask.scheduleRun(0);
    }
}
