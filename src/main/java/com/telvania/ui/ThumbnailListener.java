/*
 * Turns the mirror's display events into ThumbnailState updates and refreshes the view after each
 * one it applies. It follows only the display already shown or, when none is shown, the one
 * reported.
 */
package com.telvania.ui;

class ThumbnailListener implements DisplayEventListener {
	final SmartShowThumbnailView view;
	
	ThumbnailListener(SmartShowThumbnailView parent) {
		view = parent;
	}
	
	@Override
	public void onDisplayRemoved(int displayId) {
		if (view.thumbnailState.isDisplay(displayId)) {
			view.thumbnailState.clearDisplay();
			view.refresh();
		}
	}

	@Override
	public void onDisplayAdded(int displayId, int width, int height, int rotation) {
		// Only take the new display while none is shown yet
		if (!view.thumbnailState.hasDisplay()) {
			view.thumbnailState.setDisplayBounds(displayId, width, height, rotation);
			view.refresh();
		}
	}

	@Override
	public void onDisplayChanged(int displayId, int width, int height, int rotation) {
		// A change event also adopts any display when none is shown.
		if (!view.thumbnailState.hasDisplay() || view.thumbnailState.isDisplay(displayId)) {
			view.thumbnailState.setDisplayBounds(displayId, width, height, rotation);
			view.refresh();
		}
	}
}
