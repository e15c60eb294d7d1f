/*
 * Watches the system setting that names the active app control list. When it changes, the observer
 * stores the new name, makes the ConfigManager reload its file and calls every registered
 * ConfigChangeListener with 0. Callbacks arrive through the manager's handler.
 */
package com.telvania.SmartBar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

class SettingsObserver extends ContentObserver {
    final ConfigManager config;
    SettingsObserver(ConfigManager config) {
        super(config.handler);
        
        this.config = config;
    }
    void register(Context context) {
        ContentResolver cr = context.getContentResolver();
        cr.registerContentObserver(Settings.System.getUriFor(ThemeConfig.appCtrlListKey), false, this);
    }
	@Override
	public void onChange(boolean selfChange) {
	    // The name read here is stored, but loadConfig below picks the list again from this
	    // setting, falling back to the file's defaults when it names no known list.
	    String mode = Settings.System.getString(config.context.getContentResolver(),
                ThemeConfig.appCtrlListKey);
	    // update mode
	    config.aclList = mode;
	    
	    if (ConfigManager.DEBUG) {
	        android.util.Log.d("ConfigManager", "app control list changed:"+config.aclList);
	    }
	    
	    // load config
	    config.loadConfig();
	    
	    // notify listeners
	    int n = config.listeners.size();
	    // The size is read before the loop, so listeners added during notification are not called
	    // this time.
	    for (int i=0; i < n; i++) {
	        ConfigChangeListener listener = config.listeners.get(i);
	        listener.onConfigChanged(0);
	    }
	}

}
