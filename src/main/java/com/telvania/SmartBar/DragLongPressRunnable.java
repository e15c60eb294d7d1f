/*
 * Runs after a touch on a DragGridView and, only while dragState is 2, sets it from how far the
 * pointer moved since touch down: beyond 20 px it becomes 1, otherwise 3 with scroll timing reset
 * and the item at dragPosition notified.
 */
package com.telvania.SmartBar;

class DragLongPressRunnable implements Runnable {
    final DragGridView grid;

    DragLongPressRunnable(DragGridView dragGridView) {
        grid = dragGridView;
    }

    @Override
    public void run() {
        if (grid.dragState == 2) {
            int dx = grid.lastX - grid.startRawX;
            int dy = grid.lastY - grid.startRawY;
            // The squared distance avoids a square root; 400 is 20 squared, e.g. dx 12 and dy 16
            // give exactly 400, which still counts as held.
            int distanceSquared = dx * dx + dy * dy;

            // Moved more than 20px since touch down: not a long press.
            if (distanceSquared > 400) {
                grid.dragState = 1;
            } else {
                grid.dragState = 3;
                grid.scrollDirection = 0;
                grid.scrollStartTime = System.currentTimeMillis();
                grid.notifyItemChanged(grid.dragPosition, grid.downRawX, grid.downRawY);
            }

            // Stored positions are zeroed in both cases.
            grid.startRawX = 0;
            grid.startRawY = 0;
            grid.lastX = 0;
            grid.lastY = 0;
        }
    }
}
