package com.telvania.SmartBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the mini launcher. Each touch goes to the dispatch listener before the children see it.
 */
public class MLRootLayout extends FrameLayout {
    private TouchEventDispatchListener dispatchListener = null;

    public MLRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventDispatchListener(TouchEventDispatchListener listener) {
        dispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null && dispatchListener.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
