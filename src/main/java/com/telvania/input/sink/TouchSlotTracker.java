/*
 * Keeps state for ten touch slots, indexed by pointer id, and turns pointer updates into a linked
 * chain of InputMessages using Linux multi-touch slot codes. A cycle is updateSlots, which points
 * pending at the reusable idle head, then onTouch calls appending at the tail, then flush, which
 * ends the chain with a base message and posts everything after the head. On the writer thread the
 * chain is written as one batch and each message recycled. Callers must serialize cycles;
 * TouchSink locks the tracker.
 */
package com.telvania.input.sink;

import android.graphics.PointF;

import com.telvania.input.TouchRegionMap;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A TouchSlotTracker should be used from {@link TouchSink}. Essentially the
 * state for the touch events is maintained here.
 * 
 */
final class TouchSlotTracker {
    // Linux multi-touch event codes
    private static final int ABS_MT_SLOT = 47;
    private static final int ABS_MT_TOUCH_MAJOR = 48;
    private static final int ABS_MT_POSITION_X = 53;
    private static final int ABS_MT_POSITION_Y = 54;
    private static final int ABS_MT_TRACKING_ID = 57;
    private static final int ABS_MT_PRESSURE = 58;

    final TouchSink sink;
    private final TouchSlot[] slots;
    /**
     * InputMessage.slotBase(2) is 16 + 2 = 18, carried as the command byte of every message built
     * here.
     */
    private final int slotBase;
    /**
     * Written into the type field of each slot message; base messages carry type 0.
     */
    private final int channel;
    /**
     * Chain head shared by all cycles; it is never sent itself, only its next link is posted by
     * flush.
     */
    private final InputMessage idleMessage;
    /**
     * Tail of the current chain; null between cycles, so onTouch before updateSlots would throw a
     * NullPointerException on setNext.
     */
    private InputMessage pending;
    /**
     * Tracking-id source; starts at 69 and is wrapped back to 69 by onTouch once it passes 65535.
     */
    private AtomicInteger trackingCounter;
    private int screen;
    private int screenMask;
    
    TouchSlotTracker(TouchSink sink) {
        this.sink = sink;
        this.slots = new TouchSlot[10];
        this.slotBase = InputMessage.slotBase(2);
        this.channel = 3;
        this.idleMessage = this.obtainBaseMessage();
        this.pending = null;
        this.trackingCounter = new AtomicInteger(69);
        this.screen = 0;
        this.screenMask = 0;
        
        for(int index = 0; index < this.slots.length; index++) {
            this.slots[index] = new TouchSlot(this);
            this.slots[index].trackingId = -1;
        }
    }
    
    /**
     * Screen 1 always reports 0. Otherwise 0.0-1.0 scales to 0-1023, so 0.5 gives 511, and anything
     * above 1.0 caps at 1023.
     */
    private int toPressure(final float inPressure) {
        int pressure;
        if(screen == 1) {
            pressure = 0;
        } else {
            pressure = (int)(inPressure * 1023.0f);
            if(pressure > 1023) {
                pressure = 1023;
            }
        }
        return pressure;
    }
    
    /**
     * Caps at 511, then truncates: 600.7 gives 511 and 12.9 gives 12.
     */
    private int clampTouchMajor(final float inTouchMajor) {
        float touchMajor = inTouchMajor > 511.0f ? 511.f : inTouchMajor;
        return (int)touchMajor;
    }
    
    private InputMessage obtainBaseMessage() {
        return this.sink.newBaseMessage(this.slotBase);
    }
    
    private InputMessage obtainSlotMessage(final int code, final int value) {
        return this.sink.newMessageAt(this.slotBase, this.channel, code, value);
    }
    
    public void flush() {
        if(pending != idleMessage) {
            // Terminate the batch and post everything after the idle head.
            pending = pending.setNext(this.obtainBaseMessage());
            // The posted message's run hands the whole chain to writeBatch on the writer thread,
            // which sequences, writes and recycles each link.
            this.sink.send(this.idleMessage.getNext());
        }
        // Unlinking the head stops it pointing into messages the writer thread returns to the
        // pool.
        this.idleMessage.setNext(null);
        pending = null;
    }
    
