package com.telvania.input;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.telvania.config.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns MotionEvents into per-pointer slot frames. Flag bits are: 1 update, 2 new tracking id, 8
 * x, 0x10 y, 0x20 pressure, 0x40 major, 0x80 minor. Only the fields with a set bit are meant as
 * reported.
 */
public final class TouchTracker {
    private static final String TAG = Config.withTag("MultiTouchTracer");
    /**
     * Multi touch slots 0~9, pointer ids >= 10 are ignored
     */
    private final MultiTouchSlot[] slots = new MultiTouchSlot[10];

    /**
     * Single slot array reporting the index of a released slot
     */
    private final MultiTouchSlot[] pointerSlots = new MultiTouchSlot[1];

    /**
     * trackingIdCounter to get a tracking id from 0x45 ~ 0xffff
     */
    private AtomicInteger trackingIdCounter = new AtomicInteger(69);

    /**
     * Source screen id
     */
    private int screenId = 0;

    /**
     * Bit mask of pointer ids to skip, -1 disables injection
     */
    private int screenMask = 0;

    /**
     * Active slot count
     */
    private int activeCount = 0;

    /**
     * Injector receiving the slot data
     */
    private final InputInjector injector;

    public TouchTracker(InputInjector injector) {
        this.injector = injector;
        for(int i = 0 ; i < slots.length; i++) {
           slots[i] = new MultiTouchSlot(i);
        }
        // The release report uses flags 1|2 with trackingId -1. Only slotIndex changes per
        // release.
        pointerSlots[0] = new MultiTouchSlot(0);
        pointerSlots[0].active = true;
        pointerSlots[0].flags = 3;
        pointerSlots[0].trackingId = -1;
    }

    /**
     * Convert to HID unit of pressure
     */
    private int toPressure(float pressure) {
        // Screen 1 always reports pressure 0. Other screens scale 0..1 to 0..1023 with truncation,
        // e.g. 0.5 gives 511 and 1.2 is capped to 1023.
        if (screenId == 1) {
            pressure = 0;
        } else {
            int pressureValue = (int) (pressure * 1023);
            if (pressureValue > 1023) {
                pressure = 1023;
            } else {
                pressure = pressureValue;
            }
        }
        return (int) pressure;
    }

    /**
     * Convert to HID unit of touch/area major
     */
    private int toTouchMajor(float major) {
        // Caps at 255 and truncates, e.g. 300.7 gives 255 and 12.9 gives 12.
        if (major > 255) {
            major = 255;
        }
        return (int) major;
    }

    /**
     * Convert to HID unit of touch/area minor
     */
    private int toTouchMinor(float minor) {
        if (minor > 255) {
            minor = 255;
        }
        return (int) minor;
    }

