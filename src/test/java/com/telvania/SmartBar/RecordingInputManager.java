/*
 * Replaces InputManager's injection in tests that name it as a shadow: every injected event is
 * kept as a KeyEvent in one static list and reported as a success, and the list persists across
 * tests until it is cleared.
 */
package com.telvania.SmartBar;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the key events that the app injects.
 */
@Implements(InputManager.class)
public class RecordingInputManager extends ShadowInputManager {
    static final List<KeyEvent> keys = new ArrayList<>();

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        keys.add((KeyEvent) event);
        return true;
    }
}
