/*
 * Loads the device configuration file through ConfigParser and answers questions about it: string,
 * int and boolean values, and whether a component passes the active app control list. The active
 * list name comes from a system setting, from a package check or from the file's defaults. When
 * the file loaded, a SettingsObserver watches that setting, calls loadConfig again and then
 * notifies the listeners registered here. getInstance keeps one shared instance, and the handler
 * created here decides the thread on which those change callbacks run.
 */
package com.telvania.SmartBar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Locale;

/***
 * @remarks 配置管理器
 */
public class ConfigManager {
    /**
     * Tied to the looper of the thread that constructs the manager; SettingsObserver delivers its
     * onChange through it.
     */
    final Handler handler = new Handler(); 
    private ConfigParser config;
    /**
     * Name of the list that isComponentAllowed checks against; it is rewritten on every
     * loadConfig.
     */
    String aclList = null;
    private SettingsObserver observer = new SettingsObserver(this);
    ArrayList<ConfigChangeListener> listeners = new ArrayList<>();
    Context context;
    
    public static boolean DEBUG = false;
    
    static ConfigManager instance = null;

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }
    
    public ConfigManager(Context context) {
        this.context = context;
        loadConfig();
    }
    
    final void loadConfig() {
    	config = new ConfigParser(context, "/system/etc/telvania_config.xml");
        
        // A missing key passes null, and any exception from the lookup counts as not installed.
        boolean aclsPackageInstalled = isPackageInstalled(config.getValue("global.acls-package-name"));
        String storedList = Settings.System.getString(context.getContentResolver(),
                ThemeConfig.appCtrlListKey);

        // The stored setting wins only when it names a list that exists in the file. Otherwise the
        // ACLs list is used if that package is installed, and the default list if not.
        if (storedList != null && config.hasList(storedList)) {
            aclList = storedList;
        } else if (aclsPackageInstalled){
            aclList = config.getValue("global.aclslist");
        } else {
        	aclList = config.getValue("global.defaultlist");
        }

        // Only a file that was opened and closed gets the setting observer.
        if (config.isLoaded()) {
            observer.register(context);
        }

        if (DEBUG) {
            String debugStr = aclsPackageInstalled + "|" + aclList + "|" + storedList + "|" + android.os.Process.myPid() + "\n";
            android.util.Log.d("ConfigManager", debugStr);
        }
        
        if (DEBUG) {
            String tmpStr = config.toString();
            String arr[] = tmpStr.split("\n");
            if (arr != null) {
                for (String line: arr) {
                    android.util.Log.d("ConfigManager", line);
                }
            }
        }
        
    }

    private ComponentName toComponentName(ResolveInfo info) {
        if (info.activityInfo != null) {
            return new ComponentName(info.activityInfo.packageName,
                    info.activityInfo.name);
        } else {
            return new ComponentName(info.serviceInfo.packageName,
                    info.serviceInfo.name);
        }
    }

    private boolean isPackageInstalled(String packageName) {
        boolean pkgIsInstalled = false;
        
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            pkgIsInstalled = true;
        } catch (Exception e) {
        }
        
        return pkgIsInstalled;
    }

    /**
     * A missing or unparseable value yields defValue; for example "12" gives 12, while "12a" gives
     * defValue.
     */
    public int getInt(String name, int defValue) {
        int val = defValue;
        String str = getString(name);
        if (str != null) {
            try {
                val = Integer.parseInt(str);
            } catch(Exception e) {
            }
        }
        return val;
    }

    public String getString(String name) {
        return (config != null && name != null) ? config.getValue(name)
                : null;
    }

    public void addListener(ConfigChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A null component, or no parser, denies. A list name the parser does not know allows, as
     * ConfigParser.isAllowed does.
     */
    public boolean isComponentAllowed(ComponentName component) {
        return  (component != null && config != null) ? config.isAllowed(aclList, component) : false;
    }

    public boolean isResolveAllowed(ResolveInfo info) {
        return info != null ? isComponentAllowed(toComponentName(info)) : false;
    }

    /**
     * The comparison ignores case: "TRUE" gives true and "False" gives false, while anything else,
     * such as "yes", keeps defValue.
     */
    public boolean getBoolean(String name, boolean defValue) {
        boolean boolValue = defValue;
        String strValue = getString(name);
        if (strValue != null) {
            if ("true".equals(strValue.toLowerCase(Locale.getDefault()))) {
                boolValue = true;
            } else if ("false".equals(strValue.toLowerCase(Locale.getDefault()))) {
                boolValue = false;
            }
        }
        return boolValue;
    }

}
