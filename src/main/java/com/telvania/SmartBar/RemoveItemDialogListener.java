/*
 * Dialog action that calls hideItem for the entry at the captured position with 0, then refreshes
 * the lists.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class RemoveItemDialogListener implements DialogInterface.OnClickListener {
    final ListItemClickListener parent;
    private final int position;

    RemoveItemDialogListener(ListItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.appListStore.hideItem(position, 0);
        parent.activity.refreshAdapters();
    }
}
