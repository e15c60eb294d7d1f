/*
 * Orders AppEntry items by descending weight with null entries last: weights 5, null, 9 sort as 9,
 * 5, null, and equal weights compare as 0.
 */
package com.telvania.SmartBar;

import java.util.Comparator;

class ItemComparator implements Comparator {
    final AppListManager owner;

    ItemComparator(AppListManager appListManager) {
        owner = appListManager;
    }

    public final int compareByPriority(AppEntry appEntry, AppEntry appEntry2) {
        if (appEntry == null && appEntry2 == null) {
            return 0;
        }
        if (appEntry == null) {
            return 1;
        }
        if (appEntry2 == null) {
            return -1;
        }
        if (appEntry.getWeight() > appEntry2.getWeight()) {
            return -1;
        }
        return appEntry.getWeight() < appEntry2.getWeight() ? 1 : 0;
    }

    /**
     * Raw Comparator; any argument that is not an AppEntry throws ClassCastException.
     */
    public int compare(Object obj, Object obj2) {
        return compareByPriority((AppEntry) obj, (AppEntry) obj2);
    }
}
