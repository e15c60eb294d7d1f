package com.telvania.input.sink;

/**
 * A Flush Task is initialized with the {@link SinkConnection}, and will run
 * at the {@link SinkConnection}'s {@link SinkLooperThread}. It writes the flush
 * and timeout messages to the sink and then reschedules itself.
 * 
 *
 */
class FlushTask implements Runnable {
    final InputMessage timeoutMessage;
    final InputMessage flushMessage;
    final SinkConnection sink;

    FlushTask(SinkConnection sink) {
        this.sink = sink;
        // The timeout value 5000 matches the 5000 ms period at which this task reschedules itself.
        this.timeoutMessage = InputMessage.obtain(sink, 0, 0, 0, 5000);
        this.flushMessage = InputMessage.obtain(sink, 2, 0, 0, sink.maxValue);
    }
    
    @Override
    protected void finalize() throws Throwable {
        this.timeoutMessage.recycle();
        super.finalize();
    }

    @Override
    public void run() {
        // Passing false means periodic flushes never postpone the keep-alive, so an idle
        // connection still closes after 30 s.
        sink.writeMessage(this.flushMessage, false);
        sink.writeMessage(this.timeoutMessage, false);
        sink.scheduleFlush(5000);
    }
}
