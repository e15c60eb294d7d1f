/*
 * Dismiss listener whose onDismiss does nothing, so dismissing the floating button's dialog
 * triggers no further work; it only holds the controller it was given.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final SmartBarController controller;

    EmptyDismissListener(final SmartBarController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
