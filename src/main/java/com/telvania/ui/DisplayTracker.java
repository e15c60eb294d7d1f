/*
 * Receives DisplayManager callbacks and re-posts each one as a task on the owning mirror's
 * handler, where the task reads the owner's listener. It also resolves display ids through the
 * owner's DisplayManager, so lookups return null once that manager is cleared.
 */
package com.telvania.ui;

import android.hardware.display.DisplayManager;
import android.view.Display;

class DisplayTracker implements DisplayManager.DisplayListener {
	final DisplayMirror owner;

	DisplayTracker(DisplayMirror displayMirror) {
		owner = displayMirror;
	}

	/**
	 * Scans only presentation-category displays: id -1 takes the first one, and any other id takes
	 * the match. For example, displays [2, 5] give 5 for id 5, give 2 for id -1, and an empty list
	 * gives null.
	 */
	final Display findDisplay(int id) {
		Display display = null;
		DisplayManager displayManager = owner.displayManager;
		if (displayManager != null) {
			Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
			if (displays != null) {
				for (Display d : displays) {
					int dispId = d.getDisplayId();
					if (id == -1) {
						display = d;
						break;
					}
					if (id == dispId) {
						display = d;
						break;
					}
				}
			}
		}
		return display;
	}

	final Display getDefaultDisplay() {
		DisplayManager displayManager = owner.displayManager;
		return (displayManager == null) ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
	}

	void unregisterListener() {
		DisplayManager displayManager = owner.displayManager;
		displayManager.unregisterDisplayListener(this);
	}

	void registerListener() {
		DisplayManager displayManager = owner.displayManager;
		// A null handler delivers the callbacks on the registering thread's looper.
		displayManager.registerDisplayListener(this, null);
	}

	@Override
	public void onDisplayAdded(int displayId) {
		owner.handler.post(new DisplayAddedTask(this, displayId));
	}

	@Override
	public void onDisplayChanged(int displayId) {
		owner.handler.post(new DisplayChangedTask(this, displayId));
	}

	@Override
	public void onDisplayRemoved(int displayId) {
		owner.handler.post(new DisplayRemovedTask(this, displayId));
	}

}
