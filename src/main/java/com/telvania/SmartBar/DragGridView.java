/*
 * Follows one touch at a time. ACTION_DOWN on an item arms a long-press timer, and once the drag
 * is running, report turns each raw finger point into grid coordinates and a drop choice for the
 * listener. Moves during a drag are consumed here, so the grid does not scroll. Release or cancel
 * clears the timer and, if a drag was running, reports the final point and turns the event into a
 * cancel.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * Grid whose items can be dragged after a long press. The drag listener hears onItemMove(position,
 * rawX, rawY) when the drag starts, then onItemDrop while the finger moves and onItemSwap on
 * release, both as (rawX, rawY, outside, target, after, before): outside is true while the
 * finger is off the grid; target is the item under the finger's middle, after the item that the
 * dragged one would follow, before the item it would precede at the start; -1 where none.
 */
public class DragGridView extends GridView {
    /**
     * 1 no drag, 2 waiting for the long press, 3 dragging.
     */
    int dragState = 1;
    /**
     * Latest raw finger point, updated on every move whether or not a drag is running.
     */
    int lastX, lastY;
    int startRawX, startRawY;
    /**
     * Raw point of ACTION_DOWN; the start fields get the same values at that moment.
     */
    int downRawX, downRawY;
    /**
     * Item under the finger at ACTION_DOWN, or INVALID_POSITION. report never offers this item as
     * a drop choice for itself.
     */
    int dragPosition = INVALID_POSITION;
    int scrollDirection = 0;
    long scrollStartTime = 0;
    private DragCallback dragListener = null;
    private final Runnable longPressRunnable = new DragLongPressRunnable(this);

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a listener, ACTION_DOWN leaves dragState at 1, so no drag begins.
     */
    public void setDragListener(DragCallback listener) {
        dragListener = listener;
    }

    /**
     * The long press has picked up the item at position.
     */
    void notifyItemChanged(int position, int rawX, int rawY) {
        if (dragListener != null) {
            dragListener.onItemMove(position, rawX, rawY);
        }
    }

    private void report(boolean release, int rawX, int rawY) {
        // Raw screen coordinates become grid-local by subtracting the grid's on-screen origin.
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        int x = rawX - origin[0];
        int y = rawY - origin[1];
        boolean outside = !new Rect(0, 0, getWidth(), getHeight()).contains(x, y);
        int target = -1, after = -1, before = -1;
        int position = pointToPosition(x, y);
        // Inside the grid but over no item, such as the blank cells after the last item, the drop
        // goes after the last item: with 10 items, after = 9.
        if (!outside && position == INVALID_POSITION) {
            after = getCount() - 1;
        } else if (!outside && position != dragPosition) {
            // pointToPosition returned a visible item, so its child index is the position minus
            // the first visible one.
            View child = getChildAt(position - getFirstVisiblePosition());
            // Each item is split into quarters across its width. With a width of 120, the left 30
            // px mean after position - 1 (or before 0 for the first item), the right 30 px mean
            // after position, and the middle 60 px make the item the target.
            int quarter = child.getWidth() / 4;
            if (x < child.getLeft() + quarter) {
                if (position > 0) {
                    after = position - 1;
                } else {
                    before = position;
                }
            } else if (x > child.getRight() - quarter) {
                after = position;
            } else {
                target = position;
            }
        }
        if (release) {
            dragListener.onItemSwap(rawX, rawY, outside, target, after, before);
        } else {
            dragListener.onItemDrop(rawX, rawY, outside, target, after, before);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses view coordinates, unlike the raw points stored for the drag.
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (dragListener != null && dragPosition != INVALID_POSITION) {
                    dragState = 2;
                    startRawX = downRawX = lastX = rawX;
                    startRawY = downRawY = lastY = rawY;
                    // The system long-press timeout sets how long the finger must rest on an item
                    // before a drag can begin.
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = rawX;
                lastY = rawY;
                if (dragState == 3) {
                    report(false, rawX, rawY);
                    // Returning early keeps GridView from scrolling or tracking the finger during
                    // a drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the timeout cancels the pending long press, so a short tap
                // stays a normal item click.
                removeCallbacks(longPressRunnable);
                if (dragState == 3) {
                    // Ended first: hiding the launcher hands the grid a cancel, not a second release.
                    dragState = 1;
                    report(true, rawX, rawY);
                    // The grid itself sees a cancel, so the drop is not also a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                dragState = 1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
