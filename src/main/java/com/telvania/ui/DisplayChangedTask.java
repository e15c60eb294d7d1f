/*
 * Runnable posted on the mirror's handler when a display changes: it re-reads the display's real
 * size and rotation and reports them, and skips any id that findDisplay cannot resolve among
 * presentation displays.
 */
package com.telvania.ui;

import android.graphics.Point;
import android.view.Display;

class DisplayChangedTask extends DisplayTask {
	final DisplayTracker parent;

	DisplayChangedTask(DisplayTracker displayTracker, int displayId) {
		super(displayId);
		parent = displayTracker;
	}

	@Override
	public void run() {
		if (parent.owner.listener != null) {
			Display display = parent.findDisplay(displayId);
			if (display != null) {
				Point point = new Point();
				display.getRealSize(point);
				int rotation = display.getRotation();
				parent.owner.listener.onDisplayChanged(displayId, point.x, point.y, rotation);
			}
		}
	}
}
