/*
 * Closes the help overlay and saves that it should not be shown again.
 */
package com.telvania.SmartBar;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    DismissPopupClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        if (activity.helpView != null) {
            activity.helpView.setVisibility(View.GONE);
            // Clearing the reference makes later clicks do nothing.
            activity.helpView = null;
            activity.editorSettings.setShowHelpMle(false);
        }
    }
}
