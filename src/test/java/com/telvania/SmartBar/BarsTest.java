/*
 * Tests the split bar and control panel by sending the com.telvania.smartbar.action broadcast with
 * extras. Each send then idles the looper so the receivers can act. Windows are found by title
 * through Phone.window, and effects on the split-screen side are checked by reading fields of the
 * standIn object. openPanel shows the bar and taps it, which gives the opened panel that later
 * tests start from.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The split bar and its control panel, driven by the broadcasts of com.telvania.smartbar.action.
 */
@RunWith(RobolectricTestRunner.class)
public class BarsTest extends AppTest {

    private void send(String extras) throws Exception {
        // Extras are written as text after the action, as in "cmd_show_splitbar=1". The 100 ms
        // idle lets the asserts see the receiver's result.
        app.sendBroadcast(Phone.broadcast("com.telvania.smartbar.action " + extras));
        idle(100);
    }

    private WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private View panelButton(int id) {
        return Phone.window("ControlPanel").findViewById(id);
    }

    private int imageOf(int id) {
        // Compares the resource id the drawable was created from, so the check shows which icon
        // was set.
        return shadowOf(((ImageView) panelButton(id)).getDrawable()).getCreatedFromResId();
    }

    private View bar() {
        return Phone.window("SplitBar").findViewById(R.id.split_bar);
    }

    private void openPanel() throws Exception {
        send("cmd_show_splitbar=1");
        // A down and an up at one point with no idle between them make a tap, which opens the
        // ControlPanel window.
        touch(bar(), MotionEvent.ACTION_DOWN, 10, 240);
        touch(bar(), MotionEvent.ACTION_UP, 10, 240);
        idle(100);
    }

