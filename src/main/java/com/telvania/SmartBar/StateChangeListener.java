/*
 * Callback reporting two flags: whether running, and whether shown.
 */
package com.telvania.SmartBar;

public interface StateChangeListener {
    void onStateChanged(boolean isRunning, boolean isShown);
}
