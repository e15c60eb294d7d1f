/*
 * Moves every hidden entry to the shown list in one click.
 */
package com.telvania.SmartBar;

import android.view.View;

class MoveAllToSelectedListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    MoveAllToSelectedListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        int shownSize = activity.appListStore.getItems(true).size();
        int hiddenSize = activity.appListStore.getItems(false).size();
        // Indices run from last to first, for example 2, 1, 0 for three hidden entries. Each call
        // gets the shown count read before the loop.
        for (int i = hiddenSize; i > 0; i--) {
            activity.appListStore.showItem(i - 1, shownSize);
        }
        activity.refreshAdapters();
    }
}
