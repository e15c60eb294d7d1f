/*
 * A mutable record of one multi-touch slot's latest values, with every field public.
 */
package com.telvania.input;

/**
 * One multi-touch slot frame. flags marks the fields reported with this frame (see TouchTracker).
 */
public class MultiTouchSlot {
    public boolean active;
    public boolean pendingRelease;
    public int flags;
    public int slotIndex;
    public int trackingId;
    public int x;
    public int y;
    public int pressure;
    public int touchMajor;
    public int touchMinor;

    public MultiTouchSlot(int slotIndex) {
        this.slotIndex = slotIndex;
        // Only the tracking id starts at a value other than the default, -1; every other field
        // starts at zero or false.
        this.trackingId = -1;
    }
}
