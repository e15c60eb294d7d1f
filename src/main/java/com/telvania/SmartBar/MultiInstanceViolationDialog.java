/*
 * Modal alert reporting that a process broke a multi-instance rule. It cannot be cancelled, shows
 * the process name in its message, and has one positive button. It is shown as a phone-type
 * window, and the detail text goes into the window title.
 */
package com.telvania.SmartBar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
class MultiInstanceViolationDialog extends AlertDialog {
	final String violationDetail;
    private String processName;

	public MultiInstanceViolationDialog(Context context, String process, String detail) {
		super(context);
		violationDetail = detail;
        processName = process;
		Resources r = context.getResources();
		setCancelable(false);
        // A null or empty process name is formatted as a single space, so the placeholder is still
        // filled.
        String prompt = processName != null && processName.length() > 0 ?
                String.format(r.getString(R.string.process_violation_desc), processName) :
                        String.format(r.getString(R.string.process_violation_desc), " ");
		setMessage(prompt);
		// With a null listener, pressing the button only closes the alert.
		setButton(DialogInterface.BUTTON_POSITIVE, r.getText(R.string.force_close), (DialogInterface.OnClickListener) null);
		setTitle(r.getText(R.string.process_violation_title));
		getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.setTitle("Multi instance violation: " + detail);
		getWindow().setAttributes(lp);
	}
}
