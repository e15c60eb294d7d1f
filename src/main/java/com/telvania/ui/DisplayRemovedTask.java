/*
 * Runnable posted on the mirror's handler that passes a removed display's id to the listener, with
 * no display lookup.
 */
package com.telvania.ui;

class DisplayRemovedTask extends DisplayTask {
	final DisplayTracker parent;

	DisplayRemovedTask(DisplayTracker displayTracker, int displayId) {
		super(displayId);
		parent = displayTracker;
	}

	@Override
	public void run() {
		if (parent.owner.listener != null) {
			parent.owner.listener.onDisplayRemoved(displayId);
		}
	}
}
