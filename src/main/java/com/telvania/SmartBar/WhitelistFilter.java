package com.telvania.SmartBar;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

public class WhitelistFilter {
    private static String[] WHITELISTED_PACKAGES = {
            "com.telvania", "com.telvania.SmartBar",
            "com.telvania.smartshow.activity", "com.telvania.geekshow",
            "endmarker"};

    private static String[] WHITELISTED_ACTIVITIES = {
            "endmarker"};

    public static boolean isWhitelisted(ComponentName activity) {
        boolean shown = true;
        if (activity != null) {
            String packageName = activity.getPackageName();
            String flatName = activity.flattenToShortString();
            for (String _package : WHITELISTED_PACKAGES) {
                if (_package.equals(packageName)) {
                    return shown;
                }
            }
            for (String _package : WHITELISTED_ACTIVITIES) {
                if (_package.equals(flatName)) {
                    return shown;
                }
            }
            shown = false;
        }
        return shown;
    }

    public static boolean isWhitelisted(ResolveInfo info) {
        boolean shown = true;
        if (info != null) {
            String packageName = info.activityInfo.packageName;
            ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
            String flatName = comp.flattenToShortString();
            for (String _package : WHITELISTED_PACKAGES) {
                if (_package.equals(packageName)) {
                    return shown;
                }
            }
            for (String _package : WHITELISTED_ACTIVITIES) {
                if (_package.equals(flatName)) {
                    return shown;
                }
            }
            shown = false;
        }
        return shown;
    }
}
