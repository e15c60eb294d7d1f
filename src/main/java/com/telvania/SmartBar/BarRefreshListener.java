/*
 * Configuration-change callback that ignores the change mask and always asks SmartBarService to
 * broadcast a reload for the application.
 */
package com.telvania.SmartBar;

class BarRefreshListener implements ConfigChangeListener {
    final SmartApplication app;

    BarRefreshListener(SmartApplication smartApplication) {
        app = smartApplication;
    }

    public void onConfigChanged(int changed) {
        SmartBarService.sendReloadBroadcast(app);
    }
}
