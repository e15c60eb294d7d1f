/*
 * Frame layout that, while mode is 1, claims each touch gesture at ACTION_DOWN, so its children
 * receive none of it and the view's own onTouchEvent handles the rest. In any other mode, touches
 * reach the children. setMode changes this starting with the next gesture.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SplitBarView extends FrameLayout {
	
	/**
	 * Starts at 1, so interception is on until setMode changes it.
	 */
	int mode = 1;

    public SplitBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            if (mode == 1) {
            	// intercept the whole gesture while in mode 1
            	return true;
            }
        }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
    
    public void setMode(int mode) {
    	this.mode = mode;
    }
    
}
