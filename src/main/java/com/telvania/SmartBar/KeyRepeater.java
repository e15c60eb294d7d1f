/*
 * One key press injected as virtual keyboard events: start records the key and down time, sends
 * ACTION_DOWN and posts itself once after 600 ms; if still held, run sends a long-press
 * ACTION_DOWN, and stop cancels the post and sends ACTION_UP. start, stop and run all lock this
 * object, so the repeating flag and the events it guards do not interleave.
 */
package com.telvania.SmartBar;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import lombok.val;

class KeyRepeater implements Runnable {
    final InputInjector injector;
    public long downTime;
    public int keyCode;
    private boolean repeating;

    KeyRepeater(InputInjector injector) {
        this.injector = injector;
        keyCode = 0;
        downTime = 0;
        repeating = false;
    }

    private void sendKeyEvent(int action, int flags) {
        // The repeat count is 1 only when FLAG_LONG_PRESS is set, so the first down has 0 and the
        // long-press down has 1.
        val repeatCount = (flags & KeyEvent.FLAG_LONG_PRESS) == 0 ? 0 : 1;
        // Every event reuses downTime from beginRepeat, so the down, long-press and up events
        // describe the same press; the event time is taken fresh each time.
        KeyEvent key = new KeyEvent(downTime, currentUptime(), action,
                keyCode, repeatCount, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                flags | KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY,
                InputDevice.SOURCE_KEYBOARD);
        try {
            // Failures of the reflective call, including a null injectMethod, are caught and
            // dropped.
            injector.injectMethod.invoke(injector.inputManager, key, injector.asyncMode);
        } catch (Exception e) {
        }
    }

    private long currentUptime() {
        return SystemClock.uptimeMillis();
    }

    private void beginRepeat(int keyCode) {
        this.keyCode = keyCode;
        downTime = currentUptime();
        repeating = true;
        sendKeyEvent(KeyEvent.ACTION_DOWN, 0);
        // Posted a single time; run does not repost, so at most one long-press event follows the
        // initial down.
        injector.handler.postDelayed(this, 600);
    }

    private void endRepeat() {
        // Guarded so only the first stop sends ACTION_UP; a second stop, or a stop without a
        // start, sends nothing.
        if (repeating) {
            repeating = false;
            injector.handler.removeCallbacks(this);
            sendKeyEvent(KeyEvent.ACTION_UP, 0);
        }
    }

    public synchronized void stop() {
        endRepeat();
    }

    public synchronized void start(int keyCode) {
        beginRepeat(keyCode);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (repeating) {
                sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.FLAG_LONG_PRESS);
            }
        }
    }

}
