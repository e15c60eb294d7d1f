/*
 * Decides whether an activity is exempt, by exact package name or by the component's flattened
 * short name. Both overloads apply the same checks, one to a ComponentName and one to a
 * ResolveInfo.
 */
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
        // A null argument leaves this true, so missing input counts as whitelisted.
        boolean whitelisted = true;
        if (activity != null) {
            String packageName = activity.getPackageName();
            String flatName = activity.flattenToShortString();
            for (String name : WHITELISTED_PACKAGES) {
                // Matching is exact string equality, so "com.telvania.SmartBar" matches but
                // "com.telvania.other" does not just because it shares a prefix.
                if (name.equals(packageName)) {
                    return whitelisted;
                }
            }
            for (String name : WHITELISTED_ACTIVITIES) {
                if (name.equals(flatName)) {
                    return whitelisted;
                }
            }
            // Reached only after both lists fail to match.
            whitelisted = false;
        }
        return whitelisted;
    }

    public static boolean isWhitelisted(ResolveInfo info) {
        boolean whitelisted = true;
        if (info != null) {
            // A ComponentName is built from the activity info so the activity list is compared
            // against the same short flattened form as the other overload.
            String packageName = info.activityInfo.packageName;
            ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
            String flatName = comp.flattenToShortString();
            for (String name : WHITELISTED_PACKAGES) {
                if (name.equals(packageName)) {
                    return whitelisted;
                }
            }
            for (String name : WHITELISTED_ACTIVITIES) {
                if (name.equals(flatName)) {
                    return whitelisted;
                }
            }
            whitelisted = false;
        }
        return whitelisted;
    }
}
