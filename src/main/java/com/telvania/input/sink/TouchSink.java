/*
 * Adapts Android MotionEvents to the sink. Each injectTouch call, under the tracker's lock, lets
 * TouchSlotTracker.updateSlots start a new message chain, feeds the pointers to onTouch, then
 * calls flush, which posts the chain to the writer thread inherited from SinkConnection.
 * Construction runs the SinkConnection constructor first, which starts that thread and schedules
 * flush and keep-alive, and only then builds the tracker.
 */
package com.telvania.input.sink;

import android.view.MotionEvent;

import com.telvania.config.Config;
import com.telvania.input.MultiTouchSlot;
import com.telvania.input.InputInjector;
import com.telvania.input.TouchRegionMap;

/**
 * Encodes touch events as {@link InputMessage}s and writes them to the sink.
 * Acts as a facade where appropriate, and delegates to the {@link SinkConnection}
 *
 */
public class TouchSink extends SinkConnection implements InputInjector {
    private static final String logTag = Config.withTag("InputSinkStubImpl");
    
    private int pointerCount = 0;
    /**
     * Initialized after the superclass constructor returns, so the writer thread is already
     * running when the tracker obtains its idle head message through newBaseMessage.
     */
    private final TouchSlotTracker slotTracker = new TouchSlotTracker(this);

    /**
     * Essentially a stub for receiving input and encoding the correct values in order
     * to be received by the sink.
     */
    public TouchSink(String host, int port, int maxValue) {
        super(host, port, maxValue);
    }
    
    /**
     * The slot base goes into the command byte with type, code and value all zero; the tracker
     * uses these as its chain head and as separators and terminators.
     */
    InputMessage newBaseMessage(final int slotBase) {
        return InputMessage.obtain(this, slotBase, 0, 0, 0);
    }

    InputMessage newMessageAt(final int slotBase, final int type, final int code, final int value) {
        return InputMessage.obtain(this, slotBase, type, code, value);
    }
    
    @Override
    public void injectTouch(MotionEvent event, TouchRegionMap regionMap, int screen, int screenMask) {
        int targetAction = event.getAction();
        
        synchronized(this.slotTracker) {
            if(this.slotTracker.updateSlots(screen, screenMask)) { /* is sink ready for touch events? */
                if(targetAction == MotionEvent.ACTION_DOWN || (targetAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    // The pointer index sits in the action's high byte: ACTION_POINTER_DOWN for
                    // index 1 is 0x0105, and (0x0105 & 0xFF00) >> 8 gives 1; plain ACTION_DOWN
                    // gives 0.
                    int pointerIndex = (targetAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    float fx = event.getX(pointerIndex);
                    float fy = event.getY(pointerIndex);
                    float pressure = event.getPressure(pointerIndex);
                    float touchMajor = event.getTouchMajor(pointerIndex);
                    this.slotTracker.onTouch(regionMap, pointerId, fx, fy, pressure, touchMajor);
                }
                // Every pointer is reported again; the one just pressed now has an active slot, so
                // it adds only a slot select plus any values that differ.
                for(int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                    int pointerId = event.getPointerId(pointerIndex);
                    float fx = (int) event.getX(pointerIndex);
                    float fy = (int) event.getY(pointerIndex);
                    float pressure = event.getPressure(pointerIndex);
                    float touchMajor = event.getTouchMajor(pointerIndex);
                    this.slotTracker.onTouch(regionMap, pointerId, fx, fy, pressure, touchMajor);
                }
                if(targetAction == MotionEvent.ACTION_UP || targetAction == MotionEvent.ACTION_CANCEL || (targetAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                    int pointerIndex = (targetAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    // NaN coordinates lead onTouch to release an active slot only if mapPoint
                    // returns false for them; pressure and touch major are unused on that path.
                    this.slotTracker.onTouch(regionMap, pointerId, Float.NaN, Float.NaN, 1.0f, 1.0f);
                    // A cancel lifts the gesture's other pointers too.
                    for (int index = 1; targetAction == MotionEvent.ACTION_CANCEL && index < event.getPointerCount(); index++) {
                        // ACTION_CANCEL carries no index bits, so the lines above used index 0 and
                        // this loop begins at 1.
                        this.slotTracker.onTouch(regionMap, event.getPointerId(index), Float.NaN, Float.NaN, 1.0f, 1.0f);
                    }
                }
            }
            // Runs even when updateSlots returns false, so releases queued on a screen or mask
            // change still get posted.
            this.slotTracker.flush();
        }
    }
    
    @Override
    public boolean injectMultiTouch(MultiTouchSlot[] events, int length) {
        // Always false; arrays of MultiTouchSlot are not injected by this sink.
        return false;
    }

    public void shutdown() {
        this.destroy();
    }
}
