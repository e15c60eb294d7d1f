/*
 * Clears a DragHolder's dialog reference and visible flag on any dismissal, so the next show
 * rebuilds the overlay.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class DragHolderDismissListener implements DialogInterface.OnDismissListener {
    final DragHolder dragHolder;

    DragHolderDismissListener(DragHolder holder) {
        dragHolder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dragHolder.dialog = null;
        dragHolder.visible = false;
    }
}
