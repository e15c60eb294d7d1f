/*
 * Dismiss callback for the IME dock dialog. It holds the controller but does nothing, so
 * dismissing the dock leaves the controller's state unchanged.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class ImeDockDismissListener implements DialogInterface.OnDismissListener {
    final ImeDockController controller;

    ImeDockDismissListener(ImeDockController ctrl) {
        controller = ctrl;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }
}
