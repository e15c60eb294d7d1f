package com.telvania.SmartBar;

/**
 * Drag events. The bounds flag travels with the screen size and orientation.
 */
public interface DragCallback {
    void onItemMove(int fromPosition, int toPosition, int rawX);

    void onItemDrop(int position, int rawX, boolean inBounds, int screenWidth, int screenHeight, int orientation);

    void onItemSwap(int fromPosition, int toPosition, boolean inBounds, int screenWidth, int screenHeight, int orientation);
}
