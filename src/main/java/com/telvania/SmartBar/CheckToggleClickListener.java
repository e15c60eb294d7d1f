/*
 * Sorts the editor's list on each click, alternating the second sortItems flag between true and
 * false.
 */
package com.telvania.SmartBar;

import android.view.View;

class CheckToggleClickListener implements View.OnClickListener {
    final AppListEditorActivity activity;
    private boolean checked;

    CheckToggleClickListener(AppListEditorActivity parent) {
        activity = parent;
        checked = true;
    }

    @Override
    public void onClick(View view) {
        if (activity.appListStore != null) {
            activity.appListStore.sortItems(true, checked);
            // The first click passes true and the next false, so repeated clicks alternate.
            checked = !checked;
            activity.refreshAdapters();
        }
    }
}
