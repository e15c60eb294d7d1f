package com.telvania.settings;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import com.telvania.config.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A proxy class to access SmartShowManager
 */
public final class SmartShowManagerProxy {

    private static final String TAG = Config.withTag("SmartShowManager");

    /**
     * Created eagerly when the class initializes, so the reflective lookup in loadManager runs
     * once, on first use of the class.
     */
    private static SmartShowManagerProxy INSTANCE =  new SmartShowManagerProxy();

    /**
     * A Method field is null when its method could not be found. Every public call checks both
     * manager and its own Method, so a missing piece makes that call a no-op or a default return.
     */
    private Object manager = null;
    private Method numberOfScreensMethod = null;
    private Method focusedScreenMethod = null;
    private Method exchangeTaskMethod = null;
    private Method moveTaskMethod = null;
    private Method adjustSplitRatioPointMethod = null;
    private Method adjustSplitRatioMethod = null;
    private Method enableDualScreenMethod = null;
    private Method enableDualScreenSingleMethod = null;
    private Method resetScreenMethod = null;
    private Method switchDisplayModeMethod = null;
    private Method screenRectMethod = null;
    private Method screenOfPointMethod = null;
    private Method connectWifiDisplayMethod = null;
    private Method muteScreenMethod = null;
    private Method mirrorRemoteAudioMethod = null;
    private Method versionMethod = null;
    private Method rawServiceMethod = null;
    private Method createOverlayDisplayMethod = null;
    private Method removeOverlayDisplayMethod = null;
    private Method setParametersMethod = null;
    private Method getParametersMethod = null;
    private Method appDisplayRectMethod = null;

    private SmartShowManagerProxy() {
        loadManager();
    }

