/*
 * Receives added, changed and removed display events; added and changed events also carry size and
 * rotation.
 */
package com.telvania.ui;

public interface DisplayEventListener {
	void onDisplayAdded(int displayId, int width, int height, int rotation);

	void onDisplayChanged(int displayId, int width, int height, int rotation);

	void onDisplayRemoved(int displayId);
}
