package com.telvania.input.sink;

import android.util.Log;

import com.telvania.config.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Sink Connection governs a {@link Socket} to the sink. Refer to {@link TouchSink}
 * to view how SinkConnections are used. A SinkConnection will maintain the {@link SinkLooperThread}
 * in order to communicate with the Sink. A SinkConnection will also maintain the 
 * {@link FlushTask} and {@link KeepAliveTask} in order to run at certain intervals.
 * 
 * - Tasks
 * -- Flush: Active, performed on FlushTask
 * -- Sequence: Passive, per-Message
 * 
 *
 */
class SinkConnection {
    private static final String logTag = Config.withTag("InputSinkConnection");
    
    private final String host;
    private final int port;
    final int maxValue;
    
    /**
     * Used only for the handshake that waits for the writer thread's handler.
     */
    final Object lock = new Object();
    
    final SinkLooperThread writerThread;
    private final KeepAliveTask keepAliveTask;
    final FlushTask flushTask;
    
    private Socket socket;
    private final SocketAddress address;
    private OutputStream outputStream;
    private boolean connected;

    /* maintain an atomic counter for the messages being registered */
    private final AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * Batch buffer. writeBatch() flushes before it is full, so each write carries at most 63
     * messages (1008 bytes).
     */
    private byte[] writeBuffer;
    
    {
        this.socket = null;
        this.outputStream = null;
        this.connected = false;
        writeBuffer = new byte[1024];
    }

    public SinkConnection(String host, int port, int maxValue) {
        this.host = host;
        this.port = port;
        this.maxValue = maxValue;

        // Create the thread that runs the handler loop.
        this.writerThread = new SinkLooperThread(this);

        // Create a new address instance
        this.address = new InetSocketAddress(this.host, this.port);

        // Rely on help from the flush and keep-alive messages
        this.flushTask = new FlushTask(this);
        this.keepAliveTask = new KeepAliveTask(this);

        // Start the thread and wait until its handler is ready.
        this.writerThread.start();

        // Every scheduling call dereferences writerThread.handler, so the constructor blocks until
        // the looper thread has created it.
        try {
            synchronized (this.lock) {
                Log.d(logTag, "Started Waiting for Poster");
                while (this.writerThread.handler == null) {
                    lock.wait();
                }
                Log.d(logTag, "Done Waiting for Poster");
            }
        } catch (InterruptedException e) {
            Log.d(logTag, "" + e);
        }
        // A flush at delay 0 runs first on the writer thread and opens the connection.
        scheduleFlush(0);
        scheduleKeepAlive();
    }

    /**
     * Removing first keeps at most one flush pending.
     */
    void scheduleFlush(final int milliseconds) {
        this.writerThread.handler.removeCallbacks(flushTask);
        this.writerThread.handler.postDelayed(flushTask, milliseconds);
    }
    
    /**
     * If any message fails to write, the socket will be closed and the write
     * is tried once more.
     */
    private void flushBuffer(final int numBytes, final boolean resetTimers) {
        // A failed write closes the socket and reconnects once. If connecting fails, the bytes are
        // dropped.
        int attempts = 2;
        while(attempts > 0) {
            if (this.connect(resetTimers)) {
                try {
                    this.outputStream.write(writeBuffer, 0, numBytes);
                    break;
                } catch (IOException e) {
                    Log.w(logTag, "Socket write error: " + e);
                    --attempts;
                    this.closeSocket();
                }
            } else {
                break;
            }
        }
    }

    /**
     * Connect a new {@link #socket} if not connected yet, trying up to five times.
     * 
     * @return true if we are already connected, or the connection was successful
     */
    private boolean connect(final boolean resetTimers) {
        // Each attempt may block the writer thread for its 1000 ms connect timeout, so up to about
        // 5 s in all.
        int attempts = 5;
        
        // Writes with resetTimers push the 30 s keep-alive back, so the connection closes only
        // after 30 s without such writes.
        if(resetTimers) {
            this.scheduleKeepAlive();
        }
        
        while (!this.connected && attempts > 0) {
            try {
                this.socket = new Socket();
                this.socket.connect(this.address, 1000);
                this.outputStream = this.socket.getOutputStream();
                this.socket.setSoTimeout(1000);
                this.socket.setKeepAlive(true);
                this.socket.setTcpNoDelay(true);
                this.socket.setTrafficClass(0x14);
                // Ranks latency highest, connection time next and bandwidth last.
                this.socket.setPerformancePreferences(1, 2, 0);
                this.connected = true;
                // A fresh connection gets its next flush 5 s later.
                this.scheduleFlush(5000);
                break;
            } catch (Exception e) {
                this.closeSocket();
                --attempts;
                if (attempts == 0) {
                    Log.w(logTag, "Connection error: " + e);
                    e.printStackTrace();
                }
            }
        }
        return this.connected;
    }

    public void scheduleKeepAlive() {
        this.writerThread.handler.removeCallbacks(keepAliveTask);
        this.writerThread.handler.postDelayed(keepAliveTask, 30000);
    }

    final void closeSocket() {
        // Sequence numbers restart at 0 on every new connection.
        this.connected = false;
        this.sequenceCounter.set(0);
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
        } catch (IOException e) {
            // Not the end of the world
        }
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (IOException e) {
            // Not end of the world
        }
    }

    /**
     * The looper is quit before join(); otherwise join() would wait forever on Looper.loop().
     */
    protected void destroy() {
        // Stop the handler loop, wait for the thread and close the socket.
        this.writerThread.handler.getLooper().quit();
        try {
            this.writerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.closeSocket();
        Log.i(logTag, "destroyed");
    }

    /**
     * Runs message.run() on the writer thread, which writes the whole chain through writeBatch().
     */
    void send(InputMessage message) {
        this.writerThread.handler.post(message);
    }
    
    void writeMessage(final InputMessage message, final boolean resetTimers) {
        int attempts = 2;
        
        // The sequence is set once, so a retried write carries the same number. These messages are
        // not recycled here.
        message.setSequence(this.sequenceCounter.getAndIncrement());
        while(attempts > 0) {
            if(this.connect(resetTimers)) {
                try {
                    this.outputStream.write(message.getBuffer());
                    break;
                } catch (IOException e) {
                    Log.w(logTag, "Socket write error: " + e);
                    --attempts;
                    this.closeSocket();
                }
            } else {
                break;
            }
        }
    }
    
    /**
     * Write the linked messages to the stream as one continuous stream, relying on TCP
     * to deal with message segmentation. Note that this performs the actual recycling
     * of the messages.
     */
    void writeBatch(InputMessage message, final boolean resetTimers) {
        byte[] buffer;
        int offset = 0; // Maintain how much of the buffer is used.
        InputMessage current = null;
        
        while(message != null) {
            buffer = message.getBuffer();
            
            // The check uses >=, so a message that would exactly fill 1024 bytes first forces a
            // flush of what is already buffered.
            if((buffer.length + offset) >= writeBuffer.length) {
                this.flushBuffer(offset, resetTimers);
                offset = 0;
            }
            
            message.setSequence(this.sequenceCounter.getAndIncrement());
            
            for(int index = 0; index < buffer.length; index++) {
                writeBuffer[offset++] = buffer[index];
            }
            
            // next is read before recycle(), because recycle() clears it.
            current = message;
            message = message.next;
            current.recycle();
        }
        
        if(offset > 0) {
            this.flushBuffer(offset, resetTimers);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        this.destroy();
        super.finalize();
    }
}