    public static SmartShowManagerProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the manager through the system class loader. Any failure leaves manager null, and then
     * no method lookups are attempted. Each method is looked up in its own try, so one missing
     * method disables only that call.
     */
    private void loadManager() {
        Class<?> managerClazz = null;
        try {
            managerClazz = ClassLoader.getSystemClassLoader().loadClass("com.telvania.smartshow.frameworks.SmartShowManager");
            Constructor<?> constructor = managerClazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            manager = constructor.newInstance();
        } catch (Exception e) {
            manager = null;
        }

        // If the class loads but construction fails, managerClazz is set but manager is null; this
        // branch still reports failure.
        if (managerClazz == null || manager == null) {
            Log.e(TAG, "create SmartShowManager failed !!!");
        } else {
            try {
                numberOfScreensMethod = managerClazz.getMethod("getNumberOfScreens", int.class);
            } catch (Exception ignored) {
                Log.e(TAG, "interface: getNumberOfScreens not available");
                numberOfScreensMethod = null;
            }

            try {
                focusedScreenMethod = managerClazz.getMethod("getFocusedScreen", int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: getFocusedScreen not available");
                focusedScreenMethod = null;
            }

            try {
                exchangeTaskMethod = managerClazz.getMethod("exchangeTask", int.class, int.class, int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: exchangeTask not available");
                exchangeTaskMethod = null;
            }

            try {
                moveTaskMethod = managerClazz.getMethod("moveTask", int.class, int.class, int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: moveTask not available");
                moveTaskMethod = null;
            }

            try {
                // adjustSplitRatio has two overloads, (int, Point) and (int, int). Each is
                // resolved into its own field, and both log the same message when missing.
                adjustSplitRatioPointMethod = managerClazz.getMethod("adjustSplitRatio", int.class, Point.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: adjustSplitRatio not available");
                adjustSplitRatioPointMethod = null;
            }

            try {
                adjustSplitRatioMethod = managerClazz.getMethod("adjustSplitRatio", int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: adjustSplitRatio not available");
                adjustSplitRatioMethod = null;
            }

            try {
                enableDualScreenMethod = managerClazz.getMethod("enableDualScreen", int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: enableDualScreen not available");
                enableDualScreenMethod = null;
            }

            try {
                // This is the one-argument enableDualScreen overload, kept apart from the
                // two-argument one above.
                enableDualScreenSingleMethod = managerClazz.getMethod("enableDualScreen", int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: enableDualScreen not available");
                enableDualScreenSingleMethod = null;
            }

            try {
                resetScreenMethod = managerClazz.getMethod("resetScreen", int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: resetScreen not available");
                resetScreenMethod = null;
            }

            try {
                switchDisplayModeMethod = managerClazz.getMethod("switchToNextDisplayMode", int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: switchToNextDisplayMode not available");
                switchDisplayModeMethod = null;
            }

            try {
                screenOfPointMethod = managerClazz.getMethod("getScreenOfPoint", int.class, Point.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: getScreenOfPoint not available");
                screenOfPointMethod = null;
            }

            try {
                screenRectMethod = managerClazz.getMethod("getScreenRect", int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: getScreenRect not available");
                screenRectMethod = null;
            }

            try {
                connectWifiDisplayMethod = managerClazz.getMethod("connectWifiDisplay", String.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: connectWifiDisplay not available");
                connectWifiDisplayMethod = null;
            }

            try {
                muteScreenMethod = managerClazz.getMethod("muteScreen", int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: muteScreen not available");
                muteScreenMethod = null;
            }

            try {
                mirrorRemoteAudioMethod = managerClazz.getMethod("mirrorRemoteAudio", int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: mirrorRemoteAudio not available");
                mirrorRemoteAudioMethod = null;
            }

            try {
                versionMethod = managerClazz.getMethod("getVersion");
            } catch (Exception e) {
                Log.e(TAG, "interface: getVersion not available");
                versionMethod = null;
            }

            try {
                rawServiceMethod = managerClazz.getMethod("getRawService", String.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: getRawService not available");
                rawServiceMethod = null;
            }

            try {
                createOverlayDisplayMethod = managerClazz.getMethod("createOverlayDisplay", String.class, Surface.class, int.class, int.class, int.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: createOverlayDisplay not available");
                createOverlayDisplayMethod = null;
            }

            try {
                removeOverlayDisplayMethod = managerClazz.getMethod("removeOverlayDisplay", IBinder.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: removeOverlayDisplay not available");
                removeOverlayDisplayMethod = null;
            }

            try {
                setParametersMethod = managerClazz.getMethod("setParameters", String.class, String.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: setParameters not available");
                setParametersMethod = null;
            }

            try {
                getParametersMethod = managerClazz.getMethod("getParameters", String.class);
            } catch (Exception e) {
                Log.e(TAG, "interface: getParameters not available");
                getParametersMethod = null;
            }

            try {
                appDisplayRectMethod = managerClazz.getMethod("getAppDisplayRect");
            } catch (Exception e) {
                Log.e(TAG, "interface: getAppDisplayRect not available");
                appDisplayRectMethod = null;
            }
        }
    }

    /**
     * Only screens 0 and 1 exist.
     */
    private boolean isValidScreen(int screen) {
        return screen == 0 || screen == 1;
    }

    /**
     * Screen 0 has parts 0 and 1; screen 1 has only part 0. For example, (0,1) is accepted and
     * (1,1) is rejected.
     */
    private boolean isValidScreenPosition(int screen, int position) {
        return (screen == 0 && position < 2 && position >= 0) || (screen == 1 && position < 1 && position >= 0);
    }

    /**
     * Returns -1 for an invalid screen, when the manager or method is unavailable, or when the
     * call throws.
     */
    public int getNumberOfScreens(int screen) {
        if (isValidScreen(screen)) {
            Integer result;
            try {
                result = -1;
                if (manager != null && numberOfScreensMethod != null) {
                    result = (Integer) numberOfScreensMethod.invoke(manager, screen);
                }
            } catch (Exception e) {
                result = -1;
                e.printStackTrace();
            }
            return result;
        }
        return -1;
    }

    /**
     * Screens 0 and 1 ask the manager and fall back to 0 if the call is unavailable or fails. Any
     * other screen gives -1.
     */
    public int getFocusedScreen(int screen) {
        if (isValidScreen(screen)) {
            Integer result;
            try {
                result = 0;
                if (manager != null && focusedScreenMethod != null) {
                    result = (Integer) focusedScreenMethod.invoke(manager, screen);
                }
            } catch (Exception e) {
                result = 0;
                e.printStackTrace();
            }
            return result;
        }

        return -1;
    }

    /**
     * Get the bounding rect of a part of the specified screen
     *
     * @param screen 0 or 1
     * @param part 0/1 for screen 0, 0 for screen 1
     * @return rect or null if inputs not valid
     */
    public Rect getScreenRect(int screen, int part) {
        // Gives null for an invalid screen/part pair, when the call is unavailable, or when it
        // throws.
        if (isValidScreenPosition(screen, part)) {
            Rect result;
            try {
                result = null;
                if (manager != null && screenRectMethod != null) {
                    result = (Rect) screenRectMethod.invoke(manager, screen, part);
                }
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    /**
     * Gives -1 for an invalid screen. Gives 0 when the call is unavailable or throws; otherwise
     * returns the manager's answer.
     */
    public int getScreenOfPoint(int screen, Point point) {
        if (isValidScreen(screen)) {
            try {
                if (manager != null && screenOfPointMethod != null) {
                    return (int) screenOfPointMethod.invoke(manager, screen, point);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        return -1;
    }

    /**
     * The reflected signature is (String, Surface, int, int, int). The fixed name "MIRROR" goes
     * first and displayId follows the surface. The returned token is what removeOverlayDisplay
     * takes; it is null when unavailable or on failure.
     */
    public IBinder createOverlayDisplay(int displayId, Surface surface, int width, int height) {
        try {
            if (manager != null && createOverlayDisplayMethod != null) {
                return (IBinder) createOverlayDisplayMethod.invoke(manager, "MIRROR", surface, displayId, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null covers both an unavailable call and a failed one, so a null result does not tell the
     * caller which happened.
     */
    public String getParameters(String name) {
        try {
            if (manager != null && getParametersMethod != null) {
                return (String) getParametersMethod.invoke(manager, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The ratio is forwarded unchecked. An invalid screen is ignored silently.
     */
    public void adjustSplitRatio(int screen, int ratio) {
        if (isValidScreen(screen)) {
            try {
                if (manager != null && adjustSplitRatioMethod != null) {
                    adjustSplitRatioMethod.invoke(manager, screen, ratio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchange task from source screen and position to destination
     */
    public void exchangeTask(int srcScreen, int srcPart, int desScreen, int desPart) {
        // Both endpoints must be valid screen/part pairs and must differ. Exchanging a part with
        // itself is dropped without a call.
        if (isValidScreen(srcScreen) && isValidScreen(desScreen) &&
                isValidScreenPosition(srcScreen, srcPart) && isValidScreenPosition(desScreen, desPart) &&
                (srcScreen != desScreen || srcPart != desPart)) {
            try {
                if (manager != null && exchangeTaskMethod != null) {
                    exchangeTaskMethod.invoke(manager, srcScreen, srcPart, desScreen, desPart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parts are numbered across both screens here: screen 0 uses 0 and 1, and screen 1 part 0
     * becomes 2. The mute flag is sent as 1 or 0.
     */
    public void muteScreen(int screen, int part, boolean mute) {
        if (isValidScreenPosition(screen, part)) {
            try {
                if (screen == 1) {
                    // Shifts screen 1's part past screen 0's two parts, e.g. (1,0) becomes 2.
                    part += 2;
                }

                if (manager != null && muteScreenMethod != null) {
                    muteScreenMethod.invoke(manager, part, mute ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void adjustSplitRatio(int screen, Point point) {
        if (isValidScreen(screen)) {
            try {
                if (manager != null && adjustSplitRatioPointMethod != null) {
                    adjustSplitRatioPointMethod.invoke(manager, screen, point);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeOverlayDisplay(IBinder display) {
        try {
            if (manager != null && removeOverlayDisplayMethod != null) {
                removeOverlayDisplayMethod.invoke(manager, display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request to move a task to another screen
     *
     * @param srcScreen source screen, 0 or 1
     * @param srcPart    part of the source screen, values down to -2 are accepted
     * @param desScreen destination screen, 0 or 1
     * @param desPart    0/1 for destination screen 0, 0 for destination screen 1
     */
    public void moveTask(int srcScreen, int srcPart, int desScreen, int desPart) {
        // The source part is only bounded below at -2 and has no upper bound. The destination must
        // be a valid pair. Moving onto the same screen and part is dropped, e.g. (1,-2,0,0) is
        // sent but (0,1,0,1) is not.
        if (isValidScreen(srcScreen) && isValidScreen(desScreen) && srcPart >= -2 &&
                isValidScreenPosition(desScreen, desPart) &&
                (srcScreen != desScreen || srcPart != desPart)) {
            try {
                if (manager != null && moveTaskMethod != null) {
                    moveTaskMethod.invoke(manager, srcScreen, srcPart, desScreen, desPart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * enable is forwarded unchecked; only the screen index is validated.
     */
    public void enableDualScreen(int requestedScreen, int enable) {
        if (isValidScreen(requestedScreen)) {
            try {
                if (manager != null && enableDualScreenMethod != null) {
                    enableDualScreenMethod.invoke(manager, requestedScreen, enable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves multi-window mode on the screen through the one-argument enableDualScreen. part is
     * not forwarded; its only caller passes -1.
     */
    public void exitMultiWindow(int screen, int part) {
        if (isValidScreen(screen)) {
            try {
                if (manager != null && enableDualScreenSingleMethod != null) {
                    enableDualScreenSingleMethod.invoke(manager, screen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reset the given part of a screen
     */
    public void resetScreen(int displayId, int part) {
        // displayId is validated as a screen index, so only 0 or 1 with a matching part reach the
        // manager.
        if (isValidScreenPosition(displayId, part)) {
            try {
                if (manager != null && resetScreenMethod != null) {
                    resetScreenMethod.invoke(manager, displayId, part);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other calls, no screen check is made here; only direction reaches the manager.
     */
    public void switchToNextDisplayMode(int displayId, int direction) {
        try {
            if (manager != null && switchDisplayModeMethod != null) {
                switchDisplayModeMethod.invoke(manager, direction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
