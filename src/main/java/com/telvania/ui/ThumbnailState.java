/*
 * Holds the shown display's id, size and rotation, along with the MirrorTextureView and layout
 * params built for it. Display updates go through updateMirror, which rebuilds or drops the view
 * when the changed flag is set and raises laidOut so the next onLayout swaps the child. The owning
 * view checks changed in refresh and laidOut in onLayout, and resets each.
 */
package com.telvania.ui;

import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;

class ThumbnailState {
	final SmartShowThumbnailView view;
	private int displayId = -1;
	int width = 0;
	int height = 0;
	private int rotation = 0;
	private boolean changed = true;
	MirrorTextureView mirror = null;
	ViewGroup.LayoutParams layoutParams = null;
	private boolean laidOut = false;

	ThumbnailState(SmartShowThumbnailView parent) {
		view = parent;
	}

	private void updateMirror() {
		if (isChanged()) {
			if (hasDisplay()) {
				// Any change, even rotation alone, builds a new view bound to the current
				// DisplayMirror.
				mirror = new MirrorTextureView(view.getContext(), displayId, width, height, rotation, view.mirror);
				mirror.setOpaque(false);
				ViewGroup.LayoutParams params = mirror.getLayoutParams();
				if (params == null) {
					params = view.generateDefaultLayoutParams();
					mirror.setLayoutParams(params);
				}
				layoutParams = params;
			}
			else {
				if (mirror != null) {
					mirror.clearSurface();
				}
				mirror = null;
				layoutParams = null;
			}
			laidOut = true;
		}
	}

	public void setDisplayBounds(int displayId, int width, int height, int rotation) {
		changed = (this.displayId != displayId) ||
				(this.width != width) ||
				(this.height != height) ||
				(this.rotation != rotation);
		this.displayId = displayId;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		updateMirror();
	}

	public boolean hasDisplay() {
		return displayId >= 0;
	}

	public boolean isDisplay(int displayId) {
		return this.displayId == displayId;
	}

	public void selectDisplay(int id) {
		if (view.mirror == null) {
			clearDisplay();
		}
		else {
			// Id 0 asks for the default display; other ids, including -1 for the first one, search
			// the presentation displays.
			Display display = (id == 0) ? view.mirror.getDefaultDisplay() : view.mirror.getDisplay(id);
			if (display == null) {
				clearDisplay();
			}
			else {
				Point p = new Point();
				display.getRealSize(p);
				setDisplayBounds(display.getDisplayId(), p.x, p.y, display.getRotation());
			}
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public void markUnchanged() {
		changed = false;
	}

	public void clearDisplay() {
		// changed is true only if a display was set, so a second clear in a row does nothing.
		changed = displayId != -1;
		displayId = -1;
		width = 0;
		height = 0;
		rotation = 0;
		updateMirror();
	}

	public boolean isLaidOut() {
		return laidOut;
	}

	public void clearLaidOut() {
		laidOut = false;
	}
}
