/*
 * Runs once per process before any other component. Configuration is loaded and applied to
 * ThemeConfig before the service starts, so the windows the service creates read the applied
 * values.
 */
package com.telvania.SmartBar;

import android.app.Application;
import android.app.QueuedWork;
import android.content.Intent;

/**
 * Loads the configuration, reloads the app when the app-control list changes, and starts the
 * service that owns every window.
 */
public class SmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigManager config = ConfigManager.getInstance(this);
        ThemeConfig.applyConfig(this, config);
        config.addListener(new BarRefreshListener(this));
        // Started rather than bound; SmartBarService returns null from onBind.
        startService(new Intent(this, SmartBarService.class));
    }

    /**
     * Runs before the process is killed on cmd_reload: preferences written with apply() reach
     * the disk first.
     */
    void pauseController() {
        QueuedWork.waitToFinish();
    }
}
