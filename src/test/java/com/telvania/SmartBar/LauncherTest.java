/*
 * Tests the mini launcher window that a tap on the floating button opens. It checks the app list
 * and its placement on the right, launching a single app or a two-app combo entry, the edit
 * button, the hide timer, and dragging an app out onto a screen half. Two launcher apps are
 * installed before the app starts, so every grid begins with those two entries. Launched intents
 * are read back from Robolectric's started-activity queue, which launches() drains in start order.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini launcher, opened as the floating button's tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

    /**
     * Runs before the app starts, so that its app list already holds both packages; the grid count
     * of 2 and the items at index 0 and 1 depend on these two installs.
     */
    @Override
    void beforeStart() {
        installLauncherApp(app, "a.one", "One");
        installLauncherApp(app, "b.two", "Two");
    }

    /**
     * Switches the floating button on, as the main screen's switch does, and taps it.
     */
    private GridView openLauncher() throws Exception {
        // The same settings key that the main screen's switch writes; settle runs the looper so
        // that the s_btn view is on screen before tap searches for it by id.
        android.provider.Settings.System.putInt(app.getContentResolver(), ThemeConfig.stateEnabledKey, 1);
        Phone.settle(app);
        Phone.tap(app, "s_btn");
        Phone.settle(app);
        return (GridView) Phone.window("MiniLauncher").findViewById(R.id.apps_list);
    }

    /**
     * The apps started, first started first.
     */
    private List<Intent> launches() {
        // The shadow hands back the latest start first, so each intent is inserted at index 0 to
        // restore start order; reading also empties the queue, so a later call sees only newer
        // starts.
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        return started;
    }

    @Test
    public void launcherListsTheAppsBesideTheButtonAndTapLaunchesOne() throws Exception {
        GridView grid = openLauncher();
        assertEquals(2, grid.getCount());
        int gravity = ((WindowManager.LayoutParams) Phone.window("MiniLauncher").getLayoutParams()).gravity;
        // Masking keeps only the horizontal gravity bits, so the check holds whatever vertical
        // gravity the window also carries.
        assertEquals(Gravity.RIGHT, gravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        AppEntry first = (AppEntry) grid.getAdapter().getItem(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // An entry's extra holds fields split by ///, and its second field must equal the class
        // name of the activity that was started.
        assertEquals(first.getExtra().split("///")[1], launches().get(0).getComponent().getClassName());
        idle(100);
        assertNull(Phone.window("MiniLauncher"));
    }

    @Test
    public void comboEntryLaunchesBothParts() throws Exception {
        // A writer-mode AppListManager stores a combo entry for the first two apps under pairKey,
        // with pairConfig as its config, and flush writes it out; the looper then runs 2500 ms
        // before the launcher opens with the combo as item 0.
        AppListManager writer = new AppListManager(app, true, ConfigManager.getInstance(app));
        writer.start();
        AppEntry one = (AppEntry) writer.getItems(true).get(0);
        AppEntry two = (AppEntry) writer.getItems(true).get(1);
        writer.addEntry(AppListManager.pairKey(one, two), "", "", AppListManager.pairConfig(one, two), 0);
        writer.flush();
        idle(2500);
        GridView grid = openLauncher();
        assertTrue(((AppEntry) grid.getAdapter().getItem(0)).isCombo());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        List<Intent> started = launches();
        assertEquals(one.getExtra().split("///")[1], started.get(0).getComponent().getClassName());
        assertEquals(two.getExtra().split("///")[1], started.get(1).getComponent().getClassName());
        // One click starts both parts, each with its own init-screen extra: 0:1:1 for the first
        // and 0:0:1 for the second, the same values the drag test expects for its bottom-left and
        // top-right drops.
        assertEquals("0:1:1", started.get(0).getStringExtra(ThemeConfig.initScreenExtra));
        assertEquals("0:0:1", started.get(1).getStringExtra(ThemeConfig.initScreenExtra));
    }

    @Test
    public void editButtonOpensTheEditor() throws Exception {
        View launcher = openLauncher().getRootView();
        launcher.findViewById(R.id.ml_editmode).performClick();
        // This start is read before settle runs, because settle drains the started-activity queue
        // when it builds the app's own activities.
        assertEquals(AppListEditorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Phone.settle(app);
        assertNull(Phone.window("MiniLauncher"));
    }

    @Test
    public void launcherHidesAfterFourSecondsUntouchedAndNotWhileTouched() throws Exception {
        View root = openLauncher().getRootView();
        // While the finger is down the launcher outlives 6 s. After the lift it is still there at
        // 3.9 s and gone by 4.1 s, so the hide delay counts from the lift.
        touch(root, MotionEvent.ACTION_DOWN, 1, 1);
        idle(6000);
        assertNotNull(Phone.window("MiniLauncher"));
        touch(root, MotionEvent.ACTION_UP, 1, 1);
        idle(3900);
        assertNotNull(Phone.window("MiniLauncher"));
        idle(200);
        assertNull(Phone.window("MiniLauncher"));
    }

    @Test
    public void appDraggedOutOfTheLauncherStartsOnceOnTheHalfWhereItIsDropped() throws Exception {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // One drop near the bottom-left corner and one near the top-right, each paired with the
        // init-screen extra that its half must produce.
        int[][] drops = {{5, height - 5}, {width - 5, 5}};
        String[] halves = {"0:1:1", "0:0:1"};
        for (int i = 0; i < drops.length; i++) {
            GridView grid = openLauncher();
            View root = grid.getRootView();
            int[] at = new int[2];
            grid.getChildAt(1).getLocationInWindow(at);
            touch(root, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
            // The 600 ms hold on the second app before the first move is what turns this touch
            // into a drag rather than a tap.
            idle(600);
            touch(root, MotionEvent.ACTION_MOVE, drops[i][0], drops[i][1]);
            idle(10);
            // During the drag the floating icon follows the finger to within one pixel and the
            // launcher window fades to alpha 0.3. The release is then sent at the drop point, not
            // at this last move, so it is the up position that picks the half: for i 1 the last
            // move is bottom-left but the drop is top-right.
            touch(root, MotionEvent.ACTION_MOVE, 40, height - 50);
            assertEquals(40, floatingIcon()[0], 1);
            assertEquals(height - 50, floatingIcon()[1], 1);
            assertEquals(0.3f, ((WindowManager.LayoutParams) root.getLayoutParams()).alpha, 0.01f);
            touch(root, MotionEvent.ACTION_UP, drops[i][0], drops[i][1]);
            idle(100);
            List<Intent> started = launches();
            // Exactly one start shows that the drop launches the app once, and the launcher window
            // is gone afterwards.
            assertEquals(1, started.size());
            assertEquals(((AppEntry) service.miniLauncherController.appList.getItems(true).get(1)).getExtra().split("///")[1],
                    started.get(0).getComponent().getClassName());
            assertEquals(halves[i], started.get(0).getStringExtra(ThemeConfig.initScreenExtra));
            assertNull(Phone.window("MiniLauncher"));
        }
    }
}
