/*
 * Dynamic-proxy handler that limits a BarWindow's touchable area to the split bar strip plus a
 * centred grab handle. The constructor resolves the hidden ViewTreeObserver InternalInsetsInfo
 * class, its setTouchableInsets method and two of its fields by reflection; if any of them is
 * missing, invoke does nothing. On an onComputeInternalInsets call, it rewrites the info's
 * touchable region for the window's orientation and switches the info to region mode.
 */
package com.telvania.SmartBar;

import android.graphics.Rect;
import android.graphics.Region;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TouchableRegionHandler implements InvocationHandler {
    private final Class internalInsetsClass;
    final BarWindow owner;
    private final Field touchableInsetsRegionField;
    private final Field touchableRegionField;
    private final Method setTouchableInsetsMethod;

    public TouchableRegionHandler(BarWindow barWindow) {
        this.owner = barWindow;
        Class insetsClass = null;
        Field regionField = null;
        Method method = null;
        Field insetsRegionField = null;
        try {
            insetsClass = Class.forName("android.view.ViewTreeObserver$InternalInsetsInfo");
            method = insetsClass.getMethod("setTouchableInsets", new Class[]{Integer.TYPE});
            regionField = insetsClass.getField("touchableRegion");
            insetsRegionField = insetsClass.getField("TOUCHABLE_INSETS_REGION");
        } catch (Exception e) {
            regionField = null;
            method = null;
            insetsClass = null;
        }
        this.internalInsetsClass = insetsClass;
        this.setTouchableInsetsMethod = method;
        this.touchableRegionField = regionField;
        this.touchableInsetsRegionField = insetsRegionField;
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        // Every reflective handle must be present and the call must carry exactly one argument,
        // the insets info; other proxied calls fall through and return null.
        if (this.internalInsetsClass != null && this.setTouchableInsetsMethod != null && this.touchableRegionField != null && this.touchableInsetsRegionField != null && method != null && args != null && args.length == 1) {
            boolean isComputeInsets = "onComputeInternalInsets".equals(method.getName());
            try {
                if (isComputeInsets) {
                    Object insetsInfo = args[0];
                    Region region = (Region) this.touchableRegionField.get(insetsInfo);
                    int insetsRegion = this.touchableInsetsRegionField.getInt(insetsInfo);
                    // The full display size in pixels sets the long dimension of the region.
                    int width = this.owner.contentView.getResources().getDisplayMetrics().widthPixels;
                    int height = this.owner.contentView.getResources().getDisplayMetrics().heightPixels;
                    // Handle length along the bar; with the density-2 defaults, 32 + 16 = 48
                    // pixels.
                    int handleSize = ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap;
                    Rect barRect = new Rect();
                    Rect handleRect = new Rect();
                    if (this.owner.vertical) {
                        // Vertical layout: a full-width strip from halfOverlap to splitBarSize +
                        // halfOverlap, joined with a handle centred horizontally across the full
                        // total thickness. With width 1080 and the defaults, the strip covers y 16
                        // to 48 and the handle covers x 516 to 564, y 0 to 64.
                        barRect.set(0, ThemeConfig.splitBarHalfOverlap, width, ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap);
                        region.set(barRect);
                        handleRect.set((width - handleSize) / 2, 0, (width + handleSize) / 2, ThemeConfig.splitBarTotalSize);
                        region.op(handleRect, Region.Op.UNION);
                    } else {
                        // The horizontal layout mirrors this with x and y swapped, and the handle
                        // centred on the display height.
                        barRect.set(ThemeConfig.splitBarHalfOverlap, 0, ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap, height);
                        region.set(barRect);
                        handleRect.set(0, (height - handleSize) / 2, ThemeConfig.splitBarTotalSize, (height + handleSize) / 2);
                        region.op(handleRect, Region.Op.UNION);
                    }
                    // Passing the TOUCHABLE_INSETS_REGION value switches the info to region mode,
                    // so the region written above is the one used.
                    this.setTouchableInsetsMethod.invoke(insetsInfo, new Object[]{Integer.valueOf(insetsRegion)});
                }
            } catch (Exception e) {
            }
        }
        // Returning null fits void methods; a proxied method with a primitive return type would
        // throw NullPointerException.
        return null;
    }
}
