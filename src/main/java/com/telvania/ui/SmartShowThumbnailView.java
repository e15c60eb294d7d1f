/*
 * Shows one mirrored display as a scaled child view and passes touches on it to an input injector.
 * Attaching to a window creates a DisplayMirror, whose events reach ThumbnailListener on the main
 * thread and update ThumbnailState; refresh then requests a layout and reports the size. onLayout
 * swaps in the view that ThumbnailState builds, and layoutMirror scales and places it according to
 * fitMode while recording its on-screen rectangle as the touch region. Detaching clears the state
 * and releases the injector and the mirror.
 */
package com.telvania.ui;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telvania.config.Config;
import com.telvania.input.InputInjector;
import com.telvania.input.InputInjectorFactory;
import com.telvania.input.TouchRegionMap;

public class SmartShowThumbnailView extends ViewGroup {
	private static final String TAG = Config.withTag("SmartShowThumbnailView");

	private InputInjector injector = null;
	private TouchRegionMap regionMap = new TouchRegionMap();
    private final RectF contentRect = new RectF();

	ThumbnailState thumbnailState;

	DisplayMirror mirror = null;
	private Handler mainHandler = null;
	private ThumbnailListener thumbnailListener = null;

	/**
	 * Only attachMirror reads this, so a new id takes effect at the next attach; -1 picks the
	 * first presentation display.
	 */
	private int displayId = -1;
	private int fitMode = 0;
	private SizeListener sizeListener = null;

	private boolean touchEnabled = true;
	private boolean syncEnabled = true;

	public SmartShowThumbnailView(Context context) {
		super(context);
		thumbnailState = new ThumbnailState(this);
		initHelpers(context);
	}

