package com.telvania.input;

import android.view.MotionEvent;

import com.telvania.config.Config;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Inject synthesized multi touch events through the native input sink
 */
public class LocalInputInjector implements InputInjector {
    static {
        // Loads the JNI library before any native method of this class can be called.
        Config.loadNativeLibrary();
    }

    private final String sinkName; // input node name
    private final int displayId;   // display id passed to the native injector

    /**
     * Probes input_proxy first and qwerty second. A sink is chosen only if its socket file exists
     * and is both readable and writable. If neither qualifies, sinkName stays null and open()
     * throws.
     */
    public LocalInputInjector(int displayId) {
        String name;
        File pipeFile = new File("/data/com.telvania.input.sock.input_proxy");
        if (pipeFile.exists() && pipeFile.canRead() && pipeFile.canWrite()) {
            name = "input_proxy";
        }
        else {
            pipeFile = new File("/data/com.telvania.input.sock.qwerty");
            if (pipeFile.exists() && pipeFile.canRead() && pipeFile.canWrite()) {
                name = "qwerty";
            } else {
                name = null;
            }
        }
        sinkName = name;
        this.displayId = displayId;
    }

    /**
     * 0 means no native injector exists. close() resets it to 0, so a second close does nothing.
     */
    private int nativeHandle = 0;
    private final TouchTracker touchTracker = new TouchTracker(this);

    // Input injection through input sink: native libpmservicesjni.so
    private native int nativeCreate(String sinkName, int displayId);

    private native void nativeDestroy(int handle);

    private native boolean nativeOpenSession(int handle);

    private native boolean nativeCloseSession(int handle);

    private native int nativeBeginInjectMultiTouchSlot(int handle);

    private native int nativeInjectMultiTouchSlot(int handle, int slot, int flags,
                                                   int slotIndex, int trackingId, int activeCount, int x, int y,
                                                   int pressure, int major, int minor);
    private native boolean nativeEndInjectMultiTouchSlot(int handle, int slot);

    /**
     * Create input injector and open corresponding input sink node if available.
     *
     * @throws FileNotFoundException if node not found or un-readable/un-writeable.
     */
    public void open() throws FileNotFoundException {
        if (sinkName == null) {
            nativeHandle = 0;
            throw new FileNotFoundException("cannot access input sink node");
        }
        nativeHandle = nativeCreate(sinkName, displayId);
        if (nativeHandle == 0) {
            throw new FileNotFoundException("cannot create input injector");
        }
    }

    // InputInjector member
    @Override
    public void injectTouch(MotionEvent motionEvent, TouchRegionMap regionMap, int screen,
                            int screenMask) {
        // The tracker calls back into injectMultiTouch on this instance with slot frames.
        touchTracker.onMotionEvent(motionEvent, regionMap, screen, screenMask);
    }

    @Override
    public boolean injectMultiTouch(MultiTouchSlot[] inputEvents, int activeCount) {
        boolean result = true;

        // A slot of 0 from begin means nothing can be sent, and the method returns false.
        int slot = nativeBeginInjectMultiTouchSlot(nativeHandle);
        if (slot != 0) {
            int status = 0;
            for (int i = 0; i < inputEvents.length; i++) {
                // Inactive entries are skipped, but status keeps the last injected value.
                if (inputEvents[i].active) {
                    status = nativeInjectMultiTouchSlot(nativeHandle, slot, inputEvents[i].flags,
                            inputEvents[i].slotIndex, inputEvents[i].trackingId,
                            activeCount,
                            inputEvents[i].x, inputEvents[i].y,
                            inputEvents[i].pressure, inputEvents[i].touchMajor,
                            inputEvents[i].touchMinor);
                }
                // A status of 10 or more stops sending the remaining entries. End is still called,
                // so the slot is always closed. The return value depends only on begin and end,
                // not on status.
                if (status >= 10) {
                    break;
                }
            }
            result = result &&  nativeEndInjectMultiTouchSlot(nativeHandle, slot);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * InputInjectorFactory.release closes the session before calling this.
     */
    public void close() {
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }

    /**
     * Open an injection session on the input sink
     */
    public boolean openSession() {
        return nativeOpenSession(nativeHandle);
    }

    /**
     * Close the injection session on the input sink
     */
    public boolean closeSession() {
        return nativeCloseSession(nativeHandle);
    }
}
