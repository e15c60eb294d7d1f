/*
 * A click on the BarWindow's menu view sends action code 3, which hides the control panel and
 * applies split-ratio preset 1.
 */
package com.telvania.SmartBar;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final BarWindow owner;

    MenuClickListener(BarWindow barWindow) {
        owner = barWindow;
    }

    public void onClick(View view) {
        owner.barManager.onPanelAction(3, null);
    }
}
