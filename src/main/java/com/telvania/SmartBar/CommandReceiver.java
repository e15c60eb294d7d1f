/*
 * Broadcast receiver for SmartBarService that dispatches on the intent action. Installing or
 * removing the configured package writes or clears the app control list in system settings. Two
 * violation actions show dialogs. The smartbar action either shows a toast or, when no toast extra
 * is present, passes the intent to the bar manager, IME dock, smart bar and mini launcher
 * controllers and then handles the exit, reload and toggle commands.
 */
package com.telvania.SmartBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

class CommandReceiver extends BroadcastReceiver {
    final SmartBarService service;

    CommandReceiver(SmartBarService smartBarService) {
        this.service = smartBarService;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            String dataString = intent.getDataString();
            // Package data strings have the form package:name, so the prefix is added before
            // comparing against the configured package name.
            if (dataString != null && dataString.equals("package:" + ThemeConfig.aclsPackageName)) {
                Settings.System.putString(this.service.getContentResolver(), ThemeConfig.appCtrlListKey, ThemeConfig.aclsList);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.equals("package:" + ThemeConfig.aclsPackageName)) {
                // Writing null clears the list setting when that package is removed.
                Settings.System.putString(this.service.getContentResolver(), ThemeConfig.appCtrlListKey, null);
            }
        } else if (action != null && action.equals("com.telvania.app.violation")) {
            String appName = intent.getStringExtra("appName");
            String processName = intent.getStringExtra("appProcessName");
            new MultiInstanceViolationDialog(this.service, appName, processName).show();
        } else if (action != null && action.equals("com.telvania.activity.violation")) {
            new MultiInstanceDialog(this.service, intent.getStringExtra("appName")).show();
        } else if (action != null && action.equals("com.telvania.smartbar.action")) {
            String value = intent.getStringExtra("cmd_show_toast");
            // A toast command is exclusive: when cmd_show_toast is present, no other command in
            // the intent is processed.
            if (value != null) {
                if (value.equals("Camera")) {
                    this.service.showToastResource(R.string.camera_using_msg);
                } else if (value.equals("MultiWindowDeny")) {
                    this.service.showToastResource(R.string.multiwindow_deny_msg);
                } else if (value.equals("Customized")) {
                    String content = intent.getStringExtra("cmd_show_toast_content");
                    int duration = intent.getIntExtra("cmd_show_toast_duration", 0);
                    // Any duration other than LENGTH_LONG, including the default 0, falls back to
                    // LENGTH_SHORT.
                    this.service.showToastText(content, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }
            } else {
                // Each controller receives the same intent and reacts in this order, before the
                // mini launcher, exit, reload and toggle extras are checked.
                this.service.barManager.handleCommand(intent);
                this.service.imeDockController.handleIntent(intent);
                this.service.smartBarController.onIntent(intent);
                value = intent.getStringExtra("cmd_show_minilauncher");
                if (value != null) {
                    // Values other than 1 and 0 leave the mini launcher unchanged.
                    if ("1".equals(value)) {
                        this.service.miniLauncherController.setVisible(true);
                    } else if ("0".equals(value)) {
                        this.service.miniLauncherController.setVisible(false);
                    }
                }
                value = intent.getStringExtra("cmd_exit_multiwindow");
                if (value != null && "1".equals(value)) {
                    this.service.settings.exitMultiWindow(0, -1);
                }
                // Reload pauses the controller and kills the current process, so the toggle check
                // below never runs when both extras are present.
                if (intent.getStringExtra("cmd_reload") != null) {
                    this.service.app.pauseController();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                if (intent.getStringExtra("cmd_toggle_shopm") != null) {
                    this.service.singleHandedController.toggle();
                }
            }
        }
    }
}
