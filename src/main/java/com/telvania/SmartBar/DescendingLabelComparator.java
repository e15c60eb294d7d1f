/*
 * Orders entries Z to A by their joined labels, with null entries first, mirroring the ascending
 * comparator.
 */
package com.telvania.SmartBar;

import java.util.Comparator;

class DescendingLabelComparator implements Comparator {
    final AppListManager manager;

    DescendingLabelComparator(AppListManager parent) {
        manager = parent;
    }

    public final int compareItems(AppEntry entry1, AppEntry entry2) {
        int result = 0;
        if ((entry1 == null) && (entry2 == null)) {
            result = 0;
        } else if (entry1 == null) {
            // A null first entry compares smaller, so nulls lead the list here.
            result = -1;
        } else if (entry2 == null) {
            result = 1;
        } else {
            String label1 = AppListManager.trimTextOf(manager, entry1.joinLabels("-"));
            String label2 = AppListManager.trimTextOf(manager, entry2.joinLabels("-"));
            // The collator result is negated so the trimmed "-" joined labels sort in reverse
            // collation order.
            result = (-1 * manager.collator.compare(label1, label2));
        }
        return result;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareItems((AppEntry) obj1, (AppEntry) obj2);
    }
}
