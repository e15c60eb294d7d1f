/*
 * A long-running service that builds every window controller in onCreate and forwards each
 * configuration change to all of them. One CommandReceiver handles package changes as well as
 * command and violation broadcasts. The static senders are how other code issues commands: each
 * one broadcasts ACTION with an extra naming the command. The controllers are fields, so code
 * holding the service can reach them.
 */
package com.telvania.SmartBar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.widget.Toast;

import com.telvania.settings.SmartShowManagerProxy;

/**
 * Creates the floating button, the split bar, the mini launcher, the IME dock and single-handed
 * mode, and drives them from the broadcasts that CommandReceiver takes.
 */
public class SmartBarService extends Service {
    /**
     * Action of every command broadcast; the receiver also accepts the two violation actions
     * registered below.
     */
    static final String ACTION = "com.telvania.smartbar.action";

    SmartApplication app;
    BarManager barManager;
    ImeDockController imeDockController;
    SmartBarController smartBarController;
    MiniLauncherController miniLauncherController;
    SmartShowManagerProxy settings;
    SingleHandedController singleHandedController;
    final CommandReceiver receiver = new CommandReceiver(this);

    public static void sendReloadBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION).putExtra("cmd_reload", "1"));
    }

    public static void sendToggleShopmBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION).putExtra("cmd_toggle_shopm", "1"));
    }

    /**
     * The text and duration travel as extras beside cmd_show_toast=Customized.
     */
    public static void sendCustomToast(Context context, String text, int duration) {
        context.sendBroadcast(new Intent(ACTION).putExtra("cmd_show_toast", "Customized")
                .putExtra("cmd_show_toast_content", text).putExtra("cmd_show_toast_duration", duration));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (SmartApplication) getApplication();
        ConfigManager config = ConfigManager.getInstance(this);
        settings = SmartShowManagerProxy.getInstance();
        // Order matters: the floating-button controller and the app list must exist before the
        // mini launcher, which takes both.
        smartBarController = new SmartBarController(this);
        smartBarController.attach(this);
        barManager = new BarManager(this);
        barManager.start();
        // This service's own AppListManager, built with false where the editor screen passes true.
        AppListManager appList = new AppListManager(this, false, config);
        appList.start();
        miniLauncherController = new MiniLauncherController(this, smartBarController, appList, config);
        miniLauncherController.start();
        imeDockController = new ImeDockController(this);
        singleHandedController = new SingleHandedController(this);

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packages.addDataScheme("package");
        registerReceiver(receiver, packages);
        IntentFilter commands = new IntentFilter(ACTION);
        commands.addAction("com.telvania.app.violation");
        commands.addAction("com.telvania.activity.violation");
        // Exported, so broadcasts from other apps, such as the violation actions, reach the
        // receiver. The same receiver instance serves both filters.
        registerReceiver(receiver, commands, Context.RECEIVER_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service runs only as a started service.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smartBarController.onConfigChanged(newConfig);
        barManager.onConfigChanged(newConfig);
        miniLauncherController.onConfigurationChanged(newConfig);
        imeDockController.onConfigurationChanged(newConfig);
        singleHandedController.onConfigChanged(newConfig);
    }

    void showToastResource(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    void showToastText(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    // a tap on the floating button
    void showSmartBar() {
        miniLauncherController.setVisible(true);
    }

    // a long press on the floating button
    void refreshShowState() {
        singleHandedController.toggle();
    }
}