	public SmartShowThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbnailState = new ThumbnailState(this);
		initHelpers(context);
	}

	public SmartShowThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		thumbnailState = new ThumbnailState(this);
		initHelpers(context);
	}

	/**
	 * The mirror must exist before selectDisplay, which uses it to look up the display; if
	 * creation returned null, the state is simply cleared.
	 */
	private void attachMirror() {
		mirror = DisplayMirror.create(getContext(), mainHandler, thumbnailListener);
		injector = InputInjectorFactory.createInjector(-2021086259);
		regionMap.clear();
		selectDisplay(displayId);
	}

	private void measureMirror(int width, int height) {
		int fixedWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int fixedHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        MirrorTextureView view = thumbnailState.mirror;
        if(view != null) {
            view.measure(fixedWidth, fixedHeight);
        }
	}

	private void initHelpers(Context context) {
		mainHandler = new Handler(context.getMainLooper());
		thumbnailListener = new ThumbnailListener(this);
	}

	private void layoutMirror(MirrorTextureView view, int left, int top, int right, int bottom) {
		int w = right - left - getPaddingLeft() - getPaddingRight();
		int h = bottom - top - getPaddingTop() - getPaddingBottom();
		int mirrorWidth = view.getVideoWidth();
		int mirrorHeight = view.getVideoHeight();
		// A child without a video size has nothing to scale, and touches have nowhere to go.
		if (mirrorWidth <= 0 || mirrorHeight <= 0) {
			regionMap.clear();
			return;
		}
		// Low nibble selects the scaling, 0x300 the horizontal and 0xc00 the vertical alignment
		int fitHorizontal = fitMode & 0x300;
		int fitVertical = fitMode & 0xc00;
		int cellWidth = w;
		int cellHeight = h;

		// 0 and unlisted values fit inside. With w=400, h=300 and a 1920x1080 video,
		// cellHeight=1080*400/1920=225 fits, so the cell is 400x225. Case 1 grows the cell to 300
		// high and 1920*300/1080=533 wide, cropping; case 2 stretches to the box; case 3 keeps the
		// video size.
		switch (fitMode & 0xf) {
				default:
					cellHeight = (mirrorHeight * w) / mirrorWidth;
					if (cellHeight > h) {
						cellHeight = h;
						cellWidth = (mirrorWidth * h) / mirrorHeight;
					} else {
						cellWidth = w;
					}
					break;
			case 2:
				cellWidth = w;
				cellHeight = h;
				break;
			case 3:
				cellWidth = mirrorWidth;
				cellHeight = mirrorHeight;
				break;
			case 1:
				cellHeight = (mirrorHeight * w) / mirrorWidth;
				if (cellHeight < h) {
					cellHeight = h;
					cellWidth = (mirrorWidth * h) / mirrorHeight;
				} else {
					cellWidth = w;
				}
				break;
		}

        // These factors map the child's video-sized layout onto the cell, e.g. 400/1920 ≈ 0.208.
        float scaleX = cellWidth / (float)mirrorWidth;
        float scaleY = cellHeight / (float) mirrorHeight;

        int l;
        int t;
        // 0x100 aligns left and 0x200 right; anything else, including both bits, centers, so the
        // cropped case gives l = paddingLeft + (400-533)/2 = paddingLeft - 66.
        switch (fitHorizontal) {
            case 256:
                l = getPaddingLeft();
                break;
            case 512:
                l = getPaddingLeft() + (w - cellWidth);
                break;
            default:
                l = getPaddingLeft() + ((w - cellWidth) / 2);
                break;
        }
        int r = l + cellWidth;

        // The same rule applies vertically, with 0x400 for top and 0x800 for bottom; the
        // fit-inside case gives t = paddingTop + 37.
        switch (fitVertical) {
            case 1024:
                t = getPaddingTop();
                break;
            case 2048:
                t = getPaddingTop() + (h - cellHeight);
                break;
            default:
                t = getPaddingTop() + ((h - cellHeight) / 2);
                break;
        }
		int b = t + cellHeight;
		view.setPadding(0, 0, 0, 0);
		// The pivot sits at the origin, so scaling grows from the top-left corner that setX and
		// setY place.
		view.setPivotX(0);
		view.setPivotY(0);
		view.setScaleX(scaleX);
		view.setScaleY(scaleY);
		view.setX(l);
		view.setY(t);
		// Only one region is kept: the on-screen cell with the display's rotation, paired with
		// InputInjector.NORMALIZED_RECT, which onTouchEvent passes to the injector.
		regionMap.clear();
		regionMap.setRotation(view.getDisplayRotation());
		contentRect.set(l, t, r, b);
		regionMap.addRegion(contentRect, InputInjector.NORMALIZED_RECT);
	}

	private boolean hasPositiveArea(int left, int top, int right, int bottom) {
		int w = right - left - getPaddingLeft() - getPaddingRight();
		int h = bottom - top - getPaddingTop() - getPaddingBottom();
		return (w > 0) && (h > 0);
	}

	private void detachMirror() {
		// Clearing the state first lets the child give back its overlay token while the mirror
		// still exists to release it.
		thumbnailState.clearDisplay();
		regionMap.clear();
		if (injector != null) {
			InputInjectorFactory.release(injector);
			injector = null;
		}

		if (mirror != null) {
			DisplayMirror.release(mirror);
			mirror = null;
		}
	}

	private void selectDisplay(int id) {
		thumbnailState.selectDisplay(id);
	}

	final void refresh() {
		// This runs only after a state change; the size listener gets the state's size, which is
		// 0x0 once the display is cleared.
		if (thumbnailState.isChanged()) {
			thumbnailState.markUnchanged();
			requestLayout();
			if (sizeListener != null) {
				sizeListener.onSizeChanged(thumbnailState.width, thumbnailState.height);
			}
		}
	}

	public void setDisplayId(int id) {
		displayId = id;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setSyncEnabled(boolean enabled) {
		syncEnabled = enabled;
	}

	// Makes the default layout params reachable for ThumbnailState
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	@Override
	protected void onAttachedToWindow() {
		// Each attach builds a new mirror and injector, which onDetachedFromWindow releases.
		attachMirror();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachMirror();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		boolean validArea = hasPositiveArea(left, top, right, bottom);
		if (validArea) {
			// laidOut is set only when ThumbnailState builds or drops a mirror view, so children
			// are swapped only then; later layouts just reposition the child.
			boolean removeViews = thumbnailState.isLaidOut();
			if (removeViews) {
				removeAllViewsInLayout();
			}
			MirrorTextureView view = thumbnailState.mirror;
			ViewGroup.LayoutParams params = thumbnailState.layoutParams;
			if ((view != null) && (params != null)) {
				// A child without a video size or owner is not added, and one without a video size
				// is not placed either.
				if (removeViews && view.isReady()) {
					addViewInLayout(view, -1, params, true);
				}
				layoutMirror(view, left, top, right, bottom);
				// The child is laid out at its video size, and the scale set in layoutMirror fits
				// it to the cell.
				view.layout(0, 0, view.getVideoWidth(), view.getVideoHeight());
			}
			if (removeViews) {
				// This is cleared even when no view was added, so the next layout does not remove
				// the children again.
				thumbnailState.clearLaidOut();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are taken whatever the mode, and the child is measured to fill them;
		// MirrorTextureView replaces that with its video size when it knows one.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		measureMirror(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;

		if (event != null) {
			if (injector != null) {
				// The event goes to the injector in every case; with touch disabled, it carries
				// screenId -1 and also gets default handling.
				int screenId = -1;
				if (touchEnabled && (thumbnailState.mirror != null)) {
					screenId = 0;
				}
				injector.injectTouch(event, regionMap, 0, screenId);
				if (!touchEnabled) {
					ret = super.onTouchEvent(event);
				}
			}
			else {
				ret = super.onTouchEvent(event);
			}
		}
		return ret;
	}

	public void setFitMode(int mode) {
		fitMode = mode;
		requestLayout();
	}

	public void setListener(SizeListener listener) {
		sizeListener = listener;
	}

}
