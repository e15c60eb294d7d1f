package com.telvania.SmartBar;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {
    final AppListEditorActivity activity;

    NoOpClickListener2(AppListEditorActivity parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
    }
}
