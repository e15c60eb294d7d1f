/*
 * Notified with code 0 after the control-list setting changes and the configuration reloads.
 */
package com.telvania.SmartBar;

public interface ConfigChangeListener {
    void onConfigChanged(int what);

}
