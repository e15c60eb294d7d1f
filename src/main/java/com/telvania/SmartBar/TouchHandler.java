/*
 * Single-method contract: handleTouch receives a MotionEvent and returns a boolean result.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;

public interface TouchHandler {
    public boolean handleTouch(MotionEvent event);
}
