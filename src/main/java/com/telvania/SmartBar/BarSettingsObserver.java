/*
 * Debounces settings changes for an AppListManager: each change cancels any pending reload task
 * and reposts it two seconds later, so a burst of changes causes a single reload.
 */
package com.telvania.SmartBar;

import android.database.ContentObserver;
import android.os.Handler;

class BarSettingsObserver extends ContentObserver {
    final AppListManager owner;

    BarSettingsObserver(AppListManager appListManager, Handler handler) {
        super(handler);
        owner = appListManager;
    }

    public void onChange(boolean selfChange) {
        owner.handler.removeCallbacks(owner.reloadTask);
        owner.handler.postDelayed(owner.reloadTask, 2000);
    }
}
