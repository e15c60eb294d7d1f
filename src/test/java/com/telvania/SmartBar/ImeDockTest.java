/*
 * Drives the IME dock window only through command broadcasts and touches on its content view.
 * Creating the dock shows no window, and showing adds one of the dock window type. A drag moves it
 * by the finger's offset and keeps it within the screen, and the focus hint moves it to the top or
 * the middle. Hiding removes the window, and destroying removes it even after it was shown again.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeDockTest extends AppTest {

    /**
     * Phone.broadcast splits the string into an action and string extras; the 100 ms idle lets the
     * receiver's work on the main looper finish before the next check.
     */
    private void send(String extras) {
        app.sendBroadcast(Phone.broadcast("com.telvania.smartbar.action " + extras));
        idle(100);
    }

    /**
     * Null when no shown window has the title ImeDock, so assertNull here means the dock is
     * hidden.
     */
    private WindowManager.LayoutParams dock() {
        View window = Phone.window("ImeDock");
        return window == null ? null : (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void dockIsCreatedShownDraggedWithinTheScreenPlacedAndDestroyed() {
        send("cmd_create_imedock=1");
        assertNull(dock());
        send("cmd_show_imedock=1");
        assertEquals(ThemeConfig.typeImeDockWindow, dock().type);

        int x = dock().x;
        int y = dock().y;
        View face = ((android.view.ViewGroup) Phone.window("ImeDock").findViewById(android.R.id.content)).getChildAt(0);
        touch(face, MotionEvent.ACTION_DOWN, 100, 100);
        touch(face, MotionEvent.ACTION_MOVE, 130, 160);
        assertEquals(x + 30, dock().x);
        assertEquals(y + 60, dock().y);
        // Dragging far past the left and bottom edges clamps x to 0 and y to the screen height in
        // pixels, and the release keeps that place.
        touch(face, MotionEvent.ACTION_MOVE, -900, 9000);
        touch(face, MotionEvent.ACTION_UP, -900, 9000);
        assertEquals(0, dock().x);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, dock().y);

        send("status_focus_hint=f:1");
        assertEquals(0, dock().y);
        // Integer half of the height, e.g. a screen 1281 pixels high puts the dock at y 640.
        send("status_focus_hint=f:0");
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 2, dock().y);

        send("cmd_show_imedock=0");
        assertNull(dock());
        send("cmd_show_imedock=1");
        assertNotNull(dock());
        send("cmd_create_imedock=0");
        assertNull(dock());
    }
}