    /**
     * Appends to pending, so updateSlots() must have run first. Pointers whose bit is set in
     * screenMask are skipped entirely.
     */
    public void onTouch(final TouchRegionMap mapper, final int pointerId, final float eventX, final float eventY, final float eventPressure, final float eventTouchMajor) {
        int pressure;
        int posX, posY;
        int touchMajor;
        
        // Pointer ids of 10 or more have no slot and are ignored.
        if(pointerId < this.slots.length) {
            // Masked pointers send nothing: with mask 0b100, pointer 2 is skipped.
            if(((1 << pointerId) & screenMask) == 0) {
                PointF pt = new PointF();
                if (mapper.mapPoint(eventX, eventY, pt)) {
                    posX = (int)pt.x;
                    posY = (int)pt.y;
                    pressure = this.toPressure(eventPressure);
                    touchMajor = this.clampTouchMajor(eventTouchMajor);

                    // An active slot always gets a slot select, then only changed fields; a move
                    // in x alone sends SLOT then POSITION_X.
                    if(this.slots[pointerId].isActive()) {
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_SLOT, pointerId));
                        if(this.slots[pointerId].pressure != pressure) {
                            this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_PRESSURE, pressure));
                            this.slots[pointerId].pressure = pressure;
                        }
                        if(this.slots[pointerId].posX != posX) {
                            this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_POSITION_X, posX));
                            this.slots[pointerId].posX = posX;
                        }
                        if(this.slots[pointerId].posY != posY) {
                            this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_POSITION_Y, posY));
                            this.slots[pointerId].posY = posY;
                        }
                        if(this.slots[pointerId].touchMajor != touchMajor) {
                            this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TOUCH_MAJOR, touchMajor));
                            this.slots[pointerId].touchMajor = touchMajor;
                        }
                    } else {
                        // When getAndIncrement returns 65536, id 69 is used and the counter set to
                        // 70, so ids cycle through 69..65535.
                        int tracking = trackingCounter.getAndIncrement();
                        if(tracking > 65535) {
                            tracking = 69;
                            trackingCounter.set(70);
                        }
                        
                        // A new contact sends the full set: slot, tracking id, pressure, x, y and
                        // touch major, and stores them in the slot.
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_SLOT, pointerId));
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TRACKING_ID, tracking));
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_PRESSURE, pressure));
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_POSITION_X, posX));
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_POSITION_Y, posY));
                        this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TOUCH_MAJOR, touchMajor));
                        this.slots[pointerId].trackingId = tracking;
                        this.slots[pointerId].posX = posX;
                        this.slots[pointerId].posY = posY;
                        this.slots[pointerId].pressure = pressure;
                        this.slots[pointerId].touchMajor = touchMajor;
                    }
                } else if (this.slots[pointerId].isActive()) {
                    // Release of an active contact whose point mapPoint rejected: pressure and
                    // touch major set to 1, a base message, then the slot reselected with tracking
                    // id -1.
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_SLOT, pointerId));
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_PRESSURE, 1));
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TOUCH_MAJOR, 1));
                    this.pending = this.pending.setNext(this.obtainBaseMessage());
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_SLOT, pointerId));
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TRACKING_ID, -1));
                    this.slots[pointerId].trackingId = -1;
                }
            }
            
        }
    }

    public boolean updateSlots(final int screen, final int screenMask) {
        // Release all active slots when the screen or mask changes; touching is
        // disabled while every slot is masked.
        boolean isActive;
        // Each cycle starts a fresh chain at the idle head.
        this.pending = this.idleMessage;
        
        // A change of screen or mask releases every active slot, each release closed by a base
        // message.
        if(this.screen != screen || this.screenMask != screenMask) {
            for(int index = 0; index < this.slots.length; index++) {
                if(this.slots[index].isActive()) {
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_SLOT, index));
                    this.pending = this.pending.setNext(this.obtainSlotMessage(ABS_MT_TRACKING_ID, -1));
                    this.pending = this.pending.setNext(this.obtainBaseMessage());
                    this.slots[index].trackingId = -1;
                }
            }
            // Saved after the releases, so toPressure uses the new screen from here on.
            this.screen = screen;
            this.screenMask = screenMask;
        }
        // Only a mask with all 32 bits set (-1 as an int) disables touch; any other mask, 0
        // included, returns true.
        isActive = this.screenMask != 0xFFFFFFFF;
        return isActive;
    }
}
