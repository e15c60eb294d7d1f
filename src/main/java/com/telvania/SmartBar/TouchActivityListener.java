/*
 * Holds off the mini launcher's auto-hide while a finger is down. DOWN cancels the pending hide,
 * and UP or CANCEL restarts the full 4-second countdown.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;

class TouchActivityListener implements TouchEventDispatchListener {
    final MiniLauncherController controller;

    TouchActivityListener(MiniLauncherController ctrl) {
        controller = ctrl;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                    controller.autoHideTimer.cancel();
            } else if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                    controller.autoHideTimer.schedule();
            }
            // Returns false for every event, so it never reports an event as handled.
            return false;
    }
}
