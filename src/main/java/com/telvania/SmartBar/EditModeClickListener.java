/*
 * Closes the mini launcher, then opens the app list editor in a new, separate task with the extra
 * that forces fullscreen. Hiding first runs release, which cancels the auto-hide timer and
 * re-enables the smart bar.
 */
package com.telvania.SmartBar;

import android.content.Intent;
import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final MiniLauncherController controller;

    EditModeClickListener(MiniLauncherController ctrl) {
        controller = ctrl;
    }
    
    @Override
    public void onClick(View v) {
        controller.hideDialog();
        Intent i = new Intent(controller.context, AppListEditorActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.putExtra(ThemeConfig.forceFullscreenExtra, true);
        controller.context.startActivity(i);
    }
}
