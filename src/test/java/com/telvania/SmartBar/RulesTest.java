/*
 * Checks the rules the app's features rest on, each test standing alone. It covers how PackageRule
 * and ComponentFilter match package names, prefixes and whole components, and how
 * SmartShowManagerProxy ignores calls with bad screen or part numbers. It also covers how
 * AppListManager reads stored provider rows into its shown and hidden lists.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;

import com.telvania.settings.SmartShowManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules under the jobs: list patterns, the proxy's checks, and reading the stored list.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    @Test
    public void listPatternsMatchPackagesPrefixesAndExactComponents() {
        // A pattern without / matches a package exactly unless the prefix flag is set, so com.a
        // matches com.a/.Main but not com.ab/.Main, while the prefix form matches both; a pattern
        // with / must equal the whole component.
        assertTrue(new PackageRule("com.a", false).matches("com.a/.Main"));
        assertFalse(new PackageRule("com.a", false).matches("com.ab/.Main"));
        assertTrue(new PackageRule("com.a", true).matches("com.ab/.Main"));
        assertTrue(new PackageRule("com.a/.Main", false).matches("com.a/.Main"));
        assertFalse(new PackageRule("com.a/.Main", false).matches("com.a/.Other"));

        ArrayList<String> allow = new ArrayList<>(List.of("com.a*", "com.ab", "b.c"));
        ComponentFilter filter = new ComponentFilter(null, "l", "l", "white-list", allow,
                new ArrayList<>(List.of("com.ab/.Secret")));
        // The three allowed patterns give two allowed rules. A component in the second list is
        // refused even though com.a* and com.ab both cover its package, and a filter built with
        // null lists allows nothing, not even b.c.
        assertEquals(2, filter.allowed.size());
        assertTrue(filter.matches(new ComponentName("com.ab", "com.ab.Main")));
        assertFalse(filter.matches(new ComponentName("com.ab", "com.ab.Secret")));
        assertFalse(new ComponentFilter(null, "l", "l", "white-list", null, null).isAllowed("b.c/.Main"));
    }

    @Test
    public void proxyDropsInvalidScreensPartsAndSelfMoves() {
        SmartShowManagerProxy proxy = SmartShowManagerProxy.getInstance();
        // Each of these four calls is a self move or names an invalid screen or part, so the task
        // list still reads task0, task1, task2 afterwards.
        proxy.exchangeTask(0, 1, 0, 1);
        proxy.exchangeTask(0, 0, 2, 0);
        proxy.moveTask(0, 1, 0, 1);
        proxy.resetScreen(1, 1);
        assertArrayEquals(new String[]{"task0", "task1", "task2"}, standIn("tasks"));
        proxy.muteScreen(1, 0, true);
        assertArrayEquals(new boolean[]{false, false, true}, standIn("muted"));
        // Unlike the calls above this move takes effect, and the focused screen then reads -1 for
        // 2 and 0 for 1.
        proxy.moveTask(1, -2, 0, 0);
        assertArrayEquals(new String[]{"task2", "task1", "home"}, standIn("tasks"));
        assertEquals(-1, proxy.getFocusedScreen(2));
        assertEquals(0, proxy.getFocusedScreen(1));
    }

    @Test
    public void storedListKeepsTheFirstRowOfANameSortsByWeightAndDropsUnknownModes() {
        Uri uri = Uri.parse("content://com.telvania.pmmlstat/appconfig");
        // k1 appears twice, and its first row, weight 100 and mode show, wins over the later one
        // with 900 and hide. The shown list orders by weight from high to low, so k2 with 300
        // comes before k1 with 100. k4's mode "other" puts it in neither list.
        String[][] rows = {{"k1", "100", "show"}, {"k2", "300", "show"}, {"k1", "900", "hide"},
                {"k3", "200", "hide"}, {"k4", "500", "other"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("NAME", row[0]);
            values.put("CONFIG", row[0]);
            values.put("WEIGHT", Integer.parseInt(row[1]));
            values.put("MODE", row[2]);
            app.getContentResolver().insert(uri, values);
        }
        AppListManager reader = new AppListManager(app, false, ConfigManager.getInstance(app));
        // Called by reflection, so the rows are read at once without calling start().
        ReflectionHelpers.callInstanceMethod(reader, "loadFromProvider");
        assertEquals(List.of("k2", "k1"), keys(reader.getItems(true)));
        assertEquals(List.of("k3"), keys(reader.getItems(false)));
    }
}
