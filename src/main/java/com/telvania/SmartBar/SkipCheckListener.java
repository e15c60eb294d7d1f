package com.telvania.SmartBar;

import android.content.DialogInterface;

/**
 * When the user clicks the "Got it" button, set the "show" preference according
 * to whether the "Don't show this again" box is checked.
 */
class SkipCheckListener implements DialogInterface.OnClickListener {
    final ReminderDialog reminder;

    SkipCheckListener(ReminderDialog dialog) {
        reminder = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A checked box means "don't show again", so the stored preference is the inverse of the
        // box.
        boolean checked = reminder.skipCheckBox.isChecked();
        reminder.prefs.setShowHelpS(!checked);
        dialog.dismiss();
    }
}
