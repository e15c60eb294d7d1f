/*
 * Builds a mirroring session from the system DisplayManager and a proxy singleton, and hands out
 * overlay display tokens bound to a Surface. create() returns an instance only when setup reaches
 * the ready state, and null otherwise. On API 17 and later, setup registers a DisplayTracker and
 * release() unregisters it, so display events reach the listener through the given handler.
 * Display lookups answer null when there is no tracker.
 */
package com.telvania.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.Display;
import android.view.Surface;

import com.telvania.settings.SmartShowManagerProxy;

final class DisplayMirror {
	private Context context = null;
	Handler handler = null;
	DisplayManager displayManager = null;
	private SmartShowManagerProxy mirrorSession = null;
	private boolean ready = false;
	DisplayEventListener listener = null;
	private DisplayTracker displayTracker = null;

	private DisplayMirror(Context context, Handler handler, DisplayEventListener listener) {
		this.context = context;
		this.handler = handler;
		this.listener = listener;
	}

	/**
	 * Setup runs inside this synchronized factory, and an instance whose setup failed is never
	 * returned because a failed step leaves ready false.
	 */
	public static synchronized DisplayMirror create(Context context, Handler handler, DisplayEventListener listener) {
		DisplayMirror displayMirror = new DisplayMirror(context, handler, listener);
		displayMirror.setup();
		if (!displayMirror.ready) {
			displayMirror = null;
		}
		return displayMirror;
	}

	public static synchronized void release(DisplayMirror mirror) {
		if (mirror != null) {
			mirror.teardown();
		}
	}

	private void teardown() {
		// The tracker must be unregistered before displayManager is cleared, because
		// unregisterListener reads the manager from this object.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (ready) {
				displayTracker.unregisterListener();
				displayTracker = null;
			}
		}
		displayManager = null;
		mirrorSession = null;
		ready = false;
	}

	/**
	 * A missing context, DisplayManager or proxy each ends in teardown with ready still false;
	 * ready is set before the tracker is created and registered.
	 */
	private void setup() {
		if (!ready) {
			if (context == null) {
				teardown();
			}
			else {
				try {
					displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
				} catch (Exception e) {
					displayManager = null;
				}
				if (displayManager == null) {
					teardown();
				}
				else {
					mirrorSession = SmartShowManagerProxy.getInstance();
					if (mirrorSession == null) {
						teardown();
					}
					else {
						ready = true;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
							displayTracker = new DisplayTracker(this);
							displayTracker.registerListener();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when not ready; otherwise the proxy supplies the token.
	 */
	public IBinder createDisplayToken(int displayId, Surface surface, int width, int height) {
		if (ready) {
			return mirrorSession.createOverlayDisplay(displayId, surface, width, height);
		}
		return null;
	}

	public Display getDefaultDisplay() {
		return (displayTracker == null) ? null : displayTracker.getDefaultDisplay();
	}

	public Display getDisplay(int displayId) {
		return (displayTracker == null) ? null : displayTracker.findDisplay(displayId);
	}

	public void releaseDisplayToken(IBinder binder) {
		if (ready && (binder != null)) {
			mirrorSession.removeOverlayDisplay(binder);
		}

	}

}
