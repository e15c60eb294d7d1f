/*
 * Opens the app list editor from the main activity in a new, separate task with the fullscreen
 * extra set. This is the same intent the mini launcher's edit button builds.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class OpenAppListEditorListener implements View.OnClickListener {
    final MasterEntryActivity activity;
    
    OpenAppListEditorListener(MasterEntryActivity ctrl) {
        activity = ctrl;
    }
    
    @Override
    public void onClick(View btn) {
        Intent i = new Intent(activity, AppListEditorActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.putExtra(ThemeConfig.forceFullscreenExtra, true);
        activity.startActivity(i);
    }
}
