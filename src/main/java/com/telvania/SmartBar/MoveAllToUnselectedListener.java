/*
 * Moves every shown entry to the hidden list in one click.
 */
package com.telvania.SmartBar;

import android.view.View;

class MoveAllToUnselectedListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    MoveAllToUnselectedListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        int hiddenSize = activity.appListStore.getItems(false).size();
        int shownSize = activity.appListStore.getItems(true).size();
        // Indices run from last to first, for example 2, 1, 0 for three shown entries. Each call
        // gets the hidden count read before the loop.
        for (int i = shownSize; i > 0; i--) {
            activity.appListStore.hideItem(i - 1, hiddenSize);
        }
        activity.refreshAdapters();
    }
}
