package com.telvania.input;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A table of touch event source-destination mapping rectangles.
 *
 * A mapped point is rotated within the normalized contact rect
 * according to the configured rotation.
 */
public final class TouchRegionMap extends ArrayList<Pair<RectF, RectF>> {
    /**
     * Holds a Surface.ROTATION_* value. Any other value, including ROTATION_0, leaves points
     * unrotated.
     */
    private int rotation = 0;

    /**
     * Rotates in place within NORMALIZED_RECT, whose width and height are 4095. With ROTATION_90,
     * (100, 200) becomes (3895, 100).
     */
    private void rotate(PointF contact) {
        switch (rotation) {
            case Surface.ROTATION_90:
                float tmp = contact.x;
                contact.x = InputInjector.NORMALIZED_RECT.width() - contact.y;
                contact.y = tmp;
                break;
            case Surface.ROTATION_180:
                contact.y = InputInjector.NORMALIZED_RECT.height() - contact.y;
                contact.x = InputInjector.NORMALIZED_RECT.width() - contact.x;
                break;
            case Surface.ROTATION_270:
                tmp = contact.y;
                contact.y = InputInjector.NORMALIZED_RECT.height() - contact.x;
                contact.x = tmp;
                break;
        }
    }

    /**
     * Change rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Adds a mapping.
     * @param source The source rectangle.
     * @param target The target rectangle.
     */
    public void addRegion(RectF source, RectF target) {
        // Null or empty rects are dropped silently, so mapPoint never divides by a zero source
        // width or height.
        if (source != null && target != null && !source.isEmpty() && !target.isEmpty()) {
            super.add(new Pair<>(source, target));
        }
    }

    /**
     * Applies the first mapping whose source contains the point.
     *
     * @param x The X coordinate of the point.
     * @param y The Y coordinate of the point.
     * @param outPoint The output PointF of the mapped point.
     * @return Whether a destination was found.
     */
    public boolean mapPoint(float x, float y, PointF outPoint) {
        // The first matching source wins, so insertion order decides overlaps. Example: source
        // (0,0,100,100) and target (0,0,4095,4095) map (50,25) to (2047.5, 1023.75). A NaN
        // coordinate never matches, so the method returns false.
        for (Iterator<Pair<RectF, RectF>> it = iterator(); it.hasNext(); ) {
            Pair<RectF, RectF> mapping = it.next();
            RectF src = mapping.first;
            RectF dest = mapping.second;
            if (src.contains(x, y)) {
                // A null outPoint only tests whether any source contains the point.
                if (outPoint != null) {
                    outPoint.set(dest.left + (x - src.left) / src.width() * dest.width(),
                            dest.height() * ((y - src.top) / src.height()) + dest.top);
                    rotate(outPoint);
                }
                return true;
            }
        }
        return false;
    }
}
