/*
 * Holds one launcher entry's identity, display data and ordering weight for the list editor.
 * joinLabels builds a text key for sorting and titles, and isCombo recognizes entries that merge
 * two apps.
 */
package com.telvania.SmartBar;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppEntry {
    int position;
    String key;
    String title;
    String packageName;
    String extra;
    int weight;
    String[] labels;
    Drawable[] icons;
    ResolveInfo resolveInfo;

    public AppEntry() {
        position = 0;
        key = "";
        title = "";
        packageName = "";
        extra = "";
        weight = 0;
        labels = null;
        icons = null;
        resolveInfo = null;
    }

    public String getKey() {
        return key;
    }

    /**
     * Labels ["Mail","Maps"] with "-" give "Mail-Maps". A null or empty labels array falls back to
     * the key, so the result is never null unless the key is null.
     */
    public String joinLabels(String divider) {
        String joinedLabel = "";
        if ((labels != null) && (labels.length >= 1)) {
            joinedLabel = labels[0];
            for (int i = 1; i < labels.length; i++) {
                String label = labels[i];
                joinedLabel += divider + label;
            }
        } else {
            joinedLabel = key;
        }

        return joinedLabel;
    }

    public String getExtra() {
        return extra;
    }

    public String[] getLabels() {
        return labels;
    }

    public Drawable[] getIcons() {
        return icons;
    }

    public int getWeight() {
        return weight;
    }

    // Combined entries carry ";;;" inside their key.
    public boolean isCombo() {
        return key.contains(";;;");
    }

    @Override
    public String toString() {
        // Fields are joined with ":", for example "3:com.x:Mail:com.x::0" when extra is empty.
        return position + ":" + key + ":" + title + ":" + packageName + ":" + extra + ":" + weight;
    }

}
