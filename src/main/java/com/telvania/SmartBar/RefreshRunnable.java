/*
 * Rebuilds the AppListManager's lists, then reads its state listener once and, if one is set,
 * notifies it with both flags true.
 */
package com.telvania.SmartBar;

class RefreshRunnable implements Runnable {
    final AppListManager owner;

    RefreshRunnable(AppListManager appListManager) {
        owner = appListManager;
    }

    public void run() {
        owner.refreshLists();
        StateChangeListener stateChangeListener = owner.listener;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(true, true);
        }
    }
}
