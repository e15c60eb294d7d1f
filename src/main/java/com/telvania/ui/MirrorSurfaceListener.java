/*
 * Tracks the TextureView's current SurfaceTexture and size. It asks the owning view to rebuild its
 * display token whenever either changes, and to drop the token when the texture is destroyed.
 */
package com.telvania.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class MirrorSurfaceListener implements TextureView.SurfaceTextureListener {
	final MirrorTextureView owner;
	private SurfaceTexture surfaceTexture;
	 private int width;
	 private int height;

	MirrorSurfaceListener(MirrorTextureView parent) {
		owner = parent;
		surfaceTexture = null;
		width = 0;
		height = 0;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceTexture = surface;
		this.height = height;
		this.width = width;
		owner.updateSurface(surface, width, height, false);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceTexture = null;
		height = 0;
		width = 0;
		owner.updateSurface(null, 0, 0, true);
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		surfaceTexture = surface;
		this.height = height;
		this.width = width;
		owner.updateSurface(surface, width, height, false);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// Frame updates usually reuse the same texture, so the token is rebuilt only when a
		// different instance appears, using the last cached size.
		if (surfaceTexture != surface) {
			surfaceTexture = surface;
			owner.updateSurface(surfaceTexture, width, height, false);
		}
	}
}
