/*
 * Handles a tap on an entry in the editor's item list by calling showItem with the tapped position
 * and 0, then redrawing both adapters.
 */
package com.telvania.SmartBar;

import android.view.View;
import android.widget.AdapterView;

class AddItemClickListener implements AdapterView.OnItemClickListener {
    final AppListEditorActivity activity;

    AddItemClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.appListStore.showItem(position, 0);
        activity.refreshAdapters();
    }
}
