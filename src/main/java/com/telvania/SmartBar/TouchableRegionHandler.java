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
        Class cls = null;
        Field field = null;
        Method method = null;
        Field field2 = null;
        try {
            cls = Class.forName("android.view.ViewTreeObserver$InternalInsetsInfo");
            method = cls.getMethod("setTouchableInsets", new Class[]{Integer.TYPE});
            field = cls.getField("touchableRegion");
            field2 = cls.getField("TOUCHABLE_INSETS_REGION");
        } catch (Exception e) {
            field = null;
            method = null;
            cls = null;
        }
        this.internalInsetsClass = cls;
        this.setTouchableInsetsMethod = method;
        this.touchableRegionField = field;
        this.touchableInsetsRegionField = field2;
    }

    public Object invoke(Object obj, Method method, Object[] objArr) {
        if (this.internalInsetsClass != null && this.setTouchableInsetsMethod != null && this.touchableRegionField != null && this.touchableInsetsRegionField != null && method != null && objArr != null && objArr.length == 1) {
            boolean isComputeInsets = "onComputeInternalInsets".equals(method.getName());
            try {
                if (isComputeInsets) {
                    Object obj2 = objArr[0];
                    Region region = (Region) this.touchableRegionField.get(obj2);
                    int i = this.touchableInsetsRegionField.getInt(obj2);
                    int i2 = this.owner.contentView.getResources().getDisplayMetrics().widthPixels;
                    int i3 = this.owner.contentView.getResources().getDisplayMetrics().heightPixels;
                    int handleSize = ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap;
                    Rect barRect = new Rect();
                    Rect handleRect = new Rect();
                    if (this.owner.vertical) {
                        barRect.set(0, ThemeConfig.splitBarHalfOverlap, i2, ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap);
                        region.set(barRect);
                        handleRect.set((i2 - handleSize) / 2, 0, (i2 + handleSize) / 2, ThemeConfig.splitBarTotalSize);
                        region.op(handleRect, Region.Op.UNION);
                    } else {
                        barRect.set(ThemeConfig.splitBarHalfOverlap, 0, ThemeConfig.splitBarSize + ThemeConfig.splitBarHalfOverlap, i3);
                        region.set(barRect);
                        handleRect.set(0, (i3 - handleSize) / 2, ThemeConfig.splitBarTotalSize, (i3 + handleSize) / 2);
                        region.op(handleRect, Region.Op.UNION);
                    }
                    this.setTouchableInsetsMethod.invoke(objArr[0], new Object[]{Integer.valueOf(i)});
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
}
