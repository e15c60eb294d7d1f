/*
 * Switches the editor between showing and not showing its disabled list.
 */
package com.telvania.SmartBar;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    ToggleModeClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        activity.setDisabledListShown(!activity.disabledListShown);
    }
}
