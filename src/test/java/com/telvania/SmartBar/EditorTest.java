/*
 * Tests AppListEditorActivity over three launcher apps, Alpha, Bravo and Charlie, installed in
 * beforeStart so the service already sees them. Entries are compared through joinLabels("+"), so a
 * pair shows as its two labels joined by +. Drags are real touch sequences on the grid's root
 * view: a long press, moves, and a release checked against the floating copy. Taps go through
 * performItemClick or Phone.tap. The tests cover reordering, pairing, hiding, sorting, the
 * disabled list, and whether edits persist for a new AppListManager and reach the service's mini
 * launcher.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's app-list editor, as the main screen and the launcher's edit button open it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTest {

    @Override
    void beforeStart() {
        installLauncherApp(app, "a.one", "Alpha");
        installLauncherApp(app, "b.two", "Bravo");
        installLauncherApp(app, "c.three", "Charlie");
    }

    private AppListEditorActivity openEditor() {
        AppListEditorActivity editor = Robolectric.buildActivity(AppListEditorActivity.class).setup().get();
        // The idle lets work posted while the activity is set up finish before the test reads its
        // lists.
        idle(100);
        return editor;
    }

    static List<String> labels(List<?> entries) {
        List<String> labels = new ArrayList<>();
        for (Object entry : entries) {
            labels.add(((AppEntry) entry).joinLabels("+"));
        }
        return labels;
    }

    /**
     * Holds the shown item at position, then drags it to x within item target's cell and lets go.
     */
    private void drag(AppListEditorActivity editor, int position, int target, float share) {
        GridView grid = editor.showGrid;
        View root = grid.getRootView();
        int[] from = new int[2];
        int[] to = new int[2];
        grid.getChildAt(position).getLocationInWindow(from);
        View cell = grid.getChildAt(target);
        cell.getLocationInWindow(to);
        // The press lands 20 px inside the item's cell, and the 600 ms hold starts the drag.
        touch(root, MotionEvent.ACTION_DOWN, from[0] + 20, from[1] + 20);
        idle(600);
        // share sets x within the target cell: 0.1 is near its left edge, 0.5 its middle and 0.9
        // near its right edge. The move is sent twice with a 10 ms idle between, then the floating
        // copy must sit at the finger's y to within 1 px.
        touch(root, MotionEvent.ACTION_MOVE, to[0] + cell.getWidth() * share, to[1] + 20);
        idle(10);
        touch(root, MotionEvent.ACTION_MOVE, to[0] + cell.getWidth() * share, to[1] + 20);
        assertEquals(to[1] + 20, floatingIcon()[1], 1);
        touch(root, MotionEvent.ACTION_UP, to[0] + cell.getWidth() * share, to[1] + 20);
        idle(100);
    }

    @Test
    public void tapsAndMoveAllCarryAppsBetweenShownAndHidden() {
        AppListEditorActivity editor = openEditor();
        GridView hidden = (GridView) editor.findViewById(R.id.mle_hidden_grid);
        String first = labels(editor.appListStore.getItems(true)).get(0);
        // Tapping a shown item moves it to the hidden grid. Tapping it there brings it back to the
        // front of the shown list.
        editor.showGrid.performItemClick(null, 0, 0);
        assertEquals(List.of(first), labels(editor.appListStore.getItems(false)));
        assertEquals(1, hidden.getAdapter().getCount());
        hidden.performItemClick(null, 0, 0);
        assertEquals(first, labels(editor.appListStore.getItems(true)).get(0));
        assertEquals(0, hidden.getAdapter().getCount());

        editor.findViewById(R.id.mle_hide_all).performClick();
        assertEquals(0, editor.appListStore.getItems(true).size());
        assertEquals(3, editor.appListStore.getItems(false).size());
        editor.findViewById(R.id.mle_show_all).performClick();
        assertEquals(3, editor.appListStore.getItems(true).size());
        assertEquals(0, editor.appListStore.getItems(false).size());
    }

    @Test
    public void dragReordersAndDroppingOnAnotherAppMakesAPair() {
        AppListEditorActivity editor = openEditor();
        editor.findViewById(R.id.mle_help_ok).performClick();
        List<String> before = labels(editor.appListStore.getItems(true));
        // Dropping item 0 near the right edge of item 2 puts it after that item, so A,B,C becomes
        // B,C,A. Dropping item 2 near the left edge of item 0 restores the order.
        drag(editor, 0, 2, 0.9f);
        assertEquals(List.of(before.get(1), before.get(2), before.get(0)), labels(editor.appListStore.getItems(true)));
        drag(editor, 2, 0, 0.1f);
        assertEquals(before, labels(editor.appListStore.getItems(true)));

        View root = editor.showGrid.getRootView();
        int[] at = new int[2];
        editor.showGrid.getChildAt(1).getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
        idle(600);
        editor.showGrid.getChildAt(0).getLocationInWindow(at);
        // Near cell 0's left edge the insert-left marker shows. At the cell's middle the marker
        // hides and app_selected shows instead, marking a pair drop.
        touch(root, MotionEvent.ACTION_MOVE, at[0] + 2, at[1] + 20);
        assertEquals(View.VISIBLE, editor.showGrid.getChildAt(0).findViewById(R.id.app_insert_left).getVisibility());
        touch(root, MotionEvent.ACTION_MOVE, at[0] + editor.showGrid.getChildAt(0).getWidth() / 2, at[1] + 20);
        assertEquals(View.INVISIBLE, editor.showGrid.getChildAt(0).findViewById(R.id.app_insert_left).getVisibility());
        assertEquals(View.VISIBLE, editor.showGrid.getChildAt(0).findViewById(R.id.app_selected).getVisibility());
        editor.showGrid.getChildAt(1).getLocationInWindow(at);
        // Letting go over the dragged item's own cell leaves the order unchanged.
        touch(root, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
        assertEquals(before, labels(editor.appListStore.getItems(true)));

        // A drop on the middle of item 1 adds a pair at the front, labelled before0+before1. The
        // separate apps stay in the list.
        drag(editor, 0, 1, 0.5f);
        assertEquals(before.get(0) + "+" + before.get(1), labels(editor.appListStore.getItems(true)).get(0));
        // Making the same pair again raises the mle_combo_exist toast. Dropping the pair onto an
        // app raises mle_combo_not_allow.
        drag(editor, 1, 2, 0.5f);
        assertEquals(app.getString(R.string.mle_combo_exist), ShadowToast.getTextOfLatestToast());
        drag(editor, 0, 1, 0.5f);
        assertEquals(app.getString(R.string.mle_combo_not_allow), ShadowToast.getTextOfLatestToast());

        // Dropping an item on itself changes nothing, leaving the pair and the three apps.
        drag(editor, 0, 0, 0.5f);
        assertEquals(4, editor.appListStore.getItems(true).size());
    }

    @Test
    public void pairDialogHidesOrDeletesThePair() {
        AppListEditorActivity editor = openEditor();
        AppEntry one = (AppEntry) editor.appListStore.getItems(true).get(0);
        AppEntry two = (AppEntry) editor.appListStore.getItems(true).get(1);
        String pair = AppListManager.pairKey(one, two);
        // Adds a pair of the first two shown apps at the front, going through the store directly
        // rather than a drag.
        editor.appListStore.addEntry(pair, pair, "", AppListManager.pairConfig(one, two), 0);

        editor.showGrid.performItemClick(null, 0, 0);
        // Tapping a pair opens a dialog. Its positive button hides the pair and its negative
        // button deletes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(pair, ((AppEntry) editor.appListStore.getItems(false).get(0)).getKey());

        // Brings the hidden pair back to the front of the shown list, so position 0 opens its
        // dialog again.
        editor.appListStore.showItem(0, 0);
        editor.showGrid.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(labels(editor.appListStore.getItems(true)).contains(one.joinLabels("+") + "+" + two.joinLabels("+")));
        assertEquals(0, editor.appListStore.getItems(false).size());
    }

    @Test
    public void sortAlternatesAscendingAndDescending() {
        AppListEditorActivity editor = openEditor();
        // The first sort orders by label ascending and the next one descending.
        editor.findViewById(R.id.mle_sort).performClick();
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), labels(editor.appListStore.getItems(true)));
        editor.findViewById(R.id.mle_sort).performClick();
        assertEquals(List.of("Charlie", "Bravo", "Alpha"), labels(editor.appListStore.getItems(true)));

        // the hidden list keeps its sorted order where it is stored
        editor.findViewById(R.id.mle_hide_all).performClick();
        // Sorts the hidden list and refreshes the grids. A fresh AppListManager then reads the
        // list ascending, showing the sorted order is what gets stored.
        editor.appListStore.sortItems(false, true);
        editor.refreshAdapters();
        AppListManager reader = new AppListManager(app, false, ConfigManager.getInstance(app));
        reader.start();
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), labels(reader.getItems(false)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void disabledListShowsBelowUsableGridsAndHelpStaysDismissed() {
        // The qualifiers give a 720 px wide screen (360 dp at xhdpi), which the swipe below from x
        // 700 to 20 nearly spans.
        for (int i = 0; i < 8; i++) {
            installLauncherApp(app, new ComponentName("com.telvania.geekshow", "com.telvania.geekshow.A" + i), "Geek " + i);
        }
        AppListEditorActivity editor = openEditor();
        View help = editor.findViewById(R.id.mle_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Dismissing the help hides it, and a newly opened editor also starts with it GONE, so the
        // dismissal is kept.
        Phone.tap(app, "mle_help_ok");
        idle(100);
        assertEquals(View.GONE, help.getVisibility());

        ViewGroup disabled = (ViewGroup) editor.findViewById(R.id.mle_disabled_list);
        assertEquals(View.GONE, disabled.getVisibility());
        Phone.tap(app, "mle_disabled");
        idle(100);
        assertEquals(View.VISIBLE, disabled.getVisibility());
        // The disabled list holds one child per candidate. Each child is app_item_width by
        // app_item_height with app_selected INVISIBLE.
        assertEquals(editor.appListStore.getCandidates().size(), disabled.getChildCount());
        assertTrue(disabled.getChildCount() > 0);
        int width = app.getResources().getDimensionPixelSize(R.dimen.app_item_width);
        int height = app.getResources().getDimensionPixelSize(R.dimen.app_item_height);
        for (int i = 0; i < disabled.getChildCount(); i++) {
            assertEquals(width, disabled.getChildAt(i).getWidth());
            assertEquals(height, disabled.getChildAt(i).getHeight());
            assertEquals(View.INVISIBLE, disabled.getChildAt(i).findViewById(R.id.app_selected).getVisibility());
        }
        View last = disabled.getChildAt(disabled.getChildCount() - 1);
        int[] at = new int[2];
        disabled.getLocationInWindow(at);
        // A leftward swipe in 20 px steps, 16 ms apart, scrolls the disabled list. After a
        // one-second idle its last child must lie wholly on screen.
        touch(disabled.getRootView(), MotionEvent.ACTION_DOWN, 700, at[1] + 20);
        for (int x = 680; x >= 20; x -= 20) {
            idle(16);
            touch(disabled.getRootView(), MotionEvent.ACTION_MOVE, x, at[1] + 20);
        }
        touch(disabled.getRootView(), MotionEvent.ACTION_UP, 20, at[1] + 20);
        idle(1000);
        last.getLocationOnScreen(at);
        assertTrue(at[0] >= 0 && at[0] + width <= app.getResources().getDisplayMetrics().widthPixels);
        // Both grids must still be at least one item tall while the disabled list is open.
        assertTrue(editor.showGrid.getHeight() >= height);
        assertTrue(editor.findViewById(R.id.mle_hidden_grid).getHeight() >= height);
        String first = labels(editor.appListStore.getItems(true)).get(0);
        // A tap on the shown grid still hides its first app while the disabled list is open.
        Phone.tap(editor.showGrid.getChildAt(0));
        idle(200);
        assertEquals(List.of(first), labels(editor.appListStore.getItems(false)));

        Phone.tap(app, "mle_disabled");
        idle(100);
        assertEquals(View.GONE, disabled.getVisibility());
        assertEquals(View.GONE, openEditor().findViewById(R.id.mle_help).getVisibility());
    }

    @Test
    public void editsPersistForANewListAndForTheLauncher() {
        AppListEditorActivity editor = openEditor();
        editor.findViewById(R.id.mle_sort).performClick();
        editor.findViewById(R.id.mle_sort).performClick();
        // Two sorts leave Charlie, Bravo, Alpha, and clicking position 1 hides Bravo.
        editor.showGrid.performItemClick(null, 1, 1);
        List<String> shown = labels(editor.appListStore.getItems(true));
        List<String> hidden = labels(editor.appListStore.getItems(false));
        assertEquals(List.of("Charlie", "Alpha"), shown);

        // A new AppListManager reads the same shown and hidden lists, so the edits were stored.
        AppListManager reader = new AppListManager(app, false, ConfigManager.getInstance(app));
        reader.start();
        assertEquals(shown, labels(reader.getItems(true)));
        assertEquals(hidden, labels(reader.getItems(false)));

        // After 2500 ms, the service's miniLauncherController holds the same shown list.
        idle(2500);
        assertEquals(shown, labels(service.miniLauncherController.appList.getItems(true)));
    }
}
