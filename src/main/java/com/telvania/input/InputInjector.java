package com.telvania.input;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Multi-touch coordinates are in NORMALIZED_RECT units, 0 to 4095 on each axis. TouchRegionMap
 * maps targets into this space and rotates within it.
 */
public interface InputInjector {
    /**
     * Normalized HID contact rect of finger's position
     */
    RectF NORMALIZED_RECT = new RectF(0.0F, 0.0F, 4095.0F, 4095.0F);

    /**
     * Inject synthesized touch event data
     *
     * @param motionEvent MotionEvent to inject
     * @param regionMap   map to adjust position of touch event
     * @param screen      source screen of the MotionEvent
     * @param screenMask  screen masks
     */
    void injectTouch(MotionEvent motionEvent, TouchRegionMap regionMap, int screen, int screenMask);

    /**
     * Inject low level data to event node
     *
     * @param inputEvents event data to inject
     * @param activeCount active slot count
     *
     * @return success or not.
     */
    boolean injectMultiTouch(MultiTouchSlot[] inputEvents, int activeCount);
}
