/*
 * Tries up to four ways to open help when the dialog's detail button is clicked, stopping at the
 * first start that does not throw: the component in ThemeConfig.helpEntry, then two component
 * names from string resources, then MasterEntryActivity.
 */
package com.telvania.SmartBar;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * When the user clicks the detail button, open the help screen, falling back to
 * the help components from the resources and finally to the main entry activity.
 */
class HelpLaunchListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the context used for every launch.
     */
    final ReminderDialog reminder;

    HelpLaunchListener(ReminderDialog dialog) {
        reminder = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean done = false;

        // helpEntry is a flattened component name; parsing, building and starting all sit inside
        // the try, so any failure falls through to the resource names.
        if (ThemeConfig.helpEntry != null) {
            try {
                Intent intent = Intent.makeMainActivity(ComponentName.unflattenFromString(ThemeConfig.helpEntry));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                reminder.context.startActivity(intent);
                dialog.dismiss();
                done = true;
            } catch (Exception e) {
                done = false;
            }
        }

        if (!done) {
            // Here only the start call is guarded; the intent is built before the try.
            Intent intent = Intent.makeMainActivity(ComponentName.unflattenFromString(reminder.context.getString(R.string.help_link_component_name_001)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                reminder.context.startActivity(intent);
                dialog.dismiss();
                done = true;
            } catch (Exception e) {
                done = false;
            }
        }

        if (!done) {
            Intent intent = Intent.makeMainActivity(ComponentName.unflattenFromString(reminder.context.getString(R.string.help_link_component_name_002)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                reminder.context.startActivity(intent);
                dialog.dismiss();
                done = true;
            } catch (Exception e) {
                done = false;
            }
        }

        // Last fallback: the dialog is dismissed even if this start fails too.
        if (!done) {
            Intent intent = new Intent(reminder.context, MasterEntryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                reminder.context.startActivity(intent);
            } catch (Exception e) {
            }
            dialog.dismiss();
        }

    }
}
