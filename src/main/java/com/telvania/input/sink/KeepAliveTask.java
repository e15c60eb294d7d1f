package com.telvania.input.sink;

/**
 * Runs after a period without input: sends a keep-alive message and then
 * closes the connection to the server.
 * 
 *
 */
class KeepAliveTask implements Runnable {
    final InputMessage keepAliveMessage;
    final SinkConnection sink;

    KeepAliveTask(SinkConnection sink) {
        this.sink = sink;
        this.keepAliveMessage = InputMessage.obtain(sink, 1, 0, 0, 0);
    }

    @Override
    public void run() {
        // Cancel the pending flush, send the message, then disconnect the socket.
        sink.writerThread.handler.removeCallbacks(sink.flushTask);
        // Passing false means this write does not reschedule the keep-alive itself.
        sink.writeMessage(this.keepAliveMessage, false);
        sink.closeSocket();
    }
}
