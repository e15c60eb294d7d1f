/*
 * Single-method callback that receives a MotionEvent and returns a boolean. The mini launcher's
 * root layout accepts an implementation of it.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;

public interface TouchEventDispatchListener {
        public boolean onTouchEvent(MotionEvent event);
}
