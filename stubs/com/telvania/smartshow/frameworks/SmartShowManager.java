// Stand-in for the device's split-screen system service (SmartShowManager), which these machines
// lack; loaded by SmartShowManagerProxy through the system class loader; test class path only.
// It keeps plain state that the calls change, for a test to read back by reflection.
package com.telvania.smartshow.frameworks;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartShowManager {
    static final int SCREEN_WIDTH = 1080;  // fixed portrait screen used for every rect
    static final int SCREEN_HEIGHT = 1920;

    // Arrays are indexed by part as the proxy's muteScreen numbers them: 0 and 1 on screen 0,
    // 2 for screen 1.
    int parts = 1;                       // parts on screen 0: 1 until split, 1 again after leaving it
    int focused = 0;                     // focused part of screen 0
    String[] tasks = {"task0", "task1", "task2"};
    boolean[] muted = new boolean[3];
    int[] displayModes = new int[3];     // 0 -> 1 -> 2 -> 0
    int splitRatio = 0;                  // last value given to adjustSplitRatio(int, int)
    int splitPosition = SCREEN_HEIGHT / 2; // y of the split line, from adjustSplitRatio(int, Point)
    String wifiDisplay = null;
    int mirroredAudio = -1;
    final Map<String, String> parameters = new HashMap<>();
    final List<IBinder> overlays = new ArrayList<>();

    private SmartShowManager() {
    }

    /** Index into tasks/muted/displayModes, or -1 when there is no such part. */
    private static int index(int screen, int part) {
        if (screen == 0 && part >= 0 && part < 2) {
            return part;
        }
        return screen == 1 && part == 0 ? 2 : -1;
    }

    public int getNumberOfScreens(int screen) {
        return screen == 0 ? parts : 1;
    }

    public int getFocusedScreen(int screen) {
        return screen == 0 ? focused : 0;
    }

    public void exchangeTask(int srcScreen, int srcPart, int desScreen, int desPart) {
        int src = index(srcScreen, srcPart);
        int des = index(desScreen, desPart);
        if (src < 0 || des < 0 || src == des) {
            return;
        }
        String task = tasks[src];
        tasks[src] = tasks[des];
        tasks[des] = task;
    }

    /** A source part outside 0..1 (the proxy lets -2..n through) means the focused part. */
    public void moveTask(int srcScreen, int srcPart, int desScreen, int desPart) {
        if (srcPart < 0 || srcPart > 1) {
            srcPart = srcScreen == 0 ? focused : 0;
        }
        int src = index(srcScreen, srcPart);
        int des = index(desScreen, desPart);
        if (src < 0 || des < 0 || src == des) {
            return;
        }
        tasks[des] = tasks[src];
        tasks[src] = "home";
    }

    public void adjustSplitRatio(int screen, Point point) {
        if (screen == 0 && point != null) {
            splitPosition = point.y;
        }
    }

    public void adjustSplitRatio(int screen, int ratio) {
        if (screen == 0) {
            splitRatio = ratio;
        }
    }

    /** Leaves split on screen 0, keeping part's task full screen. */
    public void enableDualScreen(int screen, int part) {
        if (screen == 0) {
            tasks[0] = tasks[part == 0 || part == 1 ? part : focused];
            parts = 1;
            focused = 0;
        }
    }

    /** Leaves split on screen 0, keeping the focused part's task full screen. */
    public void enableDualScreen(int screen) {
        enableDualScreen(screen, focused);
    }

    public void resetScreen(int screen, int part) {
        int i = index(screen, part);
        if (i >= 0) {
            tasks[i] = "home";
        }
    }

    public void switchToNextDisplayMode(int part) {
        if (part >= 0 && part < displayModes.length) {
            displayModes[part] = (displayModes[part] + 1) % 3;
        }
    }

    public int getScreenOfPoint(int screen, Point point) {
        return screen == 0 && parts == 2 && point != null && point.y >= splitPosition ? 1 : 0;
    }

    /** Screen 0 split at splitPosition: part 0 above, part 1 below. Null for no such part. */
    public Rect getScreenRect(int screen, int part) {
        if (index(screen, part) < 0 || (screen == 0 && part >= parts)) {
            return null;
        }
        if (screen == 1 || parts < 2) {
            return new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        return part == 0 ? new Rect(0, 0, SCREEN_WIDTH, splitPosition)
                : new Rect(0, splitPosition, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public void connectWifiDisplay(String address) {
        wifiDisplay = address;
    }

    public void muteScreen(int part, int mute) {
        if (part >= 0 && part < muted.length) {
            muted[part] = mute != 0;
        }
    }

    public void mirrorRemoteAudio(int screen) {
        mirroredAudio = screen;
    }

    public String getVersion() {
        return "stand-in";
    }

    public Object getRawService(String name) {
        return null; // no raw services exist here
    }

    public IBinder createOverlayDisplay(String name, Surface surface, int displayId, int width,
                                        int height) {
        IBinder token = new Binder();
        overlays.add(token);
        return token;
    }

    public void removeOverlayDisplay(IBinder token) {
        overlays.remove(token);
    }

    public void setParameters(String key, String value) {
        parameters.put(key, value);
    }

    public String getParameters(String key) {
        return parameters.get(key);
    }

    /** The focused part's rect on screen 0. */
    public Rect getAppDisplayRect() {
        return getScreenRect(0, focused);
    }
}
