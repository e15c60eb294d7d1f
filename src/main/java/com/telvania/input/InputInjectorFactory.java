package com.telvania.input;

import com.telvania.config.Config;
import com.telvania.input.sink.TouchSink;

public class InputInjectorFactory {
    /**
     * Create input injector in local way or by connecting to a remote injector
     *
     * @param displayId input source's display Id
     *
     * @return injector, null if input node is not accessible
     */
    public static InputInjector createInjector(int displayId) {
        InputInjector injector;

        // A compile-time constant selects the path. The remote injector connects over loopback on
        // port 29768.
        if (Config.USE_REMOTE_INPUT) {
            injector = createRemoteInjector("127.0.0.1", 29768, displayId);
        } else {
            injector = new LocalInputInjector(displayId);
            // Only an exception counts as failure and turns the result into null, for example when
            // no sink node is accessible. A false from openSession still returns the injector.
            try {
                ((LocalInputInjector)injector).open();
                ((LocalInputInjector)injector).openSession();
            } catch (Exception e) {
                injector = null;
            }
        }
        return injector;
    }

    public static InputInjector createRemoteInjector(String host, int port, int displayId) {
        return new TouchSink(host, port, displayId);
    }

    /**
     * Accepts null. A local injector closes its session before destroying the native handle. A
     * TouchSink is handed to releaseRemote.
     */
    public static void release(InputInjector inputInjector) {
        if (inputInjector != null) {
            if (inputInjector instanceof LocalInputInjector) {
                LocalInputInjector localInputInjector = (LocalInputInjector)inputInjector;
                localInputInjector.closeSession();
                localInputInjector.close();
            } else if (inputInjector instanceof TouchSink) {
                releaseRemote(inputInjector);
            }
        }
    }

    /**
     * Anything that is not a TouchSink is ignored.
     */
    public static void releaseRemote(InputInjector remoteInjector) {
        if (remoteInjector instanceof TouchSink) {
            ((TouchSink) remoteInjector).scheduleKeepAlive();
        }
    }
}
