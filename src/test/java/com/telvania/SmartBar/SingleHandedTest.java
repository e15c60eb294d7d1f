/*
 * Tests the single-handed panel end to end through toggle broadcasts, clicks and touches. It
 * checks the mirror view and its fitting, the size buttons and their limits, docking to either
 * side, dragging by the top bar, and the key events its buttons inject. Injected keys reach
 * RecordingInputManager through the shadow set on the class, and keys() turns them into short
 * strings for comparison. prefs reads the same preferences the panel writes, so stored size and
 * position can be checked directly.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvania.ui.SmartShowThumbnailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-handed mode, toggled as cmd_toggle_shopm, the button's long press and the main screen do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingInputManager.class)
public class SingleHandedTest extends AppTest {
    private final AppPreferences prefs = new AppPreferences(org.robolectric.RuntimeEnvironment.getApplication());

    /**
     * Found through whichever shown window holds the full-panel id, so it returns null once the
     * panel window is removed.
     */
    private View panel() {
        View window = Phone.windowWith(R.id.shopm_full_panel);
        return window == null ? null : window.findViewById(R.id.shopm_full_panel);
    }

    /**
     * Needs a shown panel, so every test toggles before pressing buttons.
     */
    private View button(int id) {
        return panel().findViewById(id);
    }

    /** The injected keys as code, v down or ^ up, and L where marked long press. */
    private static List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (KeyEvent key : RecordingInputManager.keys) {
            // For example, a long-press down of key 3 becomes 3vL and a plain up of key 25 becomes
            // 25^.
            keys.add(key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? "v" : "^")
                    + ((key.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0 ? "L" : ""));
        }
        return keys;
    }

    /**
     * The toggle goes out as a broadcast, so the looper runs 100 ms for the receiver to show or
     * remove the panel.
     */
    private void toggle() {
        SmartBarService.sendToggleShopmBroadcast(app);
        idle(100);
    }

    @Test
    public void panelShowsTheMirrorAndCloses() {
        toggle();
        assertTrue(panel().findViewById(R.id.shopm_mirror) instanceof SmartShowThumbnailView);
        assertEquals(ThemeConfig.typeDisplayThumbnail, ((android.view.WindowManager.LayoutParams)
                panel().getRootView().getLayoutParams()).type);
        // the mirror placed right and bottom in a padded frame ends where the padding begins
        SmartShowThumbnailView mirror = panel().findViewById(R.id.shopm_mirror);
        mirror.setPadding(10, 20, 30, 40);
        mirror.setFitMode(0x200 | 0x800);
        idle(100);
        View child = mirror.getChildAt(0);
        // The child's right edge is its x plus its width times its scale, which must meet the
        // mirror width less the right padding of 30; its bottom edge likewise meets the height
        // less 40.
        assertEquals(mirror.getWidth() - 30, child.getX() + child.getWidth() * child.getScaleX(), 1);
        assertEquals(mirror.getHeight() - 40, child.getY() + child.getHeight() * child.getScaleY(), 1);
        button(R.id.shopm_btn_close).performClick();
        idle(100);
        assertNull(panel());
        // After the close button, the next toggle shows the panel again rather than acting as a
        // second close.
        toggle();
        assertNotNull(panel());
    }

    @Test
    public void sizeStepsStayWithinFortyAndEightyPercent() {
        toggle();
        // One step up from the starting size already reaches 80, and a second is ignored. Five
        // steps down stop at 40, and cfg_shopm_fw keeps the matching width in integer pixels, e.g.
        // 40% of a 721-pixel screen is 288.
        button(R.id.shopm_btn_size_up).performClick();
        assertEquals(80, prefs.getInt("cfg_shopm_p", 0));
        button(R.id.shopm_btn_size_up).performClick();
        assertEquals(80, prefs.getInt("cfg_shopm_p", 0));
        for (int i = 0; i < 5; i++) {
            button(R.id.shopm_btn_size_down).performClick();
        }
        assertEquals(40, prefs.getInt("cfg_shopm_p", 0));
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 40 / 100, prefs.getInt("cfg_shopm_fw", 0));
    }

    @Test
    public void dockFlipsSidesAndDraggingTheTopBarSnapsToASideAndIsKept() {
        toggle();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        View dock = button(R.id.shopm_btn_dock);
        // The panel starts docked right, so its stored x is the screen width less the panel width.
        // Each dock click flips x between that and 0, and swaps the icon to the side the next
        // click will move to.
        int right = width - panel().getWidth();
        assertEquals(right, prefs.getInt("cfg_shopm_x", -1));
        dock.performClick();
        assertEquals(0, prefs.getInt("cfg_shopm_x", -1));
        assertEquals(R.drawable.shopm_dock_r, shadowOf(((ImageView) dock).getDrawable()).getCreatedFromResId());
        dock.performClick();
        assertEquals(right, prefs.getInt("cfg_shopm_x", -1));
        assertEquals(R.drawable.shopm_dock_l, shadowOf(((ImageView) dock).getDrawable()).getCreatedFromResId());

        // a finger on the bar's free part, just after the dock icon
        View free = ((ViewGroup) button(R.id.shopm_top_bar)).getChildAt(1);
        int[] at = new int[2];
        free.getLocationInWindow(at);
        View root = panel().getRootView();
        // The finger goes down in the middle of the bar's second child and is dragged to 20,40. On
        // release x snaps to the left edge at 0 while y keeps 40.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + free.getWidth() / 2, at[1] + free.getHeight() / 2);
        touch(root, MotionEvent.ACTION_MOVE, 20, 40);
        touch(root, MotionEvent.ACTION_UP, 20, 40);
        assertEquals(0, (int) panel().getX());
        assertEquals(40, (int) panel().getY());

        // Toggling off and on rebuilds the panel, which must reappear at the stored 0,40, so the
        // drag was saved.
        toggle();
        toggle();
        assertEquals(0, (int) panel().getX());
        assertEquals(40, (int) panel().getY());
    }

    @Test
    public void keysAreInjectedAndTheBottomBarFollowsItsMode() {
        toggle();
        // The recorded list is static and shared, so it is cleared after the panel opens to drop
        // any earlier keys.
        RecordingInputManager.keys.clear();
        button(R.id.shopm_btn_volup).performClick();
        button(R.id.shopm_btn_voldown).performClick();
        int[] touched = {R.id.shopm_btn_back, R.id.shopm_btn_home, R.id.shopm_btn_menu, R.id.shopm_btn_recent};
        // back, home, menu and recent act on a touch down and up rather than a click; the expected
        // codes follow the button order volup, voldown, back, home, menu, recent, each as a down
        // then an up.
        for (int id : touched) {
            touch(button(id), MotionEvent.ACTION_DOWN, 1, 1);
            touch(button(id), MotionEvent.ACTION_UP, 1, 1);
        }
        assertEquals(List.of("24v", "24^", "25v", "25^", "4v", "4^", "3v", "3^", "82v", "82^", "187v", "187^"), keys());

        // a key held past 600 ms, then one whose touch the system cancels
        RecordingInputManager.keys.clear();
        View root = panel().getRootView();
        int[] at = new int[2];
        button(R.id.shopm_btn_home).getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        idle(700);
        touch(root, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        button(R.id.shopm_btn_back).getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(root, MotionEvent.ACTION_CANCEL, at[0] + 5, at[1] + 5);
        // Holding home 700 ms inserts a second down flagged long press between its down and up,
        // while a cancelled touch on back still sends both its down and its up.
        assertEquals(List.of("3v", "3vL", "3^", "4v", "4^"), keys());

        assertTrue(button(R.id.shopm_bottom_bar).getLayoutParams().height > 0);
        toggle();
        // A new SingleHandedController is built after setting mode 2, and the panel it shows has a
        // zero-height bottom bar; the finally restores 0 so other tests see the default.
        ThemeConfig.shopmBottomBarMode = 2;
        try {
            service.singleHandedController = new SingleHandedController(service);
            toggle();
            assertEquals(0, button(R.id.shopm_bottom_bar).getLayoutParams().height);
        } finally {
            ThemeConfig.shopmBottomBarMode = 0;
        }
    }
}
