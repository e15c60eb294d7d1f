/*
 * Shows a transparent, non-touchable overlay dialog that marks the screen area under a drag, and
 * picks the screen a drop lands on. setTouch records the touch point and toggles a visible flag,
 * and each call to show then creates, moves or dismisses the dialog to match. The area is the
 * settings service's rect for the screen under the point; without one it covers the whole display
 * for the home app or excluded apps, or otherwise the half under the touch. updateScreenSize must
 * run first for the fallback sizes to be right.
 */
package com.telvania.SmartBar;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import com.telvania.settings.SmartShowManagerProxy;

public class DragHolder {
    private final ActivityManager activityManager;
    private final PackageManager packageManager;
    Dialog dialog;
    private final Context context;
    private final LayoutInflater inflater;
    private final SmartShowManagerProxy settings;
    private final ConfigManager appFilter;
    boolean visible;
    /**
     * Display size in pixels, filled only by updateScreenSize and zero until then.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Last touch position, read by layoutDialog and chooseDockSide; kept when touching stops.
     */
    Point touchPoint;

    public DragHolder(Context context, ConfigManager filter) {
        this.dialog = null;
        this.touchPoint = new Point();
        this.context = context;
        this.visible = false;
        this.settings = SmartShowManagerProxy.getInstance();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.context.getPackageManager();
        this.appFilter = filter;
    }

    /**
     * Asks the package manager for HOME activities in the component's package and checks whether
     * one has the component's class name; any exception counts as not home.
     */
    static boolean isHomeActivity(ComponentName component, PackageManager manager) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.HOME");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setPackage(component.getPackageName());
        try {
            List<ResolveInfo> activities = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : activities) {
                if (info.activityInfo != null && component.getClassName().equals(info.activityInfo.name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Three cases: hidden drops the dialog, shown with an existing dialog only moves it, otherwise
     * it is built. Repeated touch moves therefore reuse one window.
     */
    void show() {
        if (!visible) {
            dismiss();
        } else if (dialog != null) {
            layoutDialog();
        } else {
            View rootView = inflater.inflate(R.layout.drag_hint, null);
            dialog = new Dialog(context, ThemeConfig.themePanelVolume);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setTitle("DragHolder");
            dialog.setContentView(rootView);
            dialog.setOnDismissListener(new DragHolderDismissListener(this));

            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = window.getAttributes();
            params.token = null;
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            // LEFT|TOP gravity makes params.x and params.y offsets from the top-left corner, as
            // layoutDialog sets them.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            window.setAttributes(params);

            layoutDialog();

            // Not focusable or touchable, so touches and key focus stay with the windows beneath;
            // layout-in-screen places it relative to the whole screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            dialog.show();
        }
    }

    /**
     * Reads the default display's metrics into screenWidth and screenHeight.
     */
    void updateScreenSize(int width, int height) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Touching stores the point and shows the overlay; releasing hides it but keeps the last
     * point.
     */
    void setTouch(int x, int y, boolean isTouching) {
        if (isTouching) {
            touchPoint.set(x, y);
            setVisibleFlag(true);
        } else {
            setVisibleFlag(false);
        }
    }

    void setVisibleFlag(boolean isVisible) {
        visible = isVisible;
        show();
    }

    /**
     * Hides the overlay first, then returns 0 or 1. With at most one screen it splits the display
     * at the midpoint of its longer side, e.g. on 1920x1080 x 960 gives 0 and x 961 gives 1; with
     * more screens it asks settings for the screen under the stored touchPoint rather than x and
     * y.
     */
    int chooseDockSide(int x, int y, boolean isVisible) {
        int side = 1;
        setVisibleFlag(false);

        if (settings.getNumberOfScreens(0) <= 1) {
            if (screenWidth > screenHeight) {
                side = (x <= screenWidth / 2) ? 0 : 1;
            } else {
                side = (y <= screenHeight / 2) ? 0 : 1;
            }
        } else {
            side = settings.getScreenOfPoint(0, touchPoint);
        }

        return side;
    }

    boolean isHomeForeground() {
        boolean isHome = false;
        // Only the top running task is checked, and its base activity decides.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() >= 1) {
            ComponentName component = tasks.get(0).baseActivity;
            isHome = isHomeActivity(component, packageManager);
        }
        return isHome;
    }

    boolean isFocusedAppExcluded() {
        boolean isExcluded = false;
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() >= 1) {
            ComponentName component = tasks.get(0).baseActivity;
            // Excluded when the ConfigManager does not allow the component or it is whitelisted;
            // either makes the fallback layout cover the whole display.
            isExcluded = !appFilter.isComponentAllowed(component) || WhitelistFilter.isWhitelisted(component);
        }
        return isExcluded;
    }

    boolean shouldHide() {
        return isFocusedAppExcluded();
    }

    int getVisibleCount() {
        return settings.getNumberOfScreens(0);
    }

    void layoutDialog() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            // The settings service gives the screen under the touch and its rect; a null rect
            // selects the fallback below.
            int screenIndex = settings.getScreenOfPoint(0, touchPoint);
            Rect screenRect = settings.getScreenRect(0, screenIndex);

            if (screenRect != null) {
                params.x = screenRect.left;
                params.y = screenRect.top;
                params.width = screenRect.width();
                params.height = screenRect.height();
            } else {
                boolean isHome = isHomeForeground();
                boolean isExcluded = shouldHide();
                int touchX = touchPoint.x;
                int touchY = touchPoint.y;

                // Home or excluded app: cover the whole display.
                if (isHome || isExcluded) {
                    params.x = 0;
                    params.y = 0;
                    params.width = screenWidth;
                    params.height = screenHeight;
                } else {
                    // Cover the half of the screen under the touch point.
                    if (screenWidth > screenHeight) {
                        // E.g. landscape 1920x1080 with touch x 1200 gives x 960, width 960,
                        // height 1080.
                        params.x = (touchX > screenWidth / 2) ? screenWidth / 2 : 0;
                        params.y = 0;
                        params.width = screenWidth / 2;
                        params.height = screenHeight;
                    } else {
                        // E.g. portrait 1080x1920 with touch y 500 gives y 0, width 1080, height
                        // 960.
                        params.y = (touchY > screenHeight / 2) ? screenHeight / 2 : 0;
                        params.x = 0;
                        params.width = screenWidth;
                        params.height = screenHeight / 2;
                    }
                }
            }

            window.setAttributes(params);
            dialog.show();
        }
    }

    /**
     * Does nothing without a dialog; the visible flag is left unchanged.
     */
    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
