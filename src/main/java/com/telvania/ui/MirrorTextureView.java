/*
 * TextureView that hands its surface to a DisplayMirror as an overlay display for one display id,
 * and sizes itself to that display's video size. The surface listener calls updateSurface on each
 * texture change. updateSurface releases any held token before it creates a new one, so the view
 * holds at most one token at a time. isReady tells the parent whether the view has a size and an
 * owner.
 */
package com.telvania.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.telvania.config.Config;

class MirrorTextureView extends TextureView {
	private static final String TAG = Config.withTag("SmartShowMirrorTextureView");

	private IBinder displayToken = null;
	private int width = 0;
	private int height = 0;
	private int rotation = 0;
	private int displayId = -1;
	private DisplayMirror owner = null;
	private MirrorSurfaceListener surfaceListener = new MirrorSurfaceListener(this);

	public MirrorTextureView(Context context, int displayId, int width, int height, int rotation, DisplayMirror owner) {
		super(context);
		this.displayId = displayId;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.owner = owner;

		setSurfaceTextureListener(surfaceListener);
	}

	final void updateSurface(SurfaceTexture surface, int width, int height, boolean clearSurface) {
		if (owner != null) {
			// With clearSurface true, the view is left invisible only if it held a token; with no
			// owner, nothing happens.
			if (displayToken != null) {
				owner.releaseDisplayToken(displayToken);
				displayToken = null;
				setVisibility(View.INVISIBLE);
			}
			if (!clearSurface) {
				setVisibility(View.VISIBLE);
				Surface textureSurface = new Surface(surface);
				displayToken = owner.createDisplayToken(displayId, textureSurface, width, height);
			}
		}
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public int getDisplayRotation() {
		return rotation;
	}

	public void clearSurface() {
		updateSurface(null, 0, 0, true);
	}

	public boolean isReady() {
		return (width > 0) && (height > 0) && (owner != null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mirrorWidth = width;
		int mirrorHeight = height;

		// A known video size overrides the parent's spec, so the view lays out at the display's
		// own pixels; without one, the view gets default measuring and drops its token.
		if ((mirrorWidth > 0) && (mirrorHeight > 0)) {
			int fixedWidth = MeasureSpec.makeMeasureSpec(mirrorWidth, MeasureSpec.EXACTLY);
			int fixedHeight = MeasureSpec.makeMeasureSpec(mirrorHeight, MeasureSpec.EXACTLY);
			setMeasuredDimension(fixedWidth, fixedHeight);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			updateSurface(null, 0, 0, true);
		}
	}

}
