/*
 * Shows a thin overlay dialog marking where the split bar would land while it is being dragged.
 * setVisible flips the visible flag and rebuilds the dialog, and moveHint repositions it along the
 * axis chosen when it was shown. The dialog is recreated on every show, with the portrait or
 * landscape layout picked from the current orientation. Its window takes neither focus nor
 * touches, so the drag underneath continues.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SplitBarHint {
    private Context context;
    private Dialog dialog = null;
    private boolean visible;
	/**
	 * Orientation captured at the last show; moveHint relies on it, so a rotation while the hint
	 * is shown keeps the old axis until the next show.
	 */
	private boolean isPortrait;

    public SplitBarHint(Context ctx) {
        context = ctx;
		visible = false;
    }

    void show() {
		// Dismissing first keeps at most one hint dialog alive; when hiding, this dismissal is all
		// that happens.
		dismissHint();
		if (!visible) return;
		isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(
			(isPortrait ? R.layout.splitbar_hint_portrait : R.layout.splitbar_hint_landscape), null);
		dialog = new Dialog(context, ThemeConfig.themePanelVolume);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("SplitBarHint");

        dialog.setContentView(dialogView);

		Window dialogWindow = dialog.getWindow();

		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Clearing the token and using TYPE_PHONE makes the dialog a system overlay window not
        // tied to an activity.
        layoutParams.token = null;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The hint spans the full screen across the split axis and is splitBarSize thick along it.
		if (isPortrait) {
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = ThemeConfig.splitBarSize;
		} else {
			layoutParams.width = ThemeConfig.splitBarSize;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		}

		dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		dialog.show();

		Rect displayFrame = new Rect();
		dialogView.getWindowVisibleDisplayFrame(displayFrame);
    }

    void moveHint(int x, int y) {
		if (dialog != null) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams coordinates = dialogWindow.getAttributes();
			if (isPortrait) {
				coordinates.x = 0;
				// Offsets the hint by splitBarHalfOverlap from the finger; with the density-2
				// default of 16 pixels, y 500 places its top at 484.
				coordinates.y = y - ThemeConfig.splitBarHalfOverlap;
			} else {
				coordinates.y = 0;
				coordinates.x = x - ThemeConfig.splitBarHalfOverlap;
			}
			dialogWindow.setAttributes(coordinates);
		}
    }

    void setVisible(boolean flag) {
		// Only a change rebuilds the dialog, so repeated calls do not recreate it.
		if (visible != flag) {
			visible = flag;
			show();
		}
    }

    void dismissHint() {
        // Nulling the field makes moveHint do nothing until the next show.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
