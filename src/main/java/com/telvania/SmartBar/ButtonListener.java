/*
 * Handles the buttons of the SingleHandedController window. Clicks close, resize, dock or tap a
 * volume key. Touches on the four navigation buttons inject a repeating key press while held, and
 * moving or releasing on the top bar moves the window. A navigation-key touch also reschedules the
 * bottom bar collapse when navHidden is set.
 */
package com.telvania.SmartBar;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

class ButtonListener implements View.OnClickListener, View.OnTouchListener {
    final SingleHandedController owner;
    /**
     * Handle returned by startRepeat for the key currently held; null when no key is down.
     */
    private Object pressedKey;

    ButtonListener(SingleHandedController controller) {
        owner = controller;
        pressedKey = null;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopm_btn_close:
                owner.setShown(false);
                return;
            case R.id.shopm_btn_size_down:
                owner.resize(-10);
                return;
            case R.id.shopm_btn_size_up:
                owner.resize(10);
                return;
            case R.id.shopm_btn_dock:
                owner.updateDock(false, true);
                return;
            case R.id.shopm_btn_volup:
                owner.inputInjector.tapKey(KeyEvent.KEYCODE_VOLUME_UP);
                return;
            case R.id.shopm_btn_voldown:
                owner.inputInjector.tapKey(KeyEvent.KEYCODE_VOLUME_DOWN);
                return;
            default:
                return;
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        int action = event.getAction();
        // -1 marks a view that is not a navigation key, so the key-injection steps below are
        // skipped.
        int keyCode = -1;
        switch (id) {
            case R.id.shopm_btn_back:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            case R.id.shopm_btn_home:
                keyCode = KeyEvent.KEYCODE_HOME;
                break;
            case R.id.shopm_btn_menu:
                keyCode = KeyEvent.KEYCODE_MENU;
                break;
            case R.id.shopm_btn_recent:
                keyCode = KeyEvent.KEYCODE_APP_SWITCH;
                break;
        }
        // Every phase of a navigation-key touch restarts the collapse timer, keeping the bottom
        // bar shown while it is in use.
        if (keyCode >= 0 && owner.navHidden) {
            owner.autoHide.scheduleCollapse();
        }
        // Dragging the top bar moves the window to the finger's screen position on each move
        // event, and once more on release.
        if (action == MotionEvent.ACTION_MOVE) {
            switch (id) {
                case R.id.shopm_top_bar:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    owner.moveTo(x, y);
                    break;
                default:
                    break;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (keyCode >= 0) {
                pressedKey = owner.inputInjector.startRepeat(keyCode);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Stops the repeat only if one was started, then clears the handle so a later UP or
            // CANCEL does nothing.
            if (keyCode >= 0 && pressedKey != null) {
                owner.inputInjector.stopRepeat(pressedKey);
                pressedKey = null;
            }
            if (id == R.id.shopm_top_bar) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                owner.moveTo(x, y);
            }
        }
        // Returning true consumes every touch, so for views using this touch listener the
        // framework's own touch handling, including click dispatch, does not run.
        return true;
    }
}
