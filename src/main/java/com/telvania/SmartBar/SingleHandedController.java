/*
 * Manages a floating panel that mirrors the default display at a scaled size, framed by top and
 * bottom bars with buttons. layoutPanel is the one place geometry is computed: it clamps the panel
 * to the screen, sizes the mirror frame, sets the input touch rectangle to the mirror area and
 * saves x, y, scale and inner size under the cfg_shopm_ keys. resize, moveTo and updateDock read
 * those saved values back before calling it. setShown drives applyVisibility, which builds the
 * dialog on demand or tears it down, and reset drops every view reference.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvania.ui.SmartShowThumbnailView;

import lombok.val;

public class SingleHandedController {
    /**
     * Bounds for resize only; layoutPanel clamps separately to 10..90. With clampScale false, a
     * step past either bound is refused instead of wrapping to the other end.
     */
    private static int maxScale = 80;
    private static int minScale = 40;
    private static boolean clampScale = false;

    private final Context context;
    final Handler handler;
    private final LayoutInflater inflater;
    private final DisplayManager displayManager;
    final InputInjector inputInjector;

    private final AppPreferences prefs;

    final boolean hasNavBar;
    /**
     * 1 keeps the bottom bar expanded, 2 keeps it collapsed; createView rewrites any other value
     * to 0, which follows the navigation bar.
     */
    int mode;

    private LinearLayout fullPanel = null;
    private LinearLayout topBar = null;
    LinearLayout bottomBar = null;
    private FrameLayout mirrorFrame = null;
    private ImageView dockButton = null;
    private SmartShowThumbnailView mirror = null;

    private Dialog dialog = null;

    private boolean shown = false;
    private boolean onRight = false;

    private ButtonListener buttonListener = new ButtonListener(this);

    int bottomBarHeight = 0;
    HeightCollapser autoHide = new HeightCollapser(this);

    /**
     * Set by SystemUiVisibilityListener and cleared at the start of each createView.
     */
    boolean navHidden;

    public SingleHandedController(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.prefs = new AppPreferences(this.context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        this.inputInjector = new InputInjector(this.context, handler);

        // When the navigation bar resource cannot be read, the panel is treated as having no
        // navigation bar.
        boolean hasnav = false;
        try {
            hasnav = this.context.getResources().getBoolean(ThemeConfig.navigationBarConfig);
        } catch (Exception e) {
        }
        hasNavBar = hasnav;
        this.mode = ThemeConfig.shopmBottomBarMode;
    }

    /**
     * Changes the scale percentage by d, keeping the bottom edge fixed. Example: p 70, d +10, fh
     * 500, y 500 gives p 80, newFh 80*500/70 = 571 and newY 500+500-571 = 429; d +20 would give
     * 90, above maxScale, so nothing happens.
     */
    void resize(int d) {
        final int x, y;
        x = prefs.getInt("cfg_shopm_x", 500);
        y = prefs.getInt("cfg_shopm_y", 500);
        int p = prefs.getInt("cfg_shopm_p", 70);
        int fw = prefs.getInt("cfg_shopm_fw", 200);
        int fh = prefs.getInt("cfg_shopm_fh", 500);
        val point = new Point();
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(point);
        final int oldP = p;
        p += d;
        // With clampScale true, overshooting wraps around: above 80 becomes 40 and below 40
        // becomes 80.
        if (p > maxScale) {
            if (clampScale) {
                p = minScale;
            } else {
                return;
            }
        }
        if (p < minScale) {
            if (clampScale) {
                p = maxScale;
            } else {
                return;
            }
        }
        // Saved width and height are scaled by the ratio of new to old percentage with integer
        // division, so 200 at 70 to 80 becomes 228.
        fw = p * fw / oldP;
        final int newFh = p * fh / oldP;
        final int newX, newY;
        // onRight puts the panel at x 0; otherwise it sits flush with the screen's right edge.
        newX = (onRight ? 0 : point.x - fw);
        newY = y + fh - newFh;
        layoutPanel(newX, newY < 0 ? 0 : newY, p);
    }

    /**
     * Only the vertical position is taken as given; x snaps to 0 or to the right edge depending on
     * which half of the screen newx falls in. updateDock then recomputes the dock side from the
     * newly saved x without another layout.
     */
    void moveTo(int newx, int newy) {
        val p = prefs.getInt("cfg_shopm_p", 70);
        val fw = prefs.getInt("cfg_shopm_fw", 200);
        val point = new Point();
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(point);
        layoutPanel((newx < point.x / 2 ? 0 : point.x - fw), newy, p);
        updateDock(true, false);
    }

    /**
     * Does nothing until createView has built the dialog and every view. The caller's percentage
     * is forced into 10..90 before use.
     */
    private void layoutPanel(int newX, int newY, int p) {
        val fp = fullPanel;
        val m = mirror;
        val top = topBar;
        val bottom = bottomBar;
        val mf = mirrorFrame;
        if (dialog == null || fp == null || m == null || top == null || bottom == null || mf == null) {
            return;
        }

        p = (p > 90 ? 90 : (p < 10 ? 10 : p));
        val px = new Point();
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(px);

        final int topHeight, bottomHeight, panelWidth, panelHeight;
        // The mirror area takes p percent of each screen dimension, so it keeps the screen's
        // aspect ratio; padding and both bar heights are added around it. Example: 1080x2340 at 70
        // gives a 756x1638 mirror area.
        panelWidth = px.x * p / 100 + fp.getPaddingLeft() + fp.getPaddingRight();
        topHeight = top.getLayoutParams().height;
        bottomHeight = bottom.getLayoutParams().height;
        panelHeight = px.y * p / 100 + fp.getPaddingTop() + fp.getPaddingBottom() + topHeight + bottomHeight;

        Rect panel = new Rect(newX, newY, newX + panelWidth, newY + panelHeight);

        // Out-of-range positions slide the whole panel back on screen rather than shrinking it;
        // moveTo's right-edge x, based on the narrower inner width, is pulled back by the
        // right-edge check.
        if (newX < 0) {
            panel.left = 0;
            panel.right = panelWidth;
        }
        if (panel.right > px.x) {
            panel.right = px.x;
            panel.left = panel.right - panelWidth;
        }
        if (newY < 0) {
            panel.top = 0;
            panel.bottom = panelHeight;
        }
        if (panel.bottom > px.y) {
            panel.bottom = px.y;
            panel.top = panel.bottom - panelHeight;
        }

        // The inner rectangle is the panel minus padding and both bars, which is exactly where the
        // mirror frame lies.
        Rect inner = new Rect(panel.left + fp.getPaddingLeft(), panel.top + topHeight + fp.getPaddingTop(),
                panel.right - fp.getPaddingRight(), panel.bottom - fp.getPaddingBottom() - bottomHeight);

        ViewGroup.LayoutParams lp = mf.getLayoutParams();
        lp.width = inner.width();
        lp.height = inner.height();
        mf.setLayoutParams(lp);

        // The panel wraps its children, so the mirror frame size set above determines its overall
        // size.
        lp = fp.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fp.setLayoutParams(lp);

        fp.setX(panel.left);
        fp.setY(panel.top);

        // Touches inside the mirror area are handed to InputInjector's transcode rectangle.
        inputInjector.setTouchRect(inner);

        // Saved values are the clamped ones, and fw/fh hold the inner mirror size, not the full
        // panel size.
        prefs.putInt("cfg_shopm_x", panel.left);
        prefs.putInt("cfg_shopm_y", panel.top);
        prefs.putInt("cfg_shopm_p", p);
        prefs.putInt("cfg_shopm_fw", inner.width());
        prefs.putInt("cfg_shopm_fh", inner.height());
    }

    /**
     * Chooses which side the panel docks to from the saved x and inner width, and updates the dock
     * icon. relayout false changes only onRight and the icon.
     */
    void updateDock(boolean checkRatio, boolean relayout) {
        boolean right;
        int newX;

        int x = prefs.getInt("cfg_shopm_x", 500);
        int newY = prefs.getInt("cfg_shopm_y", 500);
        int p = prefs.getInt("cfg_shopm_p", 70);
        int fw = prefs.getInt("cfg_shopm_fw", 200);
        val point = new Point();
        displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(point);

        right = this.onRight;
        newX = 0;
        // Example: screen width 1080, x 600, fw 200 gives centre 700, at or past 540, so right is
        // false and newX 880.
        if (checkRatio) {
            if (x + fw / 2 >= point.x / 2) {
                right = false;
                newX = point.x - fw;
            } else {
                right = true;
            }
        } else {
            // The test here is the reverse of the one above, so the same panel lands on the
            // opposite side: for centre 700 right becomes true and newX 0.
            if ((x + fw / 2) < point.x / 2) {
                right = false;
                newX = point.x - fw;
            } else {
                right = true;
            }
        }
        if (relayout) {
            layoutPanel(newX, newY, p);
        }

        onRight = right;
        if (dockButton != null) {
            dockButton.setImageResource(right ? R.drawable.shopm_dock_r : R.drawable.shopm_dock_l);
        }
    }

    /**
     * Builds the panel dialog and its views, wires the buttons, chooses the bottom bar state and
     * finishes with a full layout through updateDock(true, true).
     */
    private void createView() {
        val root = inflater.inflate(R.layout.single_handed_operation_mode, null);

        fullPanel = root.findViewById(R.id.shopm_full_panel);
        mirror = root.findViewById(R.id.shopm_mirror);
        // The mirror only shows the default display; touch and sync are turned off on it.
        mirror.setTouchEnabled(false);
        mirror.setSyncEnabled(false);
        mirror.setDisplayId(Display.DEFAULT_DISPLAY);
        final var top = topBar = root.findViewById(R.id.shopm_top_bar);
        bottomBar = root.findViewById(R.id.shopm_bottom_bar);
        mirrorFrame = root.findViewById(R.id.shopm_mirror_frame);

        val close = root.findViewById(R.id.shopm_btn_close);
        close.setOnClickListener(buttonListener);

        val dock = root.findViewById(R.id.shopm_btn_dock);
        dockButton = (ImageView) dock;
        dock.setOnClickListener(buttonListener);

        val sizeUp = root.findViewById(R.id.shopm_btn_size_up);
        sizeUp.setOnClickListener(buttonListener);
        val sizeDown = root.findViewById(R.id.shopm_btn_size_down);
        sizeDown.setOnClickListener(buttonListener);

        val volUp = root.findViewById(R.id.shopm_btn_volup);
        volUp.setOnClickListener(buttonListener);
        val volDown = root.findViewById(R.id.shopm_btn_voldown);
        volDown.setOnClickListener(buttonListener);

        val recent = root.findViewById(R.id.shopm_btn_recent);
        recent.setOnTouchListener(buttonListener);
        val back = root.findViewById(R.id.shopm_btn_back);
        back.setOnTouchListener(buttonListener);
        val home = root.findViewById(R.id.shopm_btn_home);
        home.setOnTouchListener(buttonListener);
        val menu = root.findViewById(R.id.shopm_btn_menu);
        menu.setOnTouchListener(buttonListener);

        // The top bar also gets touch events, alongside the four navigation buttons that use touch
        // rather than click.
        top.setOnTouchListener(buttonListener);

        final Dialog d = new Dialog(context, ThemeConfig.themePanelVolume);
        dialog = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setOnDismissListener(new SingleHandedDismissListener(this));

        val w = d.getWindow();
        w.setBackgroundDrawableResource(R.color.color_dialog_bg_transparent);
        val wlp = w.getAttributes();
        // The window has no token and uses the window type from ThemeConfig, covering the whole
        // screen without taking focus.
        wlp.token = null;
        wlp.type = ThemeConfig.typeDisplayThumbnail;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        w.setAttributes(wlp);

        // Recorded from the layout before the mode switch below calls autoHide.
        bottomBarHeight = bottomBar.getLayoutParams().height;

        val currentVis = wlp.systemUiVisibility;
        navHidden = false;

        switch (mode) {
            case 1:
                autoHide.expand();
                break;
            case 2:
                autoHide.collapse();
                break;
            // Auto mode: without a navigation bar the bottom bar is expanded; with one and
            // auto-hide on, it starts collapsed while the navigation flag is clear and expanded
            // while it is set, then follows visibility changes.
            default:
                mode = 0;
                if (hasNavBar) {
                    if (ThemeConfig.shopmBottomBarAutoHide) {
                        navHidden = false;
                        if ((currentVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            autoHide.collapse();
                        } else {
                            autoHide.expand();
                        }
                        w.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
                    } else {
                        autoHide.collapse();
                    }
                } else {
                    autoHide.expand();
                }
                break;
        }

        // The first layout happens here, once all views exist, because layoutPanel returns early
        // until then.
        updateDock(true, true);
    }

    /**
     * Called from the dismiss listener and from applyVisibility; clears the touch rectangle and
     * marks the panel hidden so the next show builds a fresh dialog.
     */
    final void reset() {
        inputInjector.setTouchRect(null);
        dialog = null;
        fullPanel = null;
        mirror = null;
        topBar = null;
        bottomBar = null;
        mirrorFrame = null;
        dockButton = null;
        shown = false;
    }

    private void applyVisibility() {
        if (!shown) {
            val d = dialog;
            if (d != null) {
                // The listener is removed before dismissing so reset runs once here directly
                // rather than again from onDismiss.
                d.setOnDismissListener(null);
                d.hide();
                d.dismiss();
                reset();
            }
        } else {
            // A dialog is built only when none exists, so repeated shows reuse it.
            if (dialog == null) {
                createView();
            }
            val d = dialog;
            if (d != null) {
                d.show();
            }
        }
    }

    void toggle() {
        setShown(!shown);
    }

    /**
     * Hiding and showing again rebuilds the panel for the new screen size; nothing happens while
     * it is hidden.
     */
    void onConfigChanged(Configuration newConfig) {
        if (shown) {
            setShown(false);
            setShown(true);
        }
    }

    /**
     * Setting the current value again does nothing.
     */
    void setShown(boolean value) {
        if (shown != value) {
            shown = value;
            applyVisibility();
        }
    }
}
