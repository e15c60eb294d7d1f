package com.telvania.SmartBar;

/**
 * Drag events of a DragGridView, which describes their arguments.
 */
public interface DragCallback {
    void onItemMove(int position, int rawX, int rawY);

    void onItemDrop(int rawX, int rawY, boolean outside, int target, int after, int before);

    void onItemSwap(int rawX, int rawY, boolean outside, int target, int after, int before);
}