    @Test
    public void splitBarShowsAcrossTheMiddleFollowsRotationAndHidesUnmuted() throws Exception {
        send("cmd_show_splitbar=1");
        WindowManager.LayoutParams lp = params(Phone.window("SplitBar"));
        assertEquals(ThemeConfig.typeSmartBarWindow, lp.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(ThemeConfig.splitBarTotalSize, lp.height);
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The bar is centred vertically. For example, a 640 px tall screen with splitBarTotalSize
        // 40 gives y = 300.
        assertEquals((height - ThemeConfig.splitBarTotalSize) / 2, lp.y);

        // Switching to landscape and passing the new configuration to the service turns the bar
        // upright: splitBarTotalSize wide and full height.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        idle(100);
        lp = params(Phone.window("SplitBar"));
        assertEquals(ThemeConfig.splitBarTotalSize, lp.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.height);

        View before = Phone.window("SplitBar");
        // The first focus hint replaces the bar window with a new view. Repeating the same hint
        // leaves the view as it is.
        send("status_focus_hint=f:1,x:0");
        View refreshed = Phone.window("SplitBar");
        assertNotSame(before, refreshed);
        send("status_focus_hint=f:1,x:0");
        assertSame(refreshed, Phone.window("SplitBar"));

        // Sets entry 1 of standIn's muted array. Hiding the bar must then clear it.
        ReflectionHelpers.<boolean[]>getField(standIn, "muted")[1] = true;
        send("cmd_show_splitbar=0");
        assertNull(Phone.window("SplitBar"));
        assertFalse(this.<boolean[]>standIn("muted")[1]);
    }

    @Test
    public void holdingAndDraggingTheBarShowsTheHintAndTapsOpenThePanelOrEvenTheHalves() throws Exception {
        send("cmd_show_splitbar=1");
        touch(bar(), MotionEvent.ACTION_DOWN, 10, 240);
        // Holding for 300 ms before the move turns the gesture into a drag that shows
        // SplitBarHint. The 10 ms idle lets the hint window appear.
        idle(300);
        touch(bar(), MotionEvent.ACTION_MOVE, 10, 300);
        idle(10);
        View hint = Phone.window("SplitBarHint");
        assertNotNull(hint);
        touch(bar(), MotionEvent.ACTION_MOVE, 10, 320);
        // The hint follows the finger, shifted up by splitBarHalfOverlap: a finger at y 320 puts
        // the hint at 320 - splitBarHalfOverlap.
        assertEquals(320 - ThemeConfig.splitBarHalfOverlap, params(hint).y);
        touch(bar(), MotionEvent.ACTION_UP, 10, 330);
        idle(100);
        assertNull(Phone.window("SplitBarHint"));
        assertNull(Phone.window("ControlPanel"));
        // After the drag no panel opens, and the first BarWindow in barManager's windows keeps the
        // release point, 330, as touchStart.y.
        assertEquals(330f, ((BarWindow) ReflectionHelpers.<java.util.List<?>>getField(service.barManager, "windows").get(0)).touchStart.y, 0f);

        touch(bar(), MotionEvent.ACTION_DOWN, 10, 240);
        // A 1 px move between down and up still counts as a tap.
        touch(bar(), MotionEvent.ACTION_UP, 11, 240);
        idle(100);
        assertNotNull(Phone.window("ControlPanel"));

        // Clicking the handle sets standIn's splitRatio to 1 and closes the panel.
        Phone.window("SplitBar").findViewById(R.id.split_bar_handle).performClick();
        idle(100);
        assertEquals(1, (int) standIn("splitRatio"));
        assertNull(Phone.window("ControlPanel"));
    }

    @Test
    public void panelButtonsReachTheSplitScreenServiceForTheFocusedScreen() throws Exception {
        // Each click acts on the state the click before it left, so their order matters. With
        // parts at 2, switch leaves tasks as task1, task0, task2, and exit brings parts down to 1.
        ReflectionHelpers.setField(standIn, "parts", 2);
        openPanel();
        panelButton(R.id.cp_btn_switch).performClick();
        assertArrayEquals(new String[]{"task1", "task0", "task2"}, standIn("tasks"));
        panelButton(R.id.cp_btn_home).performClick();
        assertEquals("home", this.<String[]>standIn("tasks")[0]);
        panelButton(R.id.cp_btn_fit).performClick();
        assertEquals(1, this.<int[]>standIn("displayModes")[0]);
        panelButton(R.id.cp_btn_exit).performClick();
        assertEquals(1, (int) standIn("parts"));
        assertEquals("task0", this.<String[]>standIn("tasks")[0]);
        panelButton(R.id.cp_btn_move).performClick();
        assertArrayEquals(new String[]{"home", "task0", "task2"}, standIn("tasks"));
    }

    @Test
    public void muteIconFollowsTheMuteStateWithHeadsetIconsWhenOneIsConnected() throws Exception {
        openPanel();
        assertEquals(R.drawable.cp_unmuted, imageOf(R.id.cp_btn_mute));
        panelButton(R.id.cp_btn_mute).performClick();
        assertTrue(this.<boolean[]>standIn("muted")[0]);
        assertEquals(R.drawable.cp_muted, imageOf(R.id.cp_btn_mute));
        ((AudioManager) app.getSystemService(AudioManager.class)).setWiredHeadsetOn(true);
        panelButton(R.id.cp_btn_mute).performClick();
        assertFalse(this.<boolean[]>standIn("muted")[0]);
        assertEquals(R.drawable.cp_unmuted_hp, imageOf(R.id.cp_btn_mute));
    }

    @Test
    public void statusShowsOrHidesMoveAndSwitch() throws Exception {
        openPanel();
        // The first value sets move and the third sets switch: 1,1,0 shows move and hides switch,
        // and 0,0,1 does the reverse. Hidden buttons are INVISIBLE, so they keep their place in
        // the layout.
        send("status_control_panel=1,1,0");
        assertEquals(View.VISIBLE, panelButton(R.id.cp_btn_move).getVisibility());
        assertEquals(View.INVISIBLE, panelButton(R.id.cp_btn_switch).getVisibility());
        send("status_control_panel=0,0,1");
        assertEquals(View.INVISIBLE, panelButton(R.id.cp_btn_move).getVisibility());
        assertEquals(View.VISIBLE, panelButton(R.id.cp_btn_switch).getVisibility());
    }

    @Test
    public void displayModeHintShowsThePanelWithTheFitHighlightAtMostTenTimes() throws Exception {
        send("cmd_show_splitbar=1");
        // the focus moves to the lower screen while the panel is hidden
        ReflectionHelpers.setField(standIn, "focused", 1);
        // A request with 0 while focus is on screen 1 shows nothing. A request with 1 shows the
        // panel with the fit button highlighted.
        send("need_adjust_displaymode=0");
        assertNull(Phone.window("ControlPanel"));
        send("need_adjust_displaymode=1");
        assertEquals(R.drawable.cp_fit_hl, imageOf(R.id.cp_btn_fit));
        // 2100 ms outlasts the panel's two-second auto-hide, so each round starts with the panel
        // gone.
        idle(2100);
        ReflectionHelpers.setField(standIn, "focused", 0);
        // The showing for the request with 1 counts as the first. Nine more with focus on screen 0
        // make ten, and the eleventh request shows no panel.
        for (int shown = 1; shown < 10; shown++) {
            send("need_adjust_displaymode=0");
            assertEquals(R.drawable.cp_fit_hl, imageOf(R.id.cp_btn_fit));
            idle(2100);
            assertNull(Phone.window("ControlPanel"));
        }
        send("need_adjust_displaymode=0");
        assertNull(Phone.window("ControlPanel"));
    }

    @Test
    public void panelHidesTwoSecondsAfterTheLastTouch() throws Exception {
        openPanel();
        // Clicking fit at 1700 ms restarts the two-second timer. The panel is still up 1900 ms
        // after the click and gone 2100 ms after it.
        idle(1700);
        panelButton(R.id.cp_btn_fit).performClick();
        idle(1900);
        assertNotNull(Phone.window("ControlPanel"));
        idle(200);
        assertNull(Phone.window("ControlPanel"));
    }
}
