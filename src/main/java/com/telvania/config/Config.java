package com.telvania.config;

public class Config {

    public static final String TAG = "TelvaNia";
    public static final String LIBRARY_NAME = "pmservicesjni";

    public static final boolean DEBUG = false;
    public static final boolean ENABLED = true;

    /**
     * true: inject input through the remote touch sink
     * false: inject input locally through the native library
     */
    public static final boolean USE_REMOTE_INPUT = false;

    private static boolean libraryLoaded = false;

    public static String withTag(String append) {
        // Builds a child log tag, e.g. withTag("Input") gives "TelvaNia.Input".
        return TAG + "." + append;
    }

    /**
     * Later calls skip System.loadLibrary once a load has succeeded. If loading throws, the flag
     * stays false and the next call tries again.
     */
    public static void loadNativeLibrary() {
        if (!libraryLoaded) {
            System.loadLibrary(LIBRARY_NAME);
            libraryLoaded = true;
        }
    }
}
