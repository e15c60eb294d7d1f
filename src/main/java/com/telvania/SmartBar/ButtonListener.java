package com.telvania.SmartBar;

import android.view.MotionEvent;
import android.view.View;

class ButtonListener implements View.OnClickListener, View.OnTouchListener {
    final SingleHandedController owner;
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
                owner.inputInjector.tapKey(24);
                return;
            case R.id.shopm_btn_voldown:
                owner.inputInjector.tapKey(25);
                return;
            default:
                return;
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        int action = event.getAction();
        int keyCode = -1;
        switch (id) {
            case R.id.shopm_btn_back:
                keyCode = 4;
                break;
            case R.id.shopm_btn_home:
                keyCode = 3;
                break;
            case R.id.shopm_btn_menu:
                keyCode = 82;
                break;
            case R.id.shopm_btn_recent:
                keyCode = 187;
                break;
        }
        if (keyCode >= 0 && owner.navHidden) {
            owner.autoHide.scheduleCollapse();
        }
        if (action == 2) {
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
        if (action == 0) {
            if (keyCode >= 0) {
                pressedKey = owner.inputInjector.startRepeat(keyCode);
            }
        } else if (action == 1 || action == 3) {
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
        return true;
    }
}
