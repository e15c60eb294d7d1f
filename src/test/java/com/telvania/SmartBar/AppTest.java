/*
 * Base for the Robolectric tests that boot the whole app. Before each test it builds a new
 * SmartShowManager through its no-argument constructor by reflection and puts it in
 * SmartShowManagerProxy's manager field, runs the beforeStart hook, then settles the app through
 * Phone and keeps the running SmartBarService. The proxy swap comes first so that the starting
 * service talks to the new object. After each test it clears ConfigManager.instance. Static
 * helpers install launcher activities, read entry keys, advance the main looper, find the floating
 * drag copy and send raw touch events.
 */
package com.telvania.SmartBar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvania.settings.SmartShowManagerProxy;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Boots the app as Phone does, with a fresh split-screen stand-in behind SmartShowManagerProxy.
 */
abstract class AppTest {
    Application app;
    SmartBarService service;
    /**
     * The SmartShowManager object built for the current test. Tests read and set its fields by
     * name through standIn(field) and ReflectionHelpers.
     */
    Object standIn;

    @Before
    public void bootApp() throws Exception {
        // The class is loaded through the system class loader and its private constructor is made
        // accessible. Each test therefore starts from a newly constructed instance.
        Constructor<?> constructor = ClassLoader.getSystemClassLoader()
                .loadClass("com.telvania.smartshow.frameworks.SmartShowManager").getDeclaredConstructor();
        constructor.setAccessible(true);
        standIn = constructor.newInstance();
        ReflectionHelpers.setField(SmartShowManagerProxy.getInstance(), "manager", standIn);
        app = RuntimeEnvironment.getApplication();
        // Runs before Phone.settle, so apps installed here are already present when the service
        // starts.
        beforeStart();
        Phone.settle(app);
        service = Phone.service(app);
    }

    /**
     * Runs after the application is created and before its service starts.
     */
    void beforeStart() {
    }

    /**
     * An installed app with one launcher activity, pkg/pkg.Main.
     */
    static void installLauncherApp(Application app, String pkg, String label) {
        // Example: pkg "a.one" gives component a.one/a.one.Main, which the tests later see as the
        // key "a.one///a.one.Main".
        installLauncherApp(app, new ComponentName(pkg, pkg + ".Main"), label);
    }

    static void installLauncherApp(Application app, ComponentName component, String label) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // The MAIN action with the LAUNCHER category is what lets launcher-intent queries find the
        // activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, filter);
    }

    static List<String> keys(List<?> entries) {
        List<String> keys = new ArrayList<>();
        for (Object entry : entries) {
            // Every entry is cast to AppEntry, so a list holding anything else throws
            // ClassCastException.
            keys.add(((AppEntry) entry).getKey());
        }
        return keys;
    }

    @After
    public void forgetConfig() {
        // The next test's application makes its own.
        ConfigManager.instance = null;
    }

    <T> T standIn(String field) {
        // Unchecked generic read, so the caller's type argument decides the cast, as in
        // this.<boolean[]>standIn("muted").
        return ReflectionHelpers.getField(standIn, field);
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs everything due by then.
        // Posted delays and timeouts fire at known points this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Where the floating copy of a dragged app is, as its window's top-left corner.
     */
    static int[] floatingIcon() {
        for (View root : Phone.windows()) {
            // The floating copy is recognised as a bare FrameLayout root that holds an app_bg
            // view. The first match wins, and null means no drag copy is showing.
            if (root.getClass() == android.widget.FrameLayout.class && root.findViewById(R.id.app_bg) != null) {
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
                // Gives the window's centre, not its corner: lp.y 300 with a height of 80 gives
                // 340.
                return new int[]{lp.x + root.getWidth() / 2, lp.y + root.getHeight() / 2};
            }
        }
        return null;
    }

    /**
     * One touch event at raw screen coordinates, as the window would hand it to the view.
     */
    static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. No offset is applied, so the
        // given coordinates serve as both the event's x/y and its raw values.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
    }
}
