/*
 * Single-method callback interface; implementers receive an onUpdate notification with no
 * arguments.
 */
package com.telvania.SmartBar;

interface RefreshListener {
    void onUpdate();
}
