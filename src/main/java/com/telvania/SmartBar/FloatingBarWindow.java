/*
 * Shows a floating copy of a dragged app tile in its own overlay window while a drag is in
 * progress. As the DragCallback, it adds the window on the first onItemMove, moves it on
 * onItemDrop and takes it down on onItemSwap or hide. The shown flag, guarded by the itemView
 * lock, makes the add happen once per showing and the removal happen once. The whiteTheme flag
 * given at construction picks the tile's text colors and the item list. The last bound entry and
 * position stay readable after the window is hidden.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FloatingBarWindow implements DragCallback {
    
    private final Context context;
    private final WindowManager windowManager;
    private final Vibrator vibrator;
    private final AppListManager appList;
    private final WindowManager.LayoutParams layoutParams;
    private final boolean whiteTheme;
    
    private final AppItemView itemView = new AppItemView();
    
    private boolean shown = false;

    FloatingBarWindow(Context ctx, AppListManager appList,boolean whiteTheme) {  
        context = ctx;
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        this.appList = appList;
        this.whiteTheme = whiteTheme;
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The colors are chosen once here, and later binds reuse them.
        itemView.inflate(inflater,whiteTheme ? context.getResources().getColorStateList(R.drawable.text_color_white) 
										: context.getResources().getColorStateList(R.drawable.text_color_black) );
        
        // The type given here is replaced below by ThemeConfig.typePresentWindow.
        layoutParams = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_SYSTEM_OVERLAY /*type*/,
                0x00000000  /*flags*/,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.type = ThemeConfig.typePresentWindow;
        // Not focusable and not touchable, so the overlay never takes input from what lies beneath
        // it. Top-left gravity makes x and y absolute screen offsets.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                ;
        layoutParams.windowAnimations = 0;
    }
    
    private void bindItem(int idx) {
        itemView.bind(getItem(idx),idx);
    }
    
    /**
     * Any failure, such as an index outside the list, yields null, which bind shows as an empty
     * tile.
     */
    protected AppEntry getItem(int index) {
    	AppEntry entry = null;
    	try {
    		entry = appList.getItems(whiteTheme).get(index);
    	}catch(Exception e) {
    		
    	}
        return entry;
    }

    public void hide() {
        removeView();
    }

    /**
     * Returns whether a window was actually removed; when nothing is shown it just returns false.
     */
    protected boolean removeView() {
        synchronized(itemView) {
            if (shown) {
                windowManager.removeView(itemView.rootView);
                shown = false;
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Later calls return early while the window is shown, so the item is bound and the vibration
     * fires once per showing.
     */
    @Override
    public void onItemMove(int position, int rawX, int rawY) {
        synchronized(itemView) {
            if (shown) {
                // already shown
                return;
            }
            
            bindItem(position);
            // Centers the tile on the touch point: with a 100x60 view and a touch at (300,400),
            // the window goes to (250,370).
            layoutParams.x = rawX - itemView.rootView.getWidth()/2;
            layoutParams.y = rawY - itemView.rootView.getHeight()/2;
            windowManager.addView(itemView.rootView, layoutParams);
            shown = true;
        }
        vibrate();
    }

    @Override
    public void onItemSwap(int rawX, int rawY, boolean outside, int target, int after, int before) {
        removeView();
    }

    protected void vibrate() {
        // Vibrates for 30 milliseconds.
        vibrator.vibrate(30);
    }

    /**
     * Moves the window to the drop point rather than removing it; nothing happens if the window is
     * not shown.
     */
    @Override
    public void onItemDrop(int rawX, int rawY, boolean outside, int target, int after, int before) {
        synchronized(itemView) {
            if (shown ) {
                layoutParams.x = rawX - itemView.rootView.getWidth()/2;
                layoutParams.y = rawY - itemView.rootView.getHeight()/2;
                windowManager.updateViewLayout(itemView.rootView, layoutParams);
            }
        }
    }

    /**
     * Entry and position from the last bind. They stay set after hide.
     */
    protected AppEntry getCurrentItem() {
        return itemView.appEntry;
    }

    protected int getCurrentPosition() {
        return itemView.position;
    }
    

}
