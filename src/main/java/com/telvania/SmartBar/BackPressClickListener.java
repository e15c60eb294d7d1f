/*
 * Forwards a view click to the editor's back-press handling.
 */
package com.telvania.SmartBar;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    BackPressClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
