/*
 * Turns raw touches on the floating button into three gestures for SmartBarController. A drag
 * moves the button step by step and places it on release, a touch held 600 ms fires the long-press
 * task, and a short touch counts toward holdTask. Every touch also restores the button from its
 * fade, and each release schedules a new fade 3.5 s later.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;
import android.view.View;

import lombok.val;

class FloatingButtonTouchListener implements View.OnTouchListener {
    /**
     * dragDistance sums squared step lengths in px², not a straight-line distance.
     */
    private float downX, downY, dragDistance;
    /**
     * Supplies the handler, runnables and tasks that this listener schedules and cancels.
     */
    final SmartBarController controller;

    FloatingButtonTouchListener(final SmartBarController controller) {
        this.controller = controller;
    }

    private void moveTo(boolean snap) {
        // The raw screen point is truncated to whole pixels before it is passed on.
        controller.moveTo(true, (int) downX, (int) downY, snap);
    }

    private boolean hasMovedFar() {
        // A single 11 px step exceeds the threshold; a 10 px step does not.
        return dragDistance > 100f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Milliseconds from ACTION_DOWN to this event, used on release to tell a tap from a hold.
        val t = e.getEventTime() - e.getDownTime();
        final float x = e.getRawX();
        final float y = e.getRawY();
        // getAction is not masked, so secondary-pointer events carry index bits, match no case and
        // are only consumed.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragDistance = 0f;
                downX = x;
                downY = y;
                // Cancelled on release or once the drag passes the threshold.
                controller.handler.postDelayed(controller.longPressRunnable, 600);
                controller.fadeTask.restore();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                controller.handler.removeCallbacks(controller.longPressRunnable);
                // A drag snaps and saves. A touch shorter than 600 ms is a tap, and because each
                // tap reschedules holdTask, taps less than 330 ms apart add up.
                if (hasMovedFar()) {
                    moveTo(false);
                } else if (t < 600l) {
                    controller.holdTask.increment();
                    controller.holdTask.scheduleRun(330);
                }
                controller.fadeTask.scheduleFade(3500);
                break;
            case MotionEvent.ACTION_MOVE:
                // The step from the last point is squared and added. A move from (200, 200) to
                // (120, 150) adds 6400 + 2500 = 8900, far past 100, so the drag starts at once.
                dragDistance += (x - downX) * (x - downX) + (y - downY) * (y - downY);
                // The last point is kept, so moveTo receives the current finger position.
                downX = x;
                downY = y;
                if (hasMovedFar()) {
                    controller.handler.removeCallbacks(controller.longPressRunnable);
                    moveTo(true);
                }
                break;
        }
        // Every event is consumed, so the button always receives the full gesture.
        return true;
    }
}
