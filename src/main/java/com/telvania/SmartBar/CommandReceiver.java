package com.telvania.SmartBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

class CommandReceiver extends BroadcastReceiver {
    final SmartBarService service;

    CommandReceiver(SmartBarService smartBarService) {
        this.service = smartBarService;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.equals("package:" + ThemeConfig.aclsPackageName)) {
                Settings.System.putString(this.service.getContentResolver(), ThemeConfig.appCtrlListKey, ThemeConfig.aclsList);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.equals("package:" + ThemeConfig.aclsPackageName)) {
                Settings.System.putString(this.service.getContentResolver(), ThemeConfig.appCtrlListKey, null);
            }
        } else if (action != null && action.equals("com.telvania.app.violation")) {
            String stringExtra = intent.getStringExtra("appName");
            String stringExtra2 = intent.getStringExtra("appProcessName");
            new MultiInstanceViolationDialog(this.service, stringExtra, stringExtra2).show();
        } else if (action != null && action.equals("com.telvania.activity.violation")) {
            new MultiInstanceDialog(this.service, intent.getStringExtra("appName")).show();
        } else if (action != null && action.equals("com.telvania.smartbar.action")) {
            String stringExtra3 = intent.getStringExtra("cmd_show_toast");
            String stringExtra4;
            if (stringExtra3 != null) {
                if (stringExtra3.equals("Camera")) {
                    this.service.showToastResource(R.string.camera_using_msg);
                } else if (stringExtra3.equals("MultiWindowDeny")) {
                    this.service.showToastResource(R.string.multiwindow_deny_msg);
                } else if (stringExtra3.equals("Customized")) {
                    stringExtra4 = intent.getStringExtra("cmd_show_toast_content");
                    int intExtra = intent.getIntExtra("cmd_show_toast_duration", 0);
                    int i = intExtra == 1 ? intExtra : 0;
                    this.service.showToastText(stringExtra4, i);
                }
            } else {
                this.service.barManager.handleCommand(intent);
                this.service.imeDockController.handleIntent(intent);
                this.service.smartBarController.onIntent(intent);
                stringExtra3 = intent.getStringExtra("cmd_show_minilauncher");
                if (stringExtra3 != null) {
                    if ("1".equals(stringExtra3)) {
                        this.service.miniLauncherController.setVisible(true);
                    } else if ("0".equals(stringExtra3)) {
                        this.service.miniLauncherController.setVisible(false);
                    }
                }
                stringExtra4 = intent.getStringExtra("cmd_exit_multiwindow");
                if (stringExtra4 != null && "1".equals(stringExtra4)) {
                    this.service.settings.exitMultiWindow(0, -1);
                }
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
