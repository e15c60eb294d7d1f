/*
 * Runnable that gives the AppListManager a default-locale collator first, then reloads the app
 * list and flushes it.
 */
package com.telvania.SmartBar;

import java.text.Collator;

class CollatorInitializer implements Runnable {
    final AppListManager owner;

    CollatorInitializer(AppListManager appListManager) {
        owner = appListManager;
    }

    public void run() {
        owner.collator = Collator.getInstance();
        AppListManager.reloadAppsOf(owner, true);
        owner.flush();
    }
}
