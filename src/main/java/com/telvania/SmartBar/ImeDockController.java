/*
 * Manages a small floating dock window, shown as a dialog with a system window type and driven by
 * command extras on intents. handleIntent turns those extras into enable, visibility and focus
 * changes. Enabling builds the dialog and disabling tears it down, while visibility only shows or
 * hides the existing dialog. Focus and configuration changes reposition the window. The window,
 * drag flag, touch point and display metrics are package-private so DragTouchListener can move the
 * window directly.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImeDockController {
    /**
     * Window of the most recently built dialog, read and moved by DragTouchListener.
     */
    Window window;
    boolean dragging = false;
    float touchStartY;
    float touchStartX;
    DisplayMetrics displayMetrics;
    final View.OnTouchListener touchListener = new DragTouchListener(this);
    private Dialog dialog;
    private View imeDockView;
    private Context context;
    private boolean portrait;
    
    private boolean enabled;
    private boolean visible;

    private int screenHeight;
    
    /**
     * 0 puts the dock at half the screen height in portrait. Any other value puts it at the top.
     */
    int focusPosition = 0;
    
    public ImeDockController(Context context) {
        this.context = context;
    }
    
    /**
     * In portrait, the position depends only on focusPosition. In landscape the window is reset to
     * (50, 50) only when ori is true, so a focus change leaves a dragged landscape position alone.
     * Example: portrait, height 1920, focus 0 gives (0, 960).
     */
    private void updatePosition(boolean ori) {
        WindowManager.LayoutParams wl = window.getAttributes();
        if (portrait) {
            if (focusPosition == 0) {
                wl.x = 0;
                wl.y = screenHeight / 2;
            } else {
                wl.x = 0;
                wl.y = 0;
            }
        } else {
            if (ori) {
                wl.x = 50;
                wl.y = 50;
            }
        }
        window.setAttributes(wl);
    }
    
    /**
     * Clears the flags and drops the dialog reference without dismissing the dialog.
     */
    void reset() {
        enabled = false;
        visible = false;
        dialog = null;
    }
    
    void setFocusPosition(int position) {
        // Acts only after a dialog has been built, since that is what sets window, and only when
        // the value actually changes.
        if (window != null && focusPosition != position) {
            focusPosition = position;
            updatePosition(false);
        }
    }
    
    void handleIntent(Intent intent) {
        String create = intent.getStringExtra("cmd_create_imedock");
        if (create != null) {
            // "1" enables the dock, and any other non-null value disables it.
            setEnabled("1".equals(create));
        }
        String show = intent.getStringExtra("cmd_show_imedock");
        if (show != null) {
            // Only "1" and "0" change visible. Any other value still re-applies the current
            // visibility.
            if ("1".equals(show)) {
              visible = true;
            } else if ("0".equals(show)) {
              visible = false;
            }
            updateVisibility();
        }
        String focusHint = intent.getStringExtra("status_focus_hint");
        if (focusHint != null) {
            // The hint is read as comma-separated "name:value" pairs, and the integer after the
            // colon in the first pair becomes the focus position. Example: "pos:1,x:2" gives 1. A
            // first pair with no colon, or with a non-numeric value, throws out of handleIntent.
            setFocusPosition(Integer.parseInt(focusHint.split(",")[0].split(":")[1]));
        }
    }

    /**
     * The config argument is never read. Metrics and orientation are re-read from the window
     * manager and resources, which is why createDialog can pass null.
     */
    void onConfigurationChanged(Configuration config) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // Metrics are refreshed every time, but orientation and position are updated only while a
        // dialog exists.
        if (dialog != null) {
            portrait =  context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            updatePosition(true);
        }
    }
    
    void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            // Runs only on a real change. createDialog dismisses the old dialog and builds a new
            // one only when the dock is enabled.
            createDialog();
        }
    }
    
    void updateVisibility() {
        if (dialog != null) {
            if (visible) {
                // hide keeps the dialog so it can be shown again. Only dismissDialog destroys it.
                dialog.show();
            } else {
                dialog.hide();
            }
        }
    }
    
    void createDialog() {
        // The earlier dialog is dismissed first so at most one dock exists at a time.
        dismissDialog();
        if (!enabled) return;
        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imeDockView = inflater.inflate(R.layout.imedock, null);
        imeDockView.setOnTouchListener(touchListener);
        dialog = new Dialog(context, ThemeConfig.themePanelVolume);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("ImeDock");
        dialog.setContentView(imeDockView);
        dialog.setOnDismissListener(new ImeDockDismissListener(this));
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.token = null;
        wl.type = ThemeConfig.typeImeDockWindow;
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;  
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starting position, which onConfigurationChanged below replaces in portrait.
        wl.x = 50;  
        wl.y = 50;
        window.setAttributes(wl);
        // The window never takes input focus, lets touches outside it pass to windows below, and
        // still receives ACTION_OUTSIDE for those touches.
        int mImeDockViewFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.addFlags(mImeDockViewFlags);
        this.window = window;
        // Captures the display metrics and applies the orientation-based position for the new
        // dialog.
        onConfigurationChanged(null);
        // The new dialog appears only if visible is already true.
        updateVisibility();
    }
    
    void dismissDialog() {
        if (dialog != null) {
            // Triggers ImeDockDismissListener, which changes nothing.
            dialog.dismiss();
            dialog = null;
        }
    }
}
