/*
 * Robolectric tests that start the real application and service and drive them as a user or
 * another app would: through the main screen, the floating button window and broadcasts. Each step
 * is followed by Phone.settle or idle, so queued handler work and delayed tasks run before the
 * assertions. Windows are found by title, such as SDock and MiniLauncher, or by a view id they
 * contain. Results are checked in system settings, preferences, dialogs, toasts and whether the
 * process was killed.
 */
package com.telvania.SmartBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    private MasterEntryActivity mainScreen() throws Exception {
        // setup takes the activity through create, start and resume, and settle then runs the work
        // those steps queued.
        MasterEntryActivity activity = Robolectric.buildActivity(MasterEntryActivity.class).setup().get();
        Phone.settle(app);
        return activity;
    }

    private void send(String command) throws Exception {
        // Phone.broadcast turns text such as "action key=value data=uri" into an intent, so each
        // command reads as one string.
        app.sendBroadcast(Phone.broadcast(command));
        Phone.settle(app);
    }

    private View showButton() throws Exception {
        // Writing the setting directly, not through the switch, takes the observer path that shows
        // the SDock window.
        Settings.System.putInt(app.getContentResolver(), ThemeConfig.stateEnabledKey, 1);
        Phone.settle(app);
        return Phone.window("SDock");
    }

    @Test
    public void appStartsWithItsServiceControllersAndReceiver() throws Exception {
        MasterEntryActivity activity = mainScreen();
        assertNotNull(activity.findViewById(R.id.me_enable_switch));
        assertNotNull(service);
        assertNotNull(service.barManager);
        assertNotNull(service.imeDockController);
        assertNotNull(service.smartBarController);
        assertNotNull(service.miniLauncherController);
        assertNotNull(service.singleHandedController);
        // The package intent needs a package: URI to match the receiver's data-scheme filter.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.telvania.app.violation")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.telvania.activity.violation")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))));
    }

    @Test
    public void switchTurnsTheFloatingButtonOnAndOffAndFollowsTheSetting() throws Exception {
        MasterEntryActivity activity = mainScreen();
        // No window yet, because the enable setting defaults to 0.
        assertNull(Phone.window("SDock"));
        activity.enableSwitch.performClick();
        Phone.settle(app);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), ThemeConfig.stateEnabledKey, 0));
        assertNotNull(Phone.window("SDock"));

        // The setting is changed from outside the activity, so the switch must follow through its
        // observer and the window must close.
        Settings.System.putInt(app.getContentResolver(), ThemeConfig.stateEnabledKey, 0);
        Phone.settle(app);
        assertFalse(activity.enableSwitch.isChecked());
        assertNull(Phone.window("SDock"));
    }

    @Test
    public void draggedButtonSnapsToTheNearestEdgeAndKeepsItsPlacePerOrientation() throws Exception {
        View button = showButton().findViewById(android.R.id.content);
        View face = ((android.view.ViewGroup) button).getChildAt(0);
        // Down at (200, 200) and a move to (120, 150) add 80² + 50² = 8900 to the squared drag
        // sum, past its threshold of 100, so the button follows the finger; the release at (30,
        // 100) is near the left edge.
        touch(face, MotionEvent.ACTION_DOWN, 200, 200);
        touch(face, MotionEvent.ACTION_MOVE, 120, 150);
        touch(face, MotionEvent.ACTION_MOVE, 30, 100);
        touch(face, MotionEvent.ACTION_UP, 30, 100);
        Phone.settle(app);
        AppPreferences prefs = new AppPreferences(app);
        // The saved portrait x is 0, the left edge, and y is the release point minus 24; the
        // controller reports side 0.
        assertEquals(0, prefs.getInt("cfg_sbtn_port_x", -1));
        assertEquals(100 - 24, prefs.getInt("cfg_sbtn_port_y", -1));
        assertEquals(0, service.smartBarController.getSide());

        // Landscape keeps its own saved x, which must equal the window's x. Back in portrait, the
        // window returns to the stored x of 0.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        Phone.settle(app);
        android.view.WindowManager.LayoutParams land = (android.view.WindowManager.LayoutParams) Phone.window("SDock").getLayoutParams();
        assertTrue(land.x > 0);
        assertEquals(land.x, prefs.getInt("cfg_sbtn_land_x", -1));
        RuntimeEnvironment.setQualifiers("+port");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        Phone.settle(app);
        assertEquals(0, ((android.view.WindowManager.LayoutParams) Phone.window("SDock").getLayoutParams()).x);
    }

    @Test
    public void reminderShowsOnceAndGotItWithTheBoxTickedStopsIt() throws Exception {
        // The first showing of the button opens the reminder dialog.
        showButton();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        ((CheckBox) reminder.findViewById(R.id.sr_skip_checkbox)).setChecked(true);
        // With the skip box ticked, the negative button closes the reminder and turns off the help
        // preference.
        reminder.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.settle(app);
        assertFalse(reminder.isShowing());
        assertFalse(new AppPreferences(app).isShowHelpS());
    }

    @Test
    public void reminderDetailOpensHelp() throws Exception {
        showButton();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets 100 ms pass before the started activity is checked.
        idle(100);
        assertEquals(SmartShowHelpActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheLauncherAndLongPressTogglesSingleHandedMode() throws Exception {
        View face = ((android.view.ViewGroup) showButton().findViewById(android.R.id.content)).getChildAt(0);
        // A down and up with no delay is shorter than 600 ms, so it counts as a tap. 400 ms covers
        // the 330 ms holdTask delay, after which the launcher window exists.
        touch(face, MotionEvent.ACTION_DOWN, 300, 300);
        touch(face, MotionEvent.ACTION_UP, 300, 300);
        idle(400);
        assertNotNull(Phone.window("MiniLauncher"));

        // The launcher is hidden first, and the button's view is found again from the current
        // SDock window.
        service.miniLauncherController.hideDialog();
        idle(100);
        face = ((android.view.ViewGroup) Phone.window("SDock").findViewById(android.R.id.content)).getChildAt(0);
        touch(face, MotionEvent.ACTION_DOWN, 300, 300);
        // 700 ms passes the 600 ms long-press delay, so the long-press task runs before the finger
        // lifts and single-handed mode opens its full panel.
        idle(700);
        touch(face, MotionEvent.ACTION_UP, 300, 300);
        Phone.settle(app);
        assertNotNull(Phone.windowWith(R.id.shopm_full_panel));
    }

    @Test
    public void helpAndFaqOpenFromTheMainScreen() throws Exception {
        MasterEntryActivity activity = mainScreen();
        activity.findViewById(R.id.me_help).performClick();
        assertEquals(SmartShowHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.me_faq).performClick();
        assertEquals(SmartShowFAQActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearDataAsksFirstAndOkEmptiesTheAppsDataAndReloads() throws Exception {
        MasterEntryActivity activity = mainScreen();
        // A preference and the app-control setting get values that a reset must remove.
        new AppPreferences(activity).putInt("cfg_shopm_p", 50);
        Settings.System.putString(app.getContentResolver(), ThemeConfig.appCtrlListKey, "some-list");
        Phone.settle(app);

        activity.findViewById(R.id.me_reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel leaves the preference at 50, not the default 70 that getInt would return after a
        // wipe, and keeps the process alive.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(50, new AppPreferences(activity).getInt("cfg_shopm_p", 70));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.findViewById(R.id.me_reset).performClick();
        // OK removes the setting, empties the shared preferences directory and kills the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(Settings.System.getString(app.getContentResolver(), ThemeConfig.appCtrlListKey));
        assertEquals(0, new java.io.File(activity.getFilesDir(), "../shared_prefs").list().length);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void toastCommandsShowTheirMessages() throws Exception {
        // Each named toast maps to its own string resource.
        send("com.telvania.smartbar.action cmd_show_toast=Camera");
        assertEquals(app.getString(R.string.camera_using_msg), ShadowToast.getTextOfLatestToast());
        send("com.telvania.smartbar.action cmd_show_toast=MultiWindowDeny");
        assertEquals(app.getString(R.string.multiwindow_deny_msg), ShadowToast.getTextOfLatestToast());
        // The custom toast goes through the static sender and keeps both its text and its
        // duration.
        SmartBarService.sendCustomToast(app, "hello", 1);
        Phone.settle(app);
        assertTrue(ShadowToast.showedToast("hello"));
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void violationBroadcastsShowTheirDialogs() throws Exception {
        // The app violation dialog has its own title and cannot be cancelled; the activity
        // violation dialog uses a different title.
        send("com.telvania.app.violation appName=Maps appProcessName=com.maps");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.process_violation_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        send("com.telvania.activity.violation appName=Maps");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.activity_violation_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aclPackageAddedAndRemovedSetAndClearTheListSetting() throws Exception {
        // Installing the ACL package writes aclsList to the app-control setting. Removing another
        // package leaves it, and removing the ACL package clears it.
        send("android.intent.action.PACKAGE_ADDED data=package:" + ThemeConfig.aclsPackageName);
        assertEquals(ThemeConfig.aclsList, Settings.System.getString(app.getContentResolver(), ThemeConfig.appCtrlListKey));
        send("android.intent.action.PACKAGE_REMOVED data=package:other.app");
        assertEquals(ThemeConfig.aclsList, Settings.System.getString(app.getContentResolver(), ThemeConfig.appCtrlListKey));
        send("android.intent.action.PACKAGE_REMOVED data=package:" + ThemeConfig.aclsPackageName);
        assertNull(Settings.System.getString(app.getContentResolver(), ThemeConfig.appCtrlListKey));
    }

    @Test
    public void commandsShowTheLauncherExitSplitToggleSingleHandedAndReload() throws Exception {
        // 1 shows the launcher window and 0 removes it.
        send("com.telvania.smartbar.action cmd_show_minilauncher=1");
        assertNotNull(Phone.window("MiniLauncher"));
        send("com.telvania.smartbar.action cmd_show_minilauncher=0");
        assertNull(Phone.window("MiniLauncher"));

        // parts is set to 2 on standIn, so the exit command's effect shows as the drop to 1.
        org.robolectric.util.ReflectionHelpers.setField(standIn, "parts", 2);
        send("com.telvania.smartbar.action cmd_exit_multiwindow=1");
        assertEquals(1, (int) standIn("parts"));

        // The same toggle command opens the single-handed panel and then closes it.
        send("com.telvania.smartbar.action cmd_toggle_shopm=1");
        assertNotNull(Phone.windowWith(R.id.shopm_full_panel));
        send("com.telvania.smartbar.action cmd_toggle_shopm=1");
        assertNull(Phone.windowWith(R.id.shopm_full_panel));

        // The process is alive before the reload command and killed after it.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        send("com.telvania.smartbar.action cmd_reload=1");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
