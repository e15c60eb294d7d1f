/*
 * Holds a BarWindow reference and reacts to dialog dismissal with no action, because onDismiss has
 * an empty body.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class BarDismissListener implements DialogInterface.OnDismissListener {
    final BarWindow owner;

    BarDismissListener(BarWindow barWindow) {
        owner = barWindow;
    }

    public void onDismiss(DialogInterface dialogInterface) {
    }
}
