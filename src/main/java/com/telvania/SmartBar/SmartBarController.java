/*
 * Shows a small floating button in its own dialog window. It is visible only while the system
 * setting and the enabled flag are both on; that state is stored under laststate so attach can
 * restore it. attach must run first: it sets the service that onAction uses and triggers the first
 * show. Each show rebuilds the dialog, places the button from its saved position for the current
 * orientation, snaps it to the nearest edge and starts fading it after 3.5 s. holdTask,
 * longPressRunnable and fadeTask reach back into the controller through its handler, vibrator and
 * window.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvania.settings.SmartShowManagerProxy;

import lombok.val;

public class SmartBarController {
    Context context;
    private SmartBarService service;
    protected SmartShowManagerProxy settingsHelper;
    private ReminderDialog reminder;

    /**
     * Mirrors the system setting and is refreshed by SettingCheckTask; visibility also needs
     * enabled.
     */
    boolean settingEnabled;
    private boolean visible;
    private boolean enabled;

    private final AppPreferences prefs;
    private final WindowManager windowManager;
    private final Point screenSize = new Point();//屏幕大小
    private final Point position = new Point();//位置

    boolean portrait = false;
    /**
     * The orientation used by the last loadPosition, so savePosition writes to the same key pair
     * even if portrait changes in between.
     */
    private boolean portraitSaved = true;
    /**
     * 0 when the last snap left the button's x in the left half of the screen, 1 otherwise.
     */
    private int side = 0;

    private int width, height;

    private View view;
    private Dialog dialog;
    private Window window;

    private boolean firstShown = false;

    Vibrator vibrator = null;

    /**
     * Counts taps; when it fires it reports the count to onAction.
     */
    final CountingTask holdTask = new HoldCheckTask(this);
    final Runnable longPressRunnable = new PressFeedbackRunnable(this);
    final FadeRunnable fadeTask = new FadeRunnable(this);

    private final View.OnTouchListener touchListener = new FloatingButtonTouchListener(this);

    DelayedTask settingTask = new SettingCheckTask(this);
    /**
     * Created on the constructing thread, so every delayed task and fade step runs on that
     * thread's looper.
     */
    final Handler handler = new Handler();

    // -- setting change observer ----------------------------------
    private SmartBarSettingObserver settingObserver = new SmartBarSettingObserver(this);

    public SmartBarController(Context c) {
        context = c;
        reminder = new ReminderDialog(context);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = new AppPreferences(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Does nothing before the first show has set a window.
     */
    final void setWindowAlpha(final float alpha, final boolean batched) {
        final Window w = window;
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.alpha = alpha;
            w.setAttributes(lp);
        }
    }

    public int getSide() {
        return side;
    }

    // 0 comes from a long press, otherwise the number of taps
    void onAction(int action) {
        // Any count other than 0 or 1 matches no case and is ignored.
        switch (action) {
            case 0:
                if (ThemeConfig.withShopm) {
                    service.refreshShowState();
                }
                break;
            case 1:
                service.showSmartBar();
                break;
        }
    }

    void onIntent(Intent intent) {

    }

    /**
     * The argument is not read; orientation comes from the current resources, so attach can pass
     * null. show then rebuilds the button for the new size.
     */
    void onConfigChanged(Configuration config) {
        windowManager.getDefaultDisplay().getSize(screenSize);
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        show();
    }

    /**
     * Order matters: service must be set before any action, and laststate is restored before
     * onConfigChanged so the first show uses it. updateVisibility then reconciles it with the real
     * setting, e.g. a stored show with the setting off hides the button and saves hide.
     */
    void attach(SmartBarService svc) {
        service = svc;
        visible = false;
        enabled = true;

        settingEnabled = 1 == Settings.System.getInt(context.getContentResolver(), ThemeConfig.stateEnabledKey, 0);

        dialog = null;

        String laststate = context.getSharedPreferences("show_s_btn", Context.MODE_PRIVATE).getString("laststate", "hide");
        if (!laststate.equals("hide")) {
            visible = true;
        }

        onConfigChanged(null);
        updateVisibility();
        settingObserver.register(context);
        settingsHelper = SmartShowManagerProxy.getInstance();
    }

    void setEnabled(boolean e) {
        enabled = e;
        updateVisibility();
    }

    /**
     * Needs the window from show. center means x, y is the button's centre. Positions are clamped
     * so the whole button stays on screen.
     */
    void moveTo(boolean center, int x, int y, boolean snap) {
        val halfWidth = width / 2;
        val halfHeight = height / 2;
        val wlp = window.getAttributes();
        if (center) {
            wlp.x = x - halfWidth;
            wlp.y = y - halfHeight;
        } else {
            wlp.x = x;
            wlp.y = y;
        }

        if (wlp.x < 0) {
            wlp.x = 0;
        } else if (wlp.x > screenSize.x - width) {
            wlp.x = screenSize.x - width;
        }
        if (wlp.y < 0) {
            wlp.y = 0;
        } else if (wlp.y > screenSize.y - height) {
            wlp.y = screenSize.y - height;
        }

        // Except for a centred move without snap, the button jumps to the edge nearest the raw x,
        // y and the result is saved; a centred move without snap only updates position and is not
        // saved.
        if ((!snap) || (!center)) {
            final int[] dists = new int[]{
                    x,
                    y,
                    screenSize.x - x,
                    screenSize.y - y
            };
            var shortest = Integer.MAX_VALUE;
            var which = 0;
            // Strict less-than means ties go to the earlier edge. Example on 1080x2340 with x 100,
            // y 1200: distances 100, 1200, 980, 1140, so it docks to the left edge.
            for (var i = 0; i < dists.length; i++) {
                if (dists[i] < shortest) {
                    shortest = dists[i];
                    which = i;
                }
            }
            switch (which) {
                case 0:
                    wlp.x = 0;
                    break;
                case 1:
                    wlp.y = 0;
                    break;
                case 2:
                    wlp.x = screenSize.x - width;
                    break;
                case 3:
                    wlp.y = screenSize.y - height;
                    break;
            }
            side = (x < screenSize.x / 2 ? 0 : 1);
            position.set(wlp.x, wlp.y);
            savePosition();
        } else {
            position.set(wlp.x, wlp.y);
        }
        window.setAttributes(wlp);
    }

    /**
     * Only a change in the computed state is saved and redrawn; reaching show with visible false
     * just removes the old dialog.
     */
    void updateVisibility() {
        final boolean shouldShow = settingEnabled && enabled;
        if (shouldShow != visible) {
            visible = shouldShow;
            context.getSharedPreferences("show_s_btn", Context.MODE_PRIVATE).edit().putString("laststate", visible ? "show" : "hide").apply();
            show();
        }
    }

    /**
     * Always tears down the old dialog first, so a call is safe when nothing is shown and cancels
     * any running fade.
     */
    void show() {
        hide();
        if (visible) {
            width = context.getResources().getDimensionPixelSize(R.dimen.s_btn_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.s_btn_height);
            portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            windowManager.getDefaultDisplay().getSize(screenSize);

            final var inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.s_layout, null);
            view.setOnTouchListener(touchListener);
            dialog = new Dialog(context, ThemeConfig.themePanelVolume);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setTitle("SDock");
            dialog.setContentView(view);
            dialog.setOnDismissListener(new EmptyDismissListener(this));

            val w = dialog.getWindow();
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            val wlp = w.getAttributes();
            wlp.token = null;
            wlp.type = ThemeConfig.typePresentWindow;
            // Top-left gravity makes the window's x and y offsets from the screen's top-left
            // corner, the same frame moveTo and the saved positions use.
            w.setGravity(Gravity.LEFT | Gravity.TOP);
            wlp.width = width;
            wlp.height = height;
            wlp.alpha = 1.0f;
            w.setAttributes(wlp);

            // Not touch modal and not focusable, so touches outside the button reach the windows
            // below it.
            w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window = w;

            loadPosition();
            // Passing false for both flags makes the loaded position snap to the nearest edge and
            // be saved again.
            moveTo(false, position.x, position.y, false);
            dialog.show();

            // The reminder appears on the first successful show of each controller instance only.
            if (!firstShown) {
                firstShown = true;
                reminder.show();
            }

            fadeTask.scheduleFade(3500);
        }
    }

    void hide() {
        if (dialog != null) {
            // Restores full opacity and cancels the pending fade before the window goes away.
            fadeTask.restore();
            dialog.dismiss();
            dialog = null;
        }
    }

    void loadPosition() {
        portraitSaved = portrait;
        if (portraitSaved) {
            // Portrait default is the right edge, vertically centred; landscape default is
            // horizontally centred at the bottom. Example: screen 1080x2340 and button 100x200
            // gives portrait default 980, 1070.
            int default_x = screenSize.x - width, default_y = (screenSize.y - height) / 2;
            position.x = prefs.getInt("cfg_sbtn_port_x", default_x);
            position.y = prefs.getInt("cfg_sbtn_port_y", default_y);
        } else {
            int default_x = (screenSize.x - width) / 2, default_y = screenSize.y - height;
            position.x = prefs.getInt("cfg_sbtn_land_x", default_x);
            position.y = prefs.getInt("cfg_sbtn_land_y", default_y);
        }
    }

    void savePosition() {
        if (portraitSaved) {
            prefs.putInt("cfg_sbtn_port_x", position.x);
            prefs.putInt("cfg_sbtn_port_y", position.y);
        } else {
            prefs.putInt("cfg_sbtn_land_x", position.x);
            prefs.putInt("cfg_sbtn_land_y", position.y);
        }
    }
}
