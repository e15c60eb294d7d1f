/*
 * Gives a single listener the first chance at every touch event: when it returns true the children
 * never see the event, and otherwise normal FrameLayout dispatch runs.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the mini launcher. Each touch goes to the dispatch listener before the children see it,
 * and every gesture that starts on it is kept to its end.
 */
public class MLRootLayout extends FrameLayout {
    /**
     * While null, every event gets normal dispatch.
     */
    private TouchEventDispatchListener dispatchListener = null;

    public MLRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventDispatchListener(TouchEventDispatchListener listener) {
        dispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of super is ignored, so the children's answer never changes what this view
        // returns.
        if (dispatchListener == null || !dispatchListener.onTouchEvent(ev)) {
            super.dispatchTouchEvent(ev);
        }
        // The whole gesture stays here, so the listener also sees the finger lift.
        return true;
    }
}
