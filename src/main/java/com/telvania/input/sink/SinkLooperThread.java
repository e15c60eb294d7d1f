package com.telvania.input.sink;

import android.os.Handler;
import android.os.Looper;

/**
 * All actions will be run within a {@link SinkLooperThread}, within a {@link SinkConnection}.
 * The lock on the {@link SinkConnection} needs to be notified when this object is started.
 * 
 *
 */
final class SinkLooperThread extends Thread {
    /**
     * Null until run() creates it on this thread.
     */
    public Handler handler;
    final SinkConnection sink;
    
    SinkLooperThread(final SinkConnection sink) {
        this.sink = sink;
    }
    
    @Override
    public void run() {
        // prepare() must come before new Handler(), which binds to this thread's looper.
        Looper.prepare();
        this.handler = new Handler();
        // Notifying only after handler is set lets the constructor's wait loop see it non-null.
        synchronized(this.sink.lock) {
            this.sink.lock.notifyAll();
        }
        Looper.loop();
    }
}
