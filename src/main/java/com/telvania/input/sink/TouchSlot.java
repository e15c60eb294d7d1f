package com.telvania.input.sink;

/**
 * State of one touch slot; trackingId is -1 while the slot is free.
 * 
 *
 */
final class TouchSlot {
    final TouchSlotTracker owner;
    
    public int trackingId;
    public int posX;
    public int posY;
    public int pressure;
    public int touchMajor;
    
    TouchSlot(TouchSlotTracker owner) {
        this.owner = owner;
    }
    
    /**
     * Any id other than -1, including 0, counts as active.
     */
    public boolean isActive() {
        return trackingId != -1;
    }
}