    /**
     * Release slots pending release, report each released index and update active slot count
     */
    private void releaseInactiveSlots() {
        // Clears each pending slot and sends one release report carrying the already decremented
        // count. activeCount is then reset to the number of slots still active, which corrects any
        // drift.
        int actualActiveCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].active) {
                if (slots[i].pendingRelease) {
                    slots[i].trackingId = -1;
                    slots[i].active = false;
                    slots[i].pendingRelease = false;
                    activeCount--;
                    pointerSlots[0].slotIndex = i;
                    if (injector != null) {
                        injector.injectMultiTouch(pointerSlots, activeCount);
                    }
                } else {
                    actualActiveCount++;
                }
            }
        }
        if (activeCount != actualActiveCount) {
            activeCount = actualActiveCount;
        }
    }

    /**
     * Only marks the slot. The frame sent next carries pressure, major and minor of 1 with flags
     * 0xE0, and releaseInactiveSlots clears the slot afterwards.
     */
    private void releaseSlot(MultiTouchSlot slot) {
        if (slot.active) {
            slot.flags = 0;
            slot.pendingRelease = true;
            slot.flags |= 0x20;
            slot.pressure = 1;
            slot.flags |= 0x40;
            slot.touchMajor = 1;
            slot.flags |= 0x80;
            slot.touchMinor = 1;
        }
    }

    /**
     * A change of screen or mask first lifts every contact: one release frame, then the per-slot
     * reports. This keeps fingers from staying down on the previous target. The new values are
     * stored even for mask -1, so repeated -1 calls do not release again.
     */
    private boolean updateScreen(int screenId, int screenMask) {
        if (this.screenId != screenId || this.screenMask != screenMask) {
            if (activeCount > 0) {
                for (int i = 0; i < slots.length; i++) {
                    releaseSlot(slots[i]);
                }
                if (injector != null) {
                    injector.injectMultiTouch(slots, activeCount);
                }
                releaseInactiveSlots();
            }
            this.screenId = screenId;
            this.screenMask = screenMask;
        }
        return this.screenMask != -1;
    }

    /**
     * Sends one frame while any slot is active, then processes the releases that frame announced.
     */
    private void flush() {
        if (activeCount > 0) {
            if (injector != null) {
                injector.injectMultiTouch(slots, activeCount);
            }
            releaseInactiveSlots();
        }
    }

    private void updateSlot(TouchRegionMap regionMap, int pointerId, float x, float y,
                            float pressure, float major, float minor) {
        // Pointer ids of 10 or more, and ids whose bit is set in screenMask, are ignored.
        if (pointerId < slots.length && ((1 << pointerId) & screenMask) == 0) {
            PointF contact = new PointF();
            // A point outside every source region lifts an active slot instead of moving it.
            if (regionMap.mapPoint(x, y, contact)) {
                int contactX = (int)contact.x;
                int contactY = (int)contact.y;
                int pressureValue = toPressure(pressure);
                int majorValue = toTouchMajor(major);
                int minorValue = toTouchMinor(minor);

                // flag bits mark the fields reported with this update
                if (slots[pointerId].active) {
                    slots[pointerId].flags = 0;
                    slots[pointerId].flags |= 1;
                    if (slots[pointerId].pressure != pressureValue ) {
                        slots[pointerId].flags |= 0x20;
                        slots[pointerId].pressure = pressureValue;
                    }
                    if (slots[pointerId].x != contactX) {
                        slots[pointerId].flags |= 8;
                        slots[pointerId].x = contactX;
                    }
                    if (slots[pointerId].y != contactY) {
                        slots[pointerId].flags |= 0x10;
                        slots[pointerId].y = contactY;
                    }
                    if (slots[pointerId].touchMajor != majorValue ) {
                        slots[pointerId].flags |= 0x40;
                        slots[pointerId].touchMajor = majorValue;
                    }
                    if (slots[pointerId].touchMinor != minorValue) {
                        slots[pointerId].flags |= 0x80;
                        slots[pointerId].touchMinor = minorValue;
                    }
                } else {
                    // After 0xffff is issued, the ids start again at 0x45.
                    int trackingId = trackingIdCounter.getAndIncrement();
                    if (trackingId > 0xffff) {
                        trackingId = 69;
                        trackingIdCounter.set(70);
                    }
                    slots[pointerId].flags = 0;
                    slots[pointerId].flags |= 1;
                    slots[pointerId].flags |= 2;

                    slots[pointerId].trackingId = trackingId;
                    slots[pointerId].flags |= 8;
                    slots[pointerId].x = contactX;
                    slots[pointerId].flags |= 0x10;
                    slots[pointerId].y = contactY;
                    slots[pointerId].flags |= 0x20;
                    slots[pointerId].pressure = pressureValue;
                    slots[pointerId].flags |= 0x40;
                    slots[pointerId].touchMajor = majorValue;
                    slots[pointerId].flags |= 0x80;
                    slots[pointerId].touchMinor = minorValue;
                    slots[pointerId].active = true;
                    slots[pointerId].pendingRelease = false;
                    ++activeCount;
                }
            } else if (slots[pointerId].active) {
                releaseSlot(slots[pointerId]);
            }
        }
    }

    public void onMotionEvent(MotionEvent motionEvent, TouchRegionMap regionMap,
                              int screenId, int screenMask) {
        int idx, pointers;
        int maskedAction, eventIndex;

        int action = motionEvent.getAction();
        maskedAction = action & MotionEvent.ACTION_MASK;
        // Hover, scroll and other actions outside DOWN..POINTER_UP are dropped before any state
        // changes.
        if (maskedAction < MotionEvent.ACTION_DOWN || maskedAction > MotionEvent.ACTION_POINTER_UP) {
            return;
        }

        // Screen switch, slot updates and flush run as one unit, so two events cannot interleave
        // their frames.
        synchronized (this) {
            if (updateScreen(screenId, screenMask)) {
                switch (maskedAction) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        eventIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        updateSlot(regionMap, motionEvent.getPointerId(eventIndex),
                                motionEvent.getX(eventIndex),
                                motionEvent.getY(eventIndex),
                                motionEvent.getPressure(eventIndex),
                                motionEvent.getTouchMajor(eventIndex),
                                motionEvent.getTouchMinor(eventIndex));
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_OUTSIDE: {
                        pointers = motionEvent.getPointerCount();
                        for (idx = 0; idx < pointers; idx++) {
                            // Move coordinates are truncated to whole pixels before mapping; down
                            // events map the raw floats.
                            updateSlot(regionMap, motionEvent.getPointerId(idx),
                                    (int)motionEvent.getX(idx),
                                    (int)motionEvent.getY(idx),
                                    motionEvent.getPressure(idx),
                                    motionEvent.getTouchMajor(idx),
                                    motionEvent.getTouchMinor(idx));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        eventIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        // NaN coordinates make mapPoint fail, so the slot is released through the
                        // normal path.
                        updateSlot(regionMap, motionEvent.getPointerId(eventIndex),
                                Float.NaN, Float.NaN, 1, 1, 1);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // Marks every active slot; the flush below sends the release frame and
                        // then the per-slot reports.
                        for (idx = 0; idx < slots.length; idx++) {
                            releaseSlot(slots[idx]);
                        }
                        break;
                    }
                }
            }
            // Runs for every accepted action, even when injection is disabled by a mask of -1.
            flush();
        }
    }
}
