/*
 * Shows a floating control panel dialog with switch, fit, mute, move, exit and home buttons that
 * act on whichever of two screens is focused. show rebuilds the dialog each time: it dismisses any
 * old one, inflates the layout, rebinds the buttons through the ButtonRegistry and sets up the
 * window. applyStatus reads status extras from an Intent, updateLayout turns that state into
 * button visibility, icons and window gravity, and a handler task hides the panel 2 seconds after
 * the last layout pass or button click.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvania.settings.SmartShowManagerProxy;

public class ControlPanel {
    /**
     * Desired visibility; show builds the dialog only when true, and the dismiss listener and hide
     * task set it back to false.
     */
    boolean visible;
    Dialog dialog;
    private Context context;
    /**
     * Move button hidden on screen 0 and on screen 1; both start hidden until applyStatus reports
     * otherwise.
     */
    private boolean moveHiddenOnScreen0;
    private boolean moveHiddenOnScreen1;
    private boolean switchHidden;
    private View panelView = null;
    private View switchView = null;
    private View homeView = null;
    private View fitView = null;
    private ImageView moveView = null;
    /**
     * One shared action per button kind; the registry reattaches them to fresh views each time the
     * layout is inflated.
     */
    private ButtonRegistry buttons = new ButtonRegistry(this);
    private ButtonAction switchAction = new SwitchAction(this);
    private ButtonAction fitAction = new FitAction(this);
    private ButtonAction muteAction = new MuteAction(this);
    private ButtonAction moveAction = new MoveAction(this);
    private ButtonAction exitAction = new ExitAction(this);
    private ButtonAction homeAction = new HomeAction(this);
    /**
     * Index into each button's states; refreshed from settings in initButtons and updateLayout.
     */
    private int focusedScreen = 0;
    /**
     * Set by applyStatus so the next fit-button attach shows the highlighted icon; FitAction
     * clears it after use.
     */
    boolean fitActive = false;
    /**
     * 0 places the panel by focused screen, 1 and 2 pin it to one side; see updateLayout.
     */
    private int splitbarPosition = 0;
    Handler handler = null;
    Runnable hideTask = new HideRunnable(this);
    SmartShowManagerProxy settings = SmartShowManagerProxy.getInstance();
    AudioManager audioManager;
    /**
     * Persists how many times the fit highlight has been shown.
     */
    private AppPreferences displayModeStore;

    public ControlPanel(Context context, BarManager barManager) {
        this.context = context;
        visible = false;
        moveHiddenOnScreen0 = true;
        moveHiddenOnScreen1 = true;
        switchHidden = false;
        handler = new Handler();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        displayModeStore = new AppPreferences(context);
    }

    /**
     * Returns null until show inflates the panel and after dismiss clears it.
     */
    View findView(int id) {
        if (panelView == null) return null;
        return panelView.findViewById(id);
    }

    /**
     * focusedScreen is read first because binding runs each action's onAttach with the focused screen
     * as the state index. Every button has two states, one per screen, both starting at 0.
     */
    void initButtons() {
        focusedScreen = settings.getFocusedScreen(0);

        buttons.bindButton(R.id.cp_btn_switch, switchAction, 2, 0);
        buttons.bindButton(R.id.cp_btn_fit, fitAction, 2, 0);
        buttons.bindButton(R.id.cp_btn_mute, muteAction, 2, 0);
        buttons.bindButton(R.id.cp_btn_exit, exitAction, 2, 0);

        fitView = findView(R.id.cp_btn_fit);

        // With cpNoHome the home view is hidden and homeView stays null, so updateLayout leaves it
        // alone.
        if (!ThemeConfig.cpNoHome) {
            buttons.bindButton(R.id.cp_btn_home, homeAction, 2, 0);
            homeView = findView(R.id.cp_btn_home);
        } else {
            View view = findView(R.id.cp_btn_home);
            if (view != null) view.setVisibility(View.GONE);
            homeView = null;
        }

        // Same for the move button; its icon changes in updateLayout, hence the ImageView cast.
        if (!ThemeConfig.cpNoMove) {
            buttons.bindButton(R.id.cp_btn_move, moveAction, 2, 0);
            moveView = (ImageView) findView(R.id.cp_btn_move);
        } else {
            View view = findView(R.id.cp_btn_move);
            if (view != null) view.setVisibility(View.GONE);
            moveView = null;
        }
    }

    /**
     * Each extra is optional and parsed only when present; status_control_panel is expected to
     * hold at least three comma-separated fields and status_splitbar_position at least two.
     */
    void applyStatus(Intent intent) {
        String statusValue = intent.getStringExtra("status_control_panel");
        if (statusValue != null) {
            String[] values = statusValue.split(",");
            // Fields in order: 1 shows and 0 hides the move button on screen 0, the same for
            // screen 1, then the switch button; any other value keeps the current setting.
            if ("1".equals(values[0])) {
                moveHiddenOnScreen0 = false;
            } else if ("0".equals(values[0])) {
                moveHiddenOnScreen0 = true;
            }
            if ("1".equals(values[1])) {
                moveHiddenOnScreen1 = false;
            } else if ("0".equals(values[1])) {
                moveHiddenOnScreen1 = true;
            }
            if ("1".equals(values[2])) {
                switchHidden = false;
            } else if ("0".equals(values[2])) {
                switchHidden = true;
            }
        }

        String splitbarValue = intent.getStringExtra("status_splitbar_position");
        if (splitbarValue != null) {
            String[] values = splitbarValue.split(",");
            // Only the second field is read: 0 maps to 1, 1 to 2 and -1 to 0; e.g. second field 1
            // gives splitbarPosition 2, which updateLayout places at the top in portrait or on the
            // left in landscape.
            if ("0".equals(values[1])) {
                splitbarPosition = 1;
            } else if ("1".equals(values[1])) {
                splitbarPosition = 2;
            } else if ("-1".equals(values[1])) {
                splitbarPosition = 0;
            }
        }

        String adjustValue = intent.getStringExtra("need_adjust_displaymode");
        if (adjustValue != null) {
            // The value must be a decimal integer for parseInt.
            int needAdjust = Integer.parseInt(adjustValue);
            int currentMode = settings.getFocusedScreen(0);
            int highlightCount = displayModeStore.getFitHlCount();
            // The fit highlight appears only while the panel is hidden, at most 10 times, and only
            // when the requested mode is non-negative and equals the focused screen; e.g. with
            // count 9 it shows once more and stores 10, after which this branch is skipped.
            if (highlightCount < 10 && !this.visible && needAdjust >= 0 && needAdjust == currentMode) {
                // Must precede setVisible, which builds the dialog and lets FitAction read
                // fitActive while attaching.
                setFitActive(true);
                setVisible(true);
                displayModeStore.setFitHlCount(highlightCount + 1);
                Log.d("WALA", "need_adjust_displaymode:adjusted: " + highlightCount);
            } else {
                Log.d("WALA", "need_adjust_displaymode:notshown: " + highlightCount);
            }
        }

        // Applies the new flags to a panel already on screen; it returns at once when hidden.
        updateLayout();
    }

    /**
     * Disabling the split bar unmutes both screens, hides the panel and resets the mute button's
     * per-screen states to 0 to match.
     */
    void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            settings.muteScreen(0, 0, false);
            settings.muteScreen(0, 1, false);
            setVisible(false);
            ControlButton button = buttons.findButton(R.id.cp_btn_mute);
            if (button != null) {
                button.resetStates(true, 2, 0);
            }
        }
    }

    int getFocusedScreen() {
        return focusedScreen;
    }

    /**
     * Rebuilds only on a change, so repeated calls with the same value do nothing; refresh forces
     * a rebuild.
     */
    void setVisible(boolean shouldShow) {
        if (this.visible == shouldShow) {
            return;
        }
        this.visible = shouldShow;
        this.show();
    }

    void refresh() {
        this.show();
    }

    void setFitActive(boolean value) {
        this.fitActive = value;
    }

    void show() {
        if (dialog != null) {
            // The old listener is removed first so PanelDismissListener cannot reset visible and
            // clear the new dialog reference.
            dialog.setOnDismissListener(null);
            this.dismiss();
        }

        if (this.visible) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view tree each time; findView, switchView and initButtons depend on it.
            this.panelView = inflater.inflate(R.layout.control_panel, null);
            this.switchView = findView(R.id.cp_btn_switch);

            initButtons();

            this.dialog = new Dialog(this.context, ThemeConfig.themePanelVolume);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setTitle("ControlPanel");
            this.dialog.setContentView(this.panelView);
            this.dialog.setCanceledOnTouchOutside(true);
            // Outside touches cancel the dialog, and the listener then marks the panel hidden and
            // stops the hide timer.
            this.dialog.setOnDismissListener(new PanelDismissListener(this));

            Window window = this.dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is not tied to an activity token; its type comes from ThemeConfig.
            params.token = null;
            params.type = ThemeConfig.typeControlPanelWindow;

            window.setGravity(Gravity.CENTER);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // visible and dialog are both set here, so updateLayout runs and replaces the CENTER
            // gravity above with the final placement.
            updateLayout();
            this.dialog.show();
            scheduleHide();
        }
    }

    /**
     * When shown, show rebuilds for the new configuration; when hidden, show only drops any
     * leftover dialog and updateLayout returns at once.
     */
    void onConfigChanged(boolean portrait) {
        show();
        updateLayout();
    }

    /**
     * Detaches buttons first so actions get onDetach while their views still exist; the pending
     * hide is cancelled even without a dialog.
     */
    void dismiss() {
        if (dialog != null) {
            buttons.detachAll();
            dialog.dismiss();
            dialog = null;
            panelView = null;
            switchView = null;
            moveView = null;
        }
        handler.removeCallbacks(this.hideTask);
    }

    void updateLayout() {
        if (!visible || dialog == null) {
            return;
        }

        // Re-read here so icons and placement follow a focus change while the panel is shown.
        focusedScreen = settings.getFocusedScreen(0);
        boolean isPortrait = (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        if (switchView != null) {
            switchView.setVisibility(switchHidden ? View.INVISIBLE : View.VISIBLE);
        }

        // An idler screen, reported as "1", hides the home and fit buttons; INVISIBLE keeps their
        // space in the layout.
        String isIdler = settings.getParameters("parameter_is_idler:" + focusedScreen);

        if (homeView != null) {
            if (isIdler != null && isIdler.equals("1")) {
                homeView.setVisibility(View.INVISIBLE);
            } else {
                homeView.setVisibility(View.VISIBLE);
            }
        }

        if (fitView != null) {
            if (isIdler != null && isIdler.equals("1")) {
                fitView.setVisibility(View.INVISIBLE);
            } else {
                fitView.setVisibility(View.VISIBLE);
            }
        }

        // The arrow points toward the other screen: screen 0 sits top or left, so it shows down in
        // portrait and right in landscape.
        if (moveView != null) {
            if (isPortrait) {
                if (focusedScreen == 0) {
                    moveView.setImageResource(R.drawable.cp_down);
                } else {
                    moveView.setImageResource(R.drawable.cp_up);
                }
            } else {
                if (focusedScreen == 0) {
                    moveView.setImageResource(R.drawable.cp_right);
                } else {
                    moveView.setImageResource(R.drawable.cp_left);
                }
            }

            if (focusedScreen == 0) {
                moveView.setVisibility(moveHiddenOnScreen0 ? View.INVISIBLE : View.VISIBLE);
            } else {
                moveView.setVisibility(moveHiddenOnScreen1 ? View.INVISIBLE : View.VISIBLE);
            }
        }

        Window window = dialog.getWindow();
        // cpAlignment 0 pins the panel to the right edge in portrait and the top edge in
        // landscape; any other value centers it.
        int alignment = Gravity.CENTER;
        if (ThemeConfig.cpAlignment == 0) {
            alignment = isPortrait ? Gravity.RIGHT : Gravity.TOP;
        }

        // Place the panel on the side of the split bar / focused screen.
        int position = 0;
        // E.g. portrait with splitbarPosition 1 and cpAlignment 0 gives RIGHT|BOTTOM.
        if (splitbarPosition == 2) {
            position = isPortrait ? Gravity.TOP : Gravity.LEFT;
        } else if (splitbarPosition == 1) {
            position = isPortrait ? Gravity.BOTTOM : Gravity.RIGHT;
        } else {
            if (focusedScreen == 0) {
                position = isPortrait ? Gravity.TOP : Gravity.LEFT;
            } else {
                position = isPortrait ? Gravity.BOTTOM : Gravity.RIGHT;
            }
        }

        window.setGravity(alignment | position);
        // Each layout pass restarts the 2-second auto-hide.
        scheduleHide();
    }

    /**
     * Removing first keeps a single pending hide, so the panel hides 2000 ms after the last call.
     */
    void scheduleHide() {
        handler.removeCallbacks(this.hideTask);
        handler.postDelayed(this.hideTask, 2000);
    }
}
