/*
 * Dialog action that deletes a combo entry from the store by its key, then refreshes the lists.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class DeleteComboDialogListener implements DialogInterface.OnClickListener {
    final ListItemClickListener parent;
    private final AppEntry item;

    DeleteComboDialogListener(ListItemClickListener parent, AppEntry item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.appListStore.removeItem(item.getKey());
        parent.activity.refreshAdapters();
    }
}
