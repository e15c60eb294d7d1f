/*
 * Runs the app under Robolectric as a device would, replays the taps and broadcasts given on the
 * command line, then prints and renders every shown window; the other tests reuse its static
 * helpers. settle is the pump the rest relies on. It advances the main looper and then builds
 * whichever of the app's own services and activities were asked for, over several rounds, so that
 * starts made by what it just built are served too. windows() reads the window manager's list of
 * root views. window, windowWith and tap all search that list, and tap searches it from the last
 * added window down.
 */
package com.telvania.SmartBar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: does what the phone does for the app and no more. Robolectric has created
 * the manifest's application; this installs three apps as a phone has them, starts what the app
 * asks Android to start (its service, the MAIN/LAUNCHER activity and any activity it opens), then,
 * in the order given on the command line, taps the views named by -Dclick=id,id and sends the
 * broadcasts of -Dsend="action extra=value ...;action ..." (data=URI sets the data), and lists
 * the windows on screen, writing each to target/screens/.
 * Run: mvn -q test -Dtest=Phone [-Dclick=...] [-Dsend=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the apps that a phone comes with, for the launcher to list
        AppTest.installLauncherApp(app, "com.android.settings", "Settings");
        AppTest.installLauncherApp(app, "com.android.camera2", "Camera");
        AppTest.installLauncherApp(app, "com.android.browser", "Browser");
        settle(app);
        // The main activity is built directly; whatever it starts is built by the settle that
        // follows.
        Robolectric.buildActivity(MasterEntryActivity.class).setup();
        settle(app);
        // mvn hands its command line on in MAVEN_CMD_LINE_ARGS: the sends go first if given first
        String line = System.getenv().getOrDefault("MAVEN_CMD_LINE_ARGS", "");
        // sendFirst is true only when -Dsend appears and -Dclick comes after it. For example
        // "-Dclick=a -Dsend=x" finds -Dclick at 0, before -Dsend at 10, so the clicks run in pass
        // 0 and the sends in pass 1. With -Dclick absent its index is -1 and clicks nominally go
        // first, but that list is empty.
        boolean sendFirst = line.contains("-Dsend") && line.indexOf("-Dclick") > line.indexOf("-Dsend");
        for (int step = 0; step < 2; step++) {
            if ((step == 0) == sendFirst) {
                // Commands are split on ; and blank ones are skipped; each broadcast is settled
                // before the next, so its windows exist when the following command arrives.
                for (String command : System.getProperty("send", "").split(";")) {
                    if (!command.trim().isEmpty()) {
                        app.sendBroadcast(broadcast(command.trim()));
                        settle(app);
                    }
                }
            } else {
                for (String id : System.getProperty("click", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        tap(app, id.trim());
                        settle(app);
                    }
                }
            }
        }
        printWindows();
    }

    /**
     * Runs the main looper for a second and starts the app's own services and activities that
     * were asked for.
     */
    static void settle(Application app) throws Exception {
        ShadowApplication shadow = shadowOf(app);
        // Five rounds of 200 ms each: a service or activity built in one round may start another,
        // which the next round builds.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent intent;
            while ((intent = shadow.getNextStartedService()) != null) {
                // Every started service is built and given one start command, with flags 0 and
                // start id 1.
                Robolectric.buildService(ownClass(intent, Service.class), intent).create().startCommand(0, 1);
            }
            while ((intent = shadow.getNextStartedActivity()) != null) {
                // Starts aimed at other packages, and starts without a component, are drained and
                // dropped here, so a test that wants to inspect a launched intent must read it
                // before settle runs.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    Robolectric.buildActivity(ownClass(intent, Activity.class), intent).setup();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> ownClass(Intent intent, Class<T> type) throws ClassNotFoundException {
        // The intent must name a component; its class is loaded by name and cast unchecked to the
        // asked type.
        return (Class<T>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * The first whitespace-separated word is the action, and each later word is key=value, split
     * at the first = only. data sets the intent's URI, cmd_show_toast_duration is put as an int,
     * and every other key as a String. For example "act cmd_show_imedock=1" carries the string
     * "1", and values may hold = but not spaces.
     */
    static Intent broadcast(String command) {
        String[] words = command.split("\\s+");
        Intent intent = new Intent(words[0]);
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            if (pair[0].equals("data")) {
                intent.setData(Uri.parse(pair[1]));
            } else if (pair[0].equals("cmd_show_toast_duration")) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        return intent;
    }

    static List<View> windows() {
        List<View> shown = new ArrayList<>();
        // WindowManagerGlobal keeps each added window's root view in mViews in the order of
        // adding; only roots that are visible and attached count as shown.
        for (View root : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                shown.add(root);
            }
        }
        return shown;
    }

    /**
     * The running service, found through the receiver that it registered.
     */
    static SmartBarService service(Application app) {
        // The service is reached through the service field of its registered CommandReceiver; null
        // when no such receiver is registered, e.g. before settle has started the service.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CommandReceiver) {
                return ((CommandReceiver) wrapper.broadcastReceiver).service;
            }
        }
        return null;
    }

    /**
     * The shown window with that title, or null.
     */
    static View window(String title) {
        for (View root : windows()) {
            // contentEquals compares characters, so a title of any CharSequence type matches the
            // string.
            if (title.contentEquals(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle())) {
                return root;
            }
        }
        return null;
    }

    /**
     * The shown window that holds a view with that id, or null.
     */
    static View windowWith(int id) {
        for (View root : windows()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * A finger down and up on the topmost shown view with that id, a quarter of its width in, so
     * that a handle in its middle is left alone.
     */
    static void tap(Application app, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = windows();
        // Searching from the end of the list finds the most recently added window first, which is
        // taken as the topmost; a view only counts if isShown is true.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                tap(view);
                return;
            }
        }
        throw new IllegalArgumentException("no view on screen with id " + name);
    }

    /**
     * A finger down and up on the view, a quarter of its width in, dispatched to its window's root.
     */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A quarter of the width in and halfway down, in window coordinates, because the events go
        // to the root view. For example a 200 by 80 view at 0,100 is tapped at 50,140.
        float x = at[0] + view.getWidth() / 4f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, the up is stamped 50 ms later, and the looper does not
        // run between them.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void printWindows() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window without a title is named by its root view's class name instead.
            String title = lp.getTitle() != null && lp.getTitle().length() > 0
                    ? lp.getTitle().toString() : root.getClass().getSimpleName();
            System.out.printf("window %s type=0x%x x=%d y=%d width=%d height=%d%n",
                    title, lp.type, lp.x, lp.y, root.getWidth(), root.getHeight());
            // Windows not laid out yet are printed but not drawn, since createBitmap rejects a
            // zero width or height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Files are numbered from 01 in list order, and each run of other characters in
                // the title becomes one underscore; e.g. the third drawn window titled "Mini
                // Launcher" becomes 03-Mini_Launcher.png.
                String file = String.format("%02d-%s.png", ++n, title.replaceAll("[^A-Za-z0-9]+", "_"));
                try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }
}
