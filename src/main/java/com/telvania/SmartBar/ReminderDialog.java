/*
 * Shows a help reminder as a system alert window when the stored preference allows it. show builds
 * an AlertDialog from the reminder layout with two buttons: the negative one goes to
 * SkipCheckListener, which records the checkbox state, and the positive one to HelpLaunchListener,
 * which opens help. Both listeners reach back into this object for its context, preferences and
 * checkbox.
 */
package com.telvania.SmartBar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ReminderDialog {

    final AppPreferences prefs;
    final Context context;
    /**
     * Assigned by buildDialog and read by SkipCheckListener, so it is null until a dialog has been
     * built.
     */
    CheckBox skipCheckBox = null;

    public ReminderDialog(Context ctx) {
        context = ctx;
        prefs = new AppPreferences(ctx);
    }

    private Dialog buildDialog(DialogInterface.OnClickListener negativeListener,
                               DialogInterface.OnClickListener positiveListener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.reminder, null);
        skipCheckBox = content.findViewById(R.id.sr_skip_checkbox);
        // Starts unchecked, so each reminder begins with the box cleared.
        skipCheckBox.setChecked(false);

        // When ThemeConfig.entryKey is 1 the layout's image and text are replaced; either view may
        // be missing from the layout and is then left alone.
        if (ThemeConfig.entryKey == 1) {
            ImageView iv = content.findViewById(R.id.sr_help_image);
            if (iv != null) {
                iv.setImageResource(R.drawable.img_smartview_btn_menu);
            }

            TextView tv = content.findViewById(R.id.sr_help_text);
            if (tv != null) {
                tv.setText(R.string.sr_content_menu);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getResources().getString(R.string.sr_title);
        String buttonNegative = context.getResources().getString(R.string.sr_gotit);
        String buttonPositive = context.getResources().getString(R.string.sr_detail);
        builder.setTitle(title);
        builder.setView(content);
        // The positive button carries the detail label and the negative one the got-it label.
        builder.setPositiveButton(buttonPositive, positiveListener);
        builder.setNegativeButton(buttonNegative, negativeListener);
        return builder.create();

    }

    void show() {
        // Nothing is shown once the preference is off.
        if (prefs.isShowHelpS()) {
            Dialog dlg = buildDialog(
                    new SkipCheckListener(this),
                    new HelpLaunchListener(this));

            Window window = dlg.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = null;
            // A system alert window needs no activity token, so the token is cleared and the
            // dialog can be shown from a non-activity context.
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // Clearing FLAG_NOT_TOUCH_MODAL keeps touches outside the dialog from passing to
            // windows behind it.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            window.setAttributes(lp);
            // The window does not take key input focus.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dlg.show();
        }
    }
}
