/*
 * Handles a tap on a mini launcher grid cell: it looks up the tapped app entry, picks a side value
 * for the launch from the controller's drag holder, and launches the entry through the app list.
 * It then closes the launcher dialog where needed, and shows a toast when the drag holder reports
 * the hide case. It keeps no state of its own and reads everything through the controller's
 * package-private fields.
 */
package com.telvania.SmartBar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final MiniLauncherController controller;

    AppItemClickListener(MiniLauncherController ctrl) {
        controller = ctrl;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Stays null if the lookup throws for any reason, such as a position outside the list. The
        // null path only hides the dialog.
        AppEntry entry = null;
        try {
                entry = controller.appList.getItems(true).get(position);
        } catch (Exception e) {
        }
        if (entry != null) {
                boolean foreground = controller.dragHolder.isHomeForeground();
                boolean disabled = controller.dragHolder.shouldHide();
                // Side stays -1 unless at most one window is visible. In that case it is -1 when
                // home is in the foreground and 1 otherwise, and -2 when shouldHide is true, which
                // overrides both. Example: visible count 1, home not in front, not disabled gives
                // 1.
                int side = -1;
                if (controller.dragHolder.getVisibleCount() <= 1) {
                    if (foreground) {
                        side = -1;
                    } else {
                        side = 1;
                    }
                    if (disabled) {
                        // overwrite other values
                        side = -2;
                    }
                }
                controller.appList.launchEntry(entry, controller.context, side);
                // The dialog stays open only when home is in the foreground and the entry is not a
                // combo.
                if (!foreground) {
                    controller.hideDialog();
                } else if (entry.isCombo()) {
                    controller.hideDialog();
                }
                if (disabled) {
                    SmartBarService.sendCustomToast(controller.context, controller.disabledMessage, Toast.LENGTH_SHORT);
                }
        } else {
                controller.hideDialog();
        }
    }
}
