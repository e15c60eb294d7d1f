/*
 * Turns raw touches on a BarWindow into one of two results: a tap that opens the control panel, or
 * a press-and-hold drag that moves the split hint and reports the release point to BarManager. It
 * shares touchStart, dragReady, dragging and the handler with the window. EnableDragRunnable sets
 * dragReady 300 ms after touch down, and ACTION_UP cancels that runnable if it has not run yet.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;
import android.view.View;

class BarTouchListener implements View.OnTouchListener {
    final BarWindow owner;

    BarTouchListener(BarWindow barWindow) {
        owner = barWindow;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        // Deltas are measured from the previous touch-down position; on ACTION_DOWN they are
        // computed before touchStart is reset, so that branch never reads them.
        float dx = rawX - owner.touchStart.x;
        float dy = rawY - owner.touchStart.y;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                owner.handler.postDelayed(owner.enableDragRunnable, 300);
                owner.touchStart.set(rawX, rawY);
                break;
            case MotionEvent.ACTION_UP:
                owner.splitHint.setVisible(false);
                if (owner.dragging) {
                    owner.dragging = false;
                    // Storing the release point lets onPanelAction code 6 read it as the new split
                    // position.
                    owner.touchStart.set(rawX, rawY);
                    owner.barManager.onPanelAction(6, owner);
                } else if (owner.isSmallMove(dx, dy)) {
                    owner.barManager.onPanelAction(0, null);
                }
                owner.dragReady = false;
                owner.handler.removeCallbacks(owner.enableDragRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (owner.dragReady && !owner.dragBlocked) {
                    // A drag starts once the finger has moved more than 40 pixels from touch down
                    // along the relevant axis: dy when the bar is vertical, dx otherwise.
                    if ((!owner.dragging && owner.vertical && (40.0f < dy || dy < -40.0f)) || (!owner.vertical && (40.0f < dx || dx < -40.0f))) {
                        owner.dragging = true;
                        owner.splitHint.setVisible(true);
                        owner.splitHint.moveHint((int) rawX, (int) rawY);
                    }
                    if (owner.dragging) {
                        owner.splitHint.moveHint((int) rawX, (int) rawY);
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
