/*
 * Coordinates the split bar window and the control panel. start builds a single BarWindow, applies
 * the current orientation and refreshes the panel. After that, incoming intents, configuration
 * changes and touch-driven panel actions are routed to the window, the panel and the
 * SmartShowManagerProxy settings singleton. handleCommand and setEnabled share the enabled flag
 * and the last seen focus id. start must run before the other methods because it creates the
 * windows list they index.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;

import com.telvania.settings.SmartShowManagerProxy;

import java.util.ArrayList;

public class BarManager {
    private Context context;
    private ControlPanel controlPanel;
    private SmartShowManagerProxy settings;
    /**
     * Focus id parsed from the last status_focus_hint extra. -1 means none has been seen since
     * creation or since the bar was disabled, so the next hint always counts as a change.
     */
    private int lastFocusId;
    private boolean enabled;
    private ArrayList<BarWindow> windows;

    public BarManager(Context ctx) {
        lastFocusId = -1;
        context = ctx;
        controlPanel = new ControlPanel(context, this);
        settings = SmartShowManagerProxy.getInstance();
    }

    public void start() {
        enabled = false;
        windows = new ArrayList<>();
        int i = 0;
        // A loop bound of 1 creates exactly one window, index 0, which handleCommand reads
        // directly.
        while (i < 1) {
            BarWindow window = new BarWindow(this, context, i);
            windows.add(window);
            i++;
        }
        // Applies the current orientation to the new window and the panel; onConfigChanged never
        // reads its argument, so null is acceptable.
        onConfigChanged(null);
        controlPanel.refresh();
    }

    /**
     * Maps action codes to panel visibility and split-ratio changes: 0 opens the panel; 3, 4 and 5
     * hide it and pass ratio presets 1, 0 and 2; 6 hides it and passes the window's touch start as
     * a point. Other codes do nothing, and barWindow is read only for code 6, so callers pass null
     * for the rest.
     */
    void onPanelAction(int flags, BarWindow barWindow) {
        if (flags == 0) {
            controlPanel.setVisible(true);
        } else if (flags == 3) {
            controlPanel.setVisible(false);
            settings.adjustSplitRatio(0, 1);
        } else if (flags == 4) {
            controlPanel.setVisible(false);
            settings.adjustSplitRatio(0, 0);
        } else if (flags == 5) {
            controlPanel.setVisible(false);
            settings.adjustSplitRatio(0, 2);
        } else if (flags == 6) {
            controlPanel.setVisible(false);
            Point point = new Point((int) barWindow.touchStart.x, (int) barWindow.touchStart.y);
            settings.adjustSplitRatio(0, point);
        }
    }

    void handleCommand(Intent intent) {
        boolean focusChanged = true;
        String value = intent.getStringExtra("cmd_show_splitbar");
        if (value != null) {
            setEnabled("1".equals(value));
        }
        value = intent.getStringExtra("status_focus_hint");
        if (value != null) {
            // Takes the first comma-separated entry and parses the text after its first colon, so
            // "id:7,other" yields 7. A value with no colon throws ArrayIndexOutOfBoundsException,
            // and a non-numeric one throws NumberFormatException.
            int focusId = Integer.parseInt(value.split(",")[0].split(":")[1]);
            if (lastFocusId != focusId) {
                lastFocusId = focusId;
            } else {
                focusChanged = false;
            }
        } else {
            focusChanged = false;
        }
        // While disabled, everything except the enable flag is dropped; the window is refreshed
        // only when the focus id actually changed.
        if (enabled) {
            BarWindow barWindow = windows.get(0);
            barWindow.applyIntent(intent);
            controlPanel.applyStatus(intent);
            if (focusChanged) {
                barWindow = windows.get(0);
                barWindow.refresh();
            }
        }
    }

    void onConfigChanged(Configuration configuration) {
        BarWindow barWindow;
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        controlPanel.onConfigChanged(portrait);
        // Windows alternate orientation by index, starting from the device orientation, so the
        // single window receives the device orientation.
        boolean windowPortrait = portrait;
        int i = 0;
        while (i < 1) {
            barWindow = windows.get(i);
            barWindow.setPortrait(windowPortrait);
            i++;
            windowPortrait = !windowPortrait;
        }
    }

    /**
     * Only a real change reaches the window and the panel, so repeated calls with the same value
     * do nothing. Disabling also resets lastFocusId, so the first hint after re-enabling triggers
     * a refresh.
     */
    void setEnabled(boolean flag) {
        if (enabled != flag) {
            enabled = flag;
            int i = 0;
            while (i < 1) {
                windows.get(i).setActive(enabled);
                i++;
            }
            controlPanel.onEnabledChanged(flag);
            if (!enabled) {
                lastFocusId = -1;
            }
        }
    }
}
