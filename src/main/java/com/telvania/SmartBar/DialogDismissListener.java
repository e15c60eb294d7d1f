/*
 * Releases the mini launcher controller when its dialog is dismissed with this listener still
 * attached, for example by a touch outside. hideDialog detaches it first and calls release
 * directly.
 */
package com.telvania.SmartBar;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MiniLauncherController controller;

    DialogDismissListener(MiniLauncherController ctrl) {
        controller = ctrl;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
            controller.release();
    }
}
