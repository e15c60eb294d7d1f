/*
 * Builds a non-cancelable alert that reports a violation. The message is the
 * activity_violation_desc resource formatted with the given detail. The single force-close button
 * has no handler of its own, so the dialog simply dismisses. The window type is switched to
 * TYPE_PHONE so the dialog can show without an activity, and the window title carries the detail.
 */
package com.telvania.SmartBar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.WindowManager;

class MultiInstanceDialog extends AlertDialog {
	private String violationDetail;

        public MultiInstanceDialog(Context context, String detail) {
            super(context);
            
            Resources res = context.getResources();

            violationDetail = detail;
            
            setCancelable(false);
            // A null or empty detail is replaced by one space, so the format string still gets an
            // argument.
            if (detail != null && detail.length() > 0) {
            	 setMessage(String.format(res.getString(R.string.activity_violation_desc), detail));
            } else {
            	 setMessage(String.format(res.getString(R.string.activity_violation_desc), " "));
            }
                       
            // add a button
            setButton(DialogInterface.BUTTON_POSITIVE, res.getText(R.string.force_close),
                (OnClickListener) null);
            setTitle(res.getText(R.string.activity_violation_title));
            
            // allow TYPE_PHONE dialog to pop up
            getWindow().setType(
                    WindowManager.LayoutParams.TYPE_PHONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.setTitle("Multi instance violation: " + detail);
            getWindow().setAttributes(attrs);
        }
}
