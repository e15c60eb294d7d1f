/*
 * Keeps the panel's bottom bar in step with the navigation bar: when the hide-navigation flag is
 * clear it schedules a collapse and sets navHidden, otherwise it expands the bar and clears
 * navHidden.
 */
package com.telvania.SmartBar;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final SingleHandedController controller;

    SystemUiVisibilityListener(final SingleHandedController controller) {
        this.controller = controller;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A clear flag gives a delayed collapse, while a set flag expands straight away.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            controller.autoHide.scheduleCollapse();
            controller.navHidden = true;
        } else {
            controller.autoHide.expand();
            controller.navHidden = false;
        }
    }
}
