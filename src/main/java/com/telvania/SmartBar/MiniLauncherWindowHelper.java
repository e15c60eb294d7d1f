/*
 * Adapts the floating drag window to the mini launcher. Each drag callback is passed to the parent
 * class first. Finger positions then go to the controller's drag holder, and the launcher fades
 * while the finger is outside it. When an item is swapped past the launcher's edge, it is launched
 * on a side picked by the drag holder and the launcher is closed.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;

class MiniLauncherWindowHelper extends FloatingBarWindow {
    final MiniLauncherController controller;

    MiniLauncherWindowHelper(MiniLauncherController ctrl, Context context,
                    AppListManager appList) {
        super(context, appList, true);
        controller = ctrl;
    }

    @Override
    public void hide() {
            super.hide();
            // Hiding the floating window always restores the launcher to full opacity.
            controller.setDialogAlpha(1.0f);
    }

    @Override
    public void onItemMove(int index, int x, int y) {
            super.onItemMove(index, x, y);
            // The drag holder records the latest move coordinates.
            controller.dragHolder.updateScreenSize(x, y);
    }
    @Override
    public void onItemDrop(int x, int y, boolean outside,
                    int target, int after, int before) {
            super.onItemDrop(x, y, outside, target, after, before);
            // The drop point and whether it fell outside are stored in the drag holder.
            controller.dragHolder.setTouch(x, y, outside);
            // Faded to 0.3 while the finger is outside the launcher during a drag; otherwise opaque.
            if (outside && controller.window != null) {
                controller.setDialogAlpha(0.3f);
            } else {
                controller.setDialogAlpha(1.0f);
            }
    }
    @Override
    public void onItemSwap(int x, int y, boolean outside,
                    int target, int after, int before) {
            super.onItemSwap(x, y, outside, target, after, before);
            // The side comes from the drag position. It is used only when the item was swapped
            // outside.
            int side = controller.dragHolder.chooseDockSide(x, y, outside);
            if (outside) {
                // Uses reflection to get the default activity manager and call resumeAppSwitches
                // and dismissKeyguardOnNextActivity on it. If any lookup or call fails, only an
                // error is logged and the launch still goes ahead.
                try {
                    Class amService = Class.forName("android.app.ActivityManagerNative");
                    Method mGetDefault = amService.getMethod("getDefault");
                    Object mgr = mGetDefault.invoke(null);
                    Class amProxy = Class.forName("android.app.IActivityManager");
                    Method mResumeAppSwitches = amProxy.getMethod("resumeAppSwitches");
                    Method mDismissKeyguardOnNextActivity = amProxy.getMethod("dismissKeyguardOnNextActivity");
                    mResumeAppSwitches.invoke(mgr);
                    mDismissKeyguardOnNextActivity.invoke(mgr);
                } catch (Exception e) {
                    Log.e("MiniLauncher", "cannot call AM", e);
                }
                boolean foreground = controller.dragHolder.isHomeForeground();
                boolean disabled = controller.dragHolder.shouldHide();
                // Same override as a tap launch, except that with home not in front the side from
                // the drag position is kept instead of being forced to 1. Example: one visible
                // window and home in front gives -1. Disabled gives -2 in every case.
                if (controller.dragHolder.getVisibleCount() <= 1) {
                    if (foreground) {
                        side = -1;
                    }
                    if (disabled) {
                        side = -2;
                    }
                }
                // getCurrentItem is the item being dragged, taken from the parent class.
                controller.appList.launchEntry(getCurrentItem(), controller.context, side);
                controller.hideDialog();
                if (disabled) {
                    SmartBarService.sendCustomToast(controller.context, controller.disabledMessage, Toast.LENGTH_SHORT);
                }
            }
    }
}
