/*
 * Lets the user drag the IME dock window around the screen. Each move shifts the window position
 * by the finger's raw-screen delta. The dragging flag and the last touch point live in the
 * controller, and every move event advances that point.
 */
package com.telvania.SmartBar;

import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
    final ImeDockController controller;

    DragTouchListener(ImeDockController ctrl) {
        controller = ctrl;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controller.dragging = true;
            controller.touchStartY = event.getRawY();
            controller.touchStartX = event.getRawX();
        }
        if (controller.dragging && event.getAction() == MotionEvent.ACTION_MOVE) {
            final Window window = controller.window;
            WindowManager.LayoutParams params = window.getAttributes();
            // The delta is measured from the previous event, not from ACTION_DOWN, because the
            // start point is reset after each move. Example: the last raw Y was 300 and is now
            // 320, so params.y goes from 100 to 120.
            int dy = (int)(event.getRawY() - controller.touchStartY);
            int dx = (int)(event.getRawX() - controller.touchStartX);
            // Uses the metrics last captured by the controller's onConfigurationChanged.
            int screenHeight = controller.displayMetrics.heightPixels;
            int screenWidth = controller.displayMetrics.widthPixels;
            params.y += dy;
            // Y is clamped to 0 through screen height and X to 0 through screen width. The
            // window's own size is not subtracted, so its origin can reach the far edge.
            if (params.y < 0) {
                params.y = 0;
            } else if (params.y > screenHeight) {
                params.y = screenHeight;
            }
            params.x += dx;
            if (params.x < 0) {
                params.x = 0;
            } else if (params.x > screenWidth) {
                params.x = screenWidth;
            }
            controller.touchStartY = event.getRawY();
            controller.touchStartX = event.getRawX();
            window.setAttributes(params);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controller.dragging = false;
        }
        
        // Every event is reported as handled, so the dock view receives the whole gesture.
        return true;
    }
}
