/*
 * Handles taps on entries of the list that getItems(true) returns. A plain entry is hidden at
 * once. A combo opens a dialog that either hides it or deletes it.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final AppListEditorActivity activity;

    ListItemClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppEntry item = null;
        // An out-of-range position is swallowed, leaving item null, and nothing else happens.
        try {
            item = activity.appListStore.getItems(true).get(position);
        } catch (Exception ex) {
        }
        if (item != null) {
            if (item.isCombo()) {
                // The title joins labels without a divider. Each dialog action refreshes again
                // after its own change.
                Dialog comboDialog = activity.createComboDialog(item.joinLabels(""),
                        new RemoveItemDialogListener(this, position),
                        new DeleteComboDialogListener(this, item));
                comboDialog.show();
            } else {
                activity.appListStore.hideItem(position, 0);
            }
            activity.refreshAdapters();
        }
    }
}
