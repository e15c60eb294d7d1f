/*
 * Orders entries A to Z by their joined labels, with null entries last.
 */
package com.telvania.SmartBar;

import java.util.Comparator;

class AscendingLabelComparator implements Comparator {
    final AppListManager manager;

    AscendingLabelComparator(AppListManager parent) {
        manager = parent;
    }

    public final int compareItems(AppEntry entry1, AppEntry entry2) {
        int res = 0;
        if ((entry1 == null) && (entry2 == null)) {
            res = 0;
        } else if (entry1 == null) {
            // A null first entry compares greater, pushing nulls to the end.
            res = 1;
        } else if (entry2 == null) {
            res = -1;
        } else {
            // Labels are joined with "-" and passed through the manager's trimTextOf before
            // comparison. The manager's collator then decides order, making it locale-aware.
            String str1 = AppListManager.trimTextOf(manager, entry1.joinLabels("-"));
            String str2 = AppListManager.trimTextOf(manager, entry2.joinLabels("-"));
            res = manager.collator.compare(str1, str2);
        }
        return res;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareItems((AppEntry) obj1, (AppEntry) obj2);
    }
}
