/*
 * Builds and fills one app tile from the app_list_item layout. inflate finds every child view once
 * and keeps the text colors; bind then resets the tile and shows the icons and label of an
 * AppEntry. setSelected and setInsertVisible later toggle the selection highlight and the left or
 * right insert marker. Other classes read the fields directly, such as the root view and the bound
 * entry. inflate must run before any other method, because every view field stays null until then.
 */
package com.telvania.SmartBar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

public class AppItemView {
    View rootView = null;
    ImageView iconView = null;
    ImageView iconLeftView = null;
    ImageView iconRightView = null;
    ImageView iconMarkerView = null;
    TextView nameText = null;
    
    View backgroundView = null;
    View selectedView = null;

    View insertLeftView = null;
    
    View insertRightView = null;
    
    ColorStateList iconColors = null;
    
    AppEntry appEntry = null;
    /**
     * Index passed to the last bind; it stays -1 until the first bind.
     */
    int position = -1;

    public void inflate(LayoutInflater inflater, ColorStateList iconColors) {
    	rootView = inflater.inflate(R.layout.app_list_item, null);
    	iconView = rootView.findViewById(R.id.app_icon);
    	iconLeftView = rootView.findViewById(R.id.app_icon_0);
    	iconRightView = rootView.findViewById(R.id.app_icon_1);
    	iconMarkerView = rootView.findViewById(R.id.app_icon_marker);
    	nameText = rootView.findViewById(R.id.app_name);
    	backgroundView = rootView.findViewById(R.id.app_bg);
    	selectedView = rootView.findViewById(R.id.app_selected);
        insertLeftView = rootView.findViewById(R.id.app_insert_left);
        insertRightView = rootView.findViewById(R.id.app_insert_right);
        this.iconColors =  iconColors;
    }
    /**
     * Every visible state is reset first, so a reused tile keeps nothing from its previous entry.
     * A null entry leaves an empty label and no icons.
     */
    public void bind(AppEntry entry,int position) {
        appEntry = entry;
        this.position = position;
        backgroundView.setVisibility(View.INVISIBLE);
        selectedView.setVisibility(View.INVISIBLE);
        insertLeftView.setVisibility(View.INVISIBLE);
        insertRightView.setVisibility(View.INVISIBLE);
    	iconView.setVisibility(View.INVISIBLE);
    	iconView.setScaleType(ScaleType.FIT_CENTER);
    	iconLeftView.setVisibility(View.INVISIBLE);
    	iconLeftView.setScaleType(ScaleType.FIT_CENTER);
    	iconRightView.setVisibility(View.INVISIBLE);
    	iconRightView.setScaleType(ScaleType.FIT_CENTER);
    	iconMarkerView.setVisibility(View.INVISIBLE);
    	iconMarkerView.setScaleType(ScaleType.FIT_CENTER);
    	nameText.setText("");
    	nameText.setVisibility(View.VISIBLE);
        // Reapplied on each bind, since the same ColorStateList serves every entry.
        nameText.setTextColor(iconColors);
    	if (entry != null) {
    	    Drawable[] drawables = entry.getIcons();
    	    if (drawables != null) {
    	        // One drawable fills the centered icon. With more than one, only the first two are
    	        // shown, side by side in the left and right icon views.
    	        if (drawables.length == 1) {
    	            iconView.setImageDrawable(drawables[0]);
    	            iconView.setVisibility(View.VISIBLE);
    	        } else {
    	            iconLeftView.setImageDrawable(drawables[0]);
    	            iconLeftView.setVisibility(View.VISIBLE);
    	            iconRightView.setImageDrawable(drawables[1]);
    	            iconRightView.setVisibility(View.VISIBLE);
    	        }
    	    }
            // Set even when the entry has no icons, so the label can show without a picture.
            nameText.setText(entry.joinLabels("-"));
    	}

    }
    
    public void setSelected(boolean isSelected) {
    	selectedView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * isLeft picks which marker changes; the other marker keeps its visibility.
     */
    public void setInsertVisible(boolean isLeft, boolean visible) {
        if (isLeft) {
            insertLeftView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            insertRightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
