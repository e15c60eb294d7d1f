/*
 * When the panel dialog is dismissed while this listener is still attached, it calls the
 * controller's reset, which clears the views and touch rectangle and marks the panel hidden.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class SingleHandedDismissListener implements DialogInterface.OnDismissListener {
    final SingleHandedController controller;

    SingleHandedDismissListener(final SingleHandedController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.reset();
    }
}
