/*
 * Ignores clicks; setting it makes a view clickable, so the view absorbs taps meant for views
 * beneath.
 */
package com.telvania.SmartBar;

import android.view.View;

class NoOpViewClickListener implements View.OnClickListener {
    final AppListEditorActivity activity;

    NoOpViewClickListener(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
    }
}
