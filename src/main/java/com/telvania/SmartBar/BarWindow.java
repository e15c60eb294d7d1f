/*
 * Owns one floating split-bar window and rebuilds it whenever the orientation or the active flag
 * changes, always dismissing the previous dialog first so at most one exists. refresh inflates the
 * layout and wires the bar's touch listener, the handle's menu click and a touch-region callback.
 * It then shows the content in a dialog centred on the screen. Those listeners and
 * enableDragRunnable are all built with this object, so the drag flags and handler held here are
 * open to them, and applyIntent sets dragBlocked from status broadcasts.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Proxy;

/**
 * The split bar: a window across the screen between the two halves, horizontal in portrait
 * (vertical is then true, as the bar moves up and down) and vertical in landscape. Holding and
 * dragging it shows splitHint; only the bar and its middle handle take touches.
 */
class BarWindow {
    final BarManager barManager;
    final PointF touchStart = new PointF();
    final Handler handler = new Handler();
    final Runnable enableDragRunnable = new EnableDragRunnable(this);
    final SplitBarHint splitHint;
    boolean dragging = false;
    boolean dragReady = false;
    boolean dragBlocked = false;
    boolean vertical = false;
    View contentView = null;
    private final Context context;
    private boolean active = false;
    private Dialog dialog = null;

    BarWindow(BarManager manager, Context ctx, int index) {
        barManager = manager;
        context = ctx;
        splitHint = new SplitBarHint(ctx);
    }

    /**
     * True only when both axes stay under the system touch slop. With a slop of 8 px, a move of
     * (5, 9) is not small because dy reaches 8.
     */
    boolean isSmallMove(float dx, float dy) {
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(dx) < slop && Math.abs(dy) < slop;
    }

    /**
     * The split can't be dragged while the system keeps the bar at one side: the second field of
     * status_splitbar_position is then "0" or "1" (see ControlPanel.applyStatus), and "-1" frees it.
     */
    void applyIntent(Intent intent) {
        String position = intent.getStringExtra("status_splitbar_position");
        if (position != null) {
            // With "0,1" the second field is "1", so dragBlocked becomes true; with "0,-1" it
            // becomes false. An intent without the extra leaves the flag unchanged.
            dragBlocked = !"-1".equals(position.split(",")[1]);
        }
    }

    void setPortrait(boolean portrait) {
        vertical = portrait;
        refresh();
    }

    void setActive(boolean flag) {
        active = flag;
        refresh();
    }

    /**
     * Rebuilds the window for the current orientation, or removes it while inactive.
     */
    void refresh() {
        // The hint is hidden even when the bar stays active, so a rebuilt window never starts with
        // an old hint showing.
        splitHint.setVisible(false);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // While inactive, the old window is already gone and nothing new is shown.
        if (!active) {
            return;
        }
        // A fresh view tree is inflated on every rebuild and replaces contentView, since the
        // previous tree belonged to the dismissed dialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.split_bar, null);
        contentView.findViewById(R.id.split_bar).setOnTouchListener(new BarTouchListener(this));
        contentView.findViewById(R.id.split_bar_handle).setOnClickListener(new MenuClickListener(this));
        // The listener interface is implemented at run time by a Proxy, which routes its callback
        // to TouchableRegionHandler to limit the window's touchable area.
        ViewTreeObserver.OnComputeInternalInsetsListener insets = (ViewTreeObserver.OnComputeInternalInsetsListener)
                Proxy.newProxyInstance(context.getClassLoader(),
                        new Class[]{ViewTreeObserver.OnComputeInternalInsetsListener.class}, new TouchableRegionHandler(this));
        contentView.getViewTreeObserver().addOnComputeInternalInsetsListener(insets);

        dialog = new Dialog(context, ThemeConfig.themePanelVolume);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("SplitBar");
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new BarDismissListener(this));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With no token, the window is tied to no activity; its type comes from ThemeConfig.
        lp.token = null;
        lp.type = ThemeConfig.typeSmartBarWindow;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // In portrait the bar is full width and centred vertically: with heightPixels 1920 and a
        // total size of 40, y = (1920 - 40) / 2 = 940. Landscape does the same along x.
        if (vertical) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = ThemeConfig.splitBarTotalSize;
            lp.x = 0;
            lp.y = (metrics.heightPixels - ThemeConfig.splitBarTotalSize) / 2;
        } else {
            lp.width = ThemeConfig.splitBarTotalSize;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = (metrics.widthPixels - ThemeConfig.splitBarTotalSize) / 2;
            lp.y = 0;
        }
        window.setAttributes(lp);
        // Not focusable leaves key input with the app below. Not touch modal passes touches
        // outside the window to the windows behind. Layout in screen places the window relative to
        // the whole screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.show();
    }
}
