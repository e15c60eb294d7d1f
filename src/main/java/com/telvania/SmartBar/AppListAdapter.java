/*
 * Adapts one of the manager's item lists to a list or grid view. The boolean given to the
 * constructor is used twice: it picks the white or black text color set and selects which list
 * getItems returns. getView reuses rows through an AppItemView stored in each row's tag. The
 * static inflateItemView builds a standalone single-icon row outside the adapter.
 */
package com.telvania.SmartBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AppListAdapter extends BaseAdapter {
    private final boolean useWhiteText;
    private final AppListManager model;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Resolved once in the constructor and handed to every row, so rows never look up colors
     * themselves.
     */
    private final ColorStateList textColors;

    public AppListAdapter(boolean whiteTxt,
                          AppListManager manager, LayoutInflater inflater, Context context) {
        this.useWhiteText = whiteTxt;
        this.model = manager;
        this.inflater = inflater;
        this.context = context;
        if (this.useWhiteText) {
            this.textColors = this.context.getResources().getColorStateList(R.drawable.text_color_white);
        } else {
            this.textColors = this.context.getResources().getColorStateList(R.drawable.text_color_black);
        }
    }

    /**
     * Returns null when the item or inflater is missing, or when the item has no icons or no
     * labels. Only the first icon and label are shown, and the two extra icon slots and the marker
     * are hidden, giving a plain one-app row.
     */
    public static View inflateItemView(AppEntry item, LayoutInflater inflater, ColorStateList colors) {
        View v = null;
        if ((item != null) && (inflater != null)) {
            Drawable[] icons = item.getIcons();
            String[] labels = item.getLabels();
            if ((icons != null) && (icons.length >= 1) && (labels != null) && (labels.length >= 1)) {
                v = inflater.inflate(R.layout.app_list_item, null);
                ImageView imageView = v.findViewById(R.id.app_icon);
                TextView textView = v.findViewById(R.id.app_name);
                imageView.setImageDrawable(icons[0]);
                textView.setText(labels[0]);
                textView.setTextColor(colors);
                v.findViewById(R.id.app_icon_0).setVisibility(View.GONE);
                v.findViewById(R.id.app_icon_1).setVisibility(View.GONE);
                v.findViewById(R.id.app_icon_marker).setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public final int getCount() {
        // The list is fetched again on every call, so the count follows the manager's changes once
        // the view is told to refresh.
        return this.model.getItems(this.useWhiteText).size();
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        // An out-of-range position or a failing lookup is swallowed and yields null, and getView
        // passes that null on to bind.
        try {
            item = this.model.getItems(this.useWhiteText).get(position);
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemView view = null;
        View v = convertView;

        // A new row creates its holder and stores it as the tag. A recycled row gets its holder
        // back from that tag, which relies on every row coming from this method.
        if (v == null) {
            view = new AppItemView();
            view.inflate(this.inflater, this.textColors);
            v = view.rootView;
            v.setTag(view);
        } else {
            view = (AppItemView) v.getTag();
        }
        AppEntry item = null;
        try {
            item = (AppEntry) getItem(position);
        } catch (Exception e) {
        }
        view.bind(item, position);
        return v;
    }
}
