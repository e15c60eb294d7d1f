/*
 * Tests how configuration XML reaches AppListManager and ThemeConfig. managerFor writes the XML to
 * a temp file and builds a ConfigManager. It swaps that manager's config field for a ConfigParser
 * reading the file, and sets aclList to "apps" so the app-control-list named "apps" is the one
 * applied. applyConfig changes shared static fields, so the @After puts those back and clears
 * ConfigManager.instance before the next test.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/**
 * The configuration file, given to ConfigParser as a file of the test's own in place of
 * /system/etc/telvania_config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ConfigManager managerFor(String xml) throws Exception {
        File file = File.createTempFile("telvania_config", ".xml");
        // The file is deleted when the JVM exits, not when the test ends.
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(xml);
        }
        ConfigManager manager = new ConfigManager(app);
        // Reflection replaces the parser the manager built for itself, so every lookup reads this
        // file.
        ReflectionHelpers.setField(manager, "config", new ConfigParser(app, file.getAbsolutePath()));
        manager.aclList = "apps";
        return manager;
    }

    @After
    public void restoreTheme() {
        ThemeConfig.product = "POWERMOREF";
        ThemeConfig.cpNoHome = false;
        ThemeConfig.entryKey = 0;
        ThemeConfig.shopmBottomBarMode = 0;
        ThemeConfig.dockGravity = Gravity.BOTTOM;
        ConfigManager.instance = null;
    }

    @Test
    public void whiteAndBlackListsFilterTheLaunchersApps() throws Exception {
        AppTest.installLauncherApp(app, "a.one", "One");
        AppTest.installLauncherApp(app, "b.two", "Two");
        AppTest.installLauncherApp(app, "c.three", "Three");

        // a.one is allowed by name and b.* by pattern, but the exception takes out b.two/.Main.
        // Only a.one is shown, and b.two and c.three become candidates.
        AppListManager white = new AppListManager(app, false, managerFor("<config>"
                + "<app-control-list name=\"apps\" type=\"white-list\"><item value=\"a.one\"/>"
                + "<item value=\"b.*\"/><exception value=\"b.two/.Main\"/></app-control-list></config>"));
        white.start();
        assertEquals(List.of("a.one///a.one.Main"), AppTest.keys(white.getItems(true)));
        assertTrue(AppTest.keys(white.getCandidates()).containsAll(List.of("b.two///b.two.Main", "c.three///c.three.Main")));

        // In a black list only the listed c.three is left out, and a.one and b.two stay shown.
        AppListManager black = new AppListManager(app, false, managerFor("<config>"
                + "<app-control-list name=\"apps\" type=\"black-list\"><item value=\"c.three\"/></app-control-list></config>"));
        black.start();
        assertTrue(AppTest.keys(black.getItems(true)).containsAll(List.of("a.one///a.one.Main", "b.two///b.two.Main")));
        assertFalse(AppTest.keys(black.getItems(true)).contains("c.three///c.three.Main"));
    }

    @Test
    public void styleKeysReachThemeConfig() throws Exception {
        // The global product P1 selects the smartbar-P1 section. Its values map as follows: TRUE
        // gives cpNoHome true, Menu gives entryKey 1, force-hide gives shopmBottomBarMode 2, and
        // middle gives CENTER_VERTICAL.
        ThemeConfig.applyConfig(app, managerFor("<config><global><product value=\"P1\"/></global>"
                + "<smartbar-P1><style-cp-nohome value=\"TRUE\"/><style-entry-key value=\"Menu\"/>"
                + "<style-shopm-bottom-bar-mode value=\"force-hide\"/><style-ml-dock-mode value=\"middle\"/>"
                + "</smartbar-P1></config>"));
        assertTrue(ThemeConfig.cpNoHome);
        assertEquals(1, ThemeConfig.entryKey);
        assertEquals(2, ThemeConfig.shopmBottomBarMode);
        assertEquals(Gravity.CENTER_VERTICAL, ThemeConfig.dockGravity);
    }
}
