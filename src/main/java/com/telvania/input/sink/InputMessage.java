package com.telvania.input.sink;

import com.telvania.config.Config;

/**
 * A data-buffer which contains an encoded touch event. Given a {@link SinkConnection} instance,
 * this will post the message to the endpoint. Otherwise, no action will be taken.
 * 
 */
public class InputMessage implements Runnable {
    private static final String logTag = Config.withTag("InputMessage");
    
    /**
     * Free list of recycled messages, linked through poolNext and guarded by poolLock. recycle()
     * caps it at 96 entries.
     */
    private static InputMessage pool = null;
    private static int peakPoolSize = 0;
    private static int poolSize = 0;
    private static final Object poolLock = new Object();
    
    private byte[] buffer;

    InputMessage next;
    private InputMessage poolNext;
    SinkConnection sink;
    
    // Values filled in by decode()
    public int version;
    public int command;
    public int tag;
    public int type;
    public int code;
    public int value;
    public int sequence;
    
    {
        // 16 bytes match the wire layout: 1+1+2+2+2+4+4.
        this.buffer = new byte[16];
        this.next = null;
        this.poolNext = null;
        this.sink = null;
    }
    
    private InputMessage() {
    }
    
    /**
     * Slots 0 to 5 map to 16+slot, so slot 2 gives 18. Any other slot gives 0.
     */
    static int slotBase(int slot) {
        if (slot < 0 || slot > 5) {
            return 0;
        } else {
            return 16 + slot;
        }
    }
    
    /**
     * Little-endian read. Bytes 0x34,0x12 with n=2 give 0x1234. Values are unsigned for n<4, but
     * n=4 can come out negative.
     */
    private int readInt(int offset, int n) {
        int out = 0;
        for (int i = 0; i < n; i++) {
            out |= (0xFF & buffer[offset + i]) << (i * 8);
        }
        return out;
    }
    
    /**
     * Obtain a message from the pool, or a new one, bound to the given sink and
     * encoded with the given values.
     * 
     * @return {@link InputMessage}
     */
    public static InputMessage obtain(final SinkConnection delegate, final int command, final int type,
            final int code, final int value) {
        InputMessage out;
        synchronized (poolLock) {
            if (pool != null) {
                out = pool;
                pool = pool.poolNext;
                --poolSize;
            } else {
                out = new InputMessage();
            }
        }
        // A pooled message still points into the free list through poolNext, so both links are
        // cleared before reuse.
        out.poolNext = null;
        out.next = null;
        out.sink = delegate;
        out.encode(command, type, code, value);
        return out;
    }
    
    private void writeInt(final int value, final int offset, final int n) {
        for (int i = 0; i < n; i++) {
            buffer[offset + i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
    }
    
    /**
     * You can concatenate messages together in order to create compound messages. This is
     * a convenience method to do so.
     * 
     * @return the appended message
     */
    public InputMessage setNext(final InputMessage next) {
        this.next = next;
        return this.next;
    }
    
    /**
     * Encode a new message for sending across the wire. Layout (little endian):
     * [byte version][byte command][short tag][short type][short code][int value][int sequence]
     */
    public void encode(final int command, final int type,
            final int code, final int value) {
        // Values wider than their field are truncated; a type of 0x12345 keeps only 0x2345. Bytes
        // 12-15 are left as they were until setSequence() fills them.
        writeInt(1, 0, 1);
        writeInt(command, 1, 1);
        writeInt(this.tag, 2, 2);
        writeInt(type, 4, 2);
        writeInt(code, 6, 2);
        writeInt(value, 8, 4);
    }
    
    public boolean decode() {
        version = readInt(0, 1);
        command = readInt(1, 1);
        tag = readInt(2, 2);
        type = readInt(4, 2);
        code = readInt(6, 2);
        value = readInt(8, 4);
        sequence = readInt(12, 4);
        return true;
    }
    
    public void setSequence(final int sequence) {
        writeInt(sequence, 12, 4);
    }
    
    byte[] getBuffer() {
       return this.buffer;
    }
    
    InputMessage getNext() {
        return this.next;
    }
    
    /**
     * Once the pool holds 96, the message is left to the garbage collector. A pooled message must
     * not be used again, since obtain() may hand it out.
     */
    public void recycle() {
        synchronized (poolLock) {
            if (poolSize < 96) {
                poolNext = pool;
                pool = this;
                next = null;
                sink = null;
                ++poolSize;
                if (peakPoolSize < poolSize) {
                    peakPoolSize = poolSize;
                }
            }
        }
    }
    
    @Override
    public void run() {
        if (sink != null) {
            sink.writeBatch(this, true);
        }
    }

    @Override
    public String toString() {
        // Decoding overwrites the public fields with the buffer contents.
        decode();
        return "[" + sequence + "]:"
                + command + "(command), "
                + type + "(type), "
                + code + "(code), "
                + value + "(value), "
                ;
    }
}
