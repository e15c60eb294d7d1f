package com.telvania.SmartBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;

import com.telvania.settings.SmartShowManagerProxy;

import java.util.ArrayList;

public class BarManager {
    private Context context;
    private ControlPanel dockPanel;
    private SmartShowManagerProxy inputInjector;
    private int lastFocusId;
    private boolean enabled;
    private ArrayList windows;

    public BarManager(Context ctx) {
        lastFocusId = -1;
        context = ctx;
        dockPanel = new ControlPanel(context, this);
        inputInjector = SmartShowManagerProxy.getInstance();
    }

    public void start() {
        enabled = false;
        windows = new ArrayList();
        int i = 0;
        while (i < 1) {
            BarWindow window = new BarWindow(this, context, i);
            windows.add(window);
            i++;
        }
        onConfigChanged(null);
        dockPanel.refresh();
    }

    void onPanelAction(int flags, BarWindow barWindow) {
        if (flags == 0) {
            dockPanel.setVisible(true);
        } else if (flags == 3) {
            dockPanel.setVisible(false);
            inputInjector.adjustSplitRatio(0, 1);
        } else if (flags == 4) {
            dockPanel.setVisible(false);
            inputInjector.adjustSplitRatio(0, 0);
        } else if (flags == 5) {
            dockPanel.setVisible(false);
            inputInjector.adjustSplitRatio(0, 2);
        } else if (flags == 6) {
            dockPanel.setVisible(false);
            Point point = new Point((int) barWindow.touchStart.x, (int) barWindow.touchStart.y);
            inputInjector.adjustSplitRatio(0, point);
        }
    }

    void handleCommand(Intent intent) {
        boolean z = true;
        String stringExtra = intent.getStringExtra("cmd_show_splitbar");
        if (stringExtra != null) {
            setEnabled("1".equals(stringExtra) ? true : "0".equals(stringExtra) ? false : false);
        }
        stringExtra = intent.getStringExtra("status_focus_hint");
        if (stringExtra != null) {
            int parseInt = Integer.parseInt(stringExtra.split(",")[0].split(":")[1]);
            if (lastFocusId != parseInt) {
                lastFocusId = parseInt;
            } else {
                z = false;
            }
        } else {
            z = false;
        }
        if (enabled) {
            BarWindow barWindow = (BarWindow) windows.get(0);
            barWindow.applyIntent(intent);
            dockPanel.applyStatus(intent);
            if (z) {
                barWindow = (BarWindow) windows.get(0);
                barWindow.refresh();
            }
        }
    }

    void onConfigChanged(Configuration configuration) {
        BarWindow barWindow;
        boolean z = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        dockPanel.onConfigChanged(z);
        boolean z2 = z;
        int i = 0;
        while (i < 1) {
            barWindow = (BarWindow) windows.get(i);
            barWindow.setPortrait(z2);
            i++;
            z2 = z2 ? false : true;
        }
    }

    void setEnabled(boolean flag) {
        if (enabled != flag) {
            enabled = flag;
            int i = 0;
            while (i < 1) {
                ((BarWindow) windows.get(i)).setActive(enabled);
                i++;
            }
            dockPanel.onAudioStateChanged(flag);
            if (!enabled) {
                lastFocusId = -1;
            }
        }
    }
}
