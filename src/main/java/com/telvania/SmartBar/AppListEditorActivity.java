/*
 * Builds the editor screen around one shared AppListManager. Two adapters over the same store fill
 * the shown grid, which also reorders by drag, and the hidden grid. Buttons move every item,
 * toggle sorting, show the disabled list and go back. Listeners in other classes change the store
 * and then call refreshAdapters, which saves before both grids redraw. Preferences decide at start
 * whether the help overlay and the disabled list appear.
 */
package com.telvania.SmartBar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Edits which apps the mini launcher shows and in what order. Every change is written to the
 * provider, where the launcher reads it.
 */
public class AppListEditorActivity extends Activity {
    /**
     * Shared by both adapters and the drag controller, so a change made through any of them
     * appears in both grids.
     */
    AppListManager appListStore;
    AppPreferences editorSettings;
    View shownListPanel;
    DragGridView showGrid;
    View helpView;
    boolean disabledListShown;
    private AppListAdapter shownAdapter;
    private AppListAdapter hiddenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list_editor);
        editorSettings = new AppPreferences(this);
        appListStore = new AppListManager(this, true, ConfigManager.getInstance(this));
        appListStore.start();

        // The first argument selects which side of the store an adapter lists: true for the shown
        // grid and false for the hidden one.
        shownAdapter = new AppListAdapter(true, appListStore, getLayoutInflater(), this);
        hiddenAdapter = new AppListAdapter(false, appListStore, getLayoutInflater(), this);
        shownListPanel = findViewById(R.id.mle_shown_panel);
        showGrid = findViewById(R.id.mle_shown_grid);
        showGrid.setAdapter(shownAdapter);
        showGrid.setOnItemClickListener(new ListItemClickListener(this));
        showGrid.setDragListener(new AppListDragController(this, this, appListStore));
        GridView hiddenGrid = findViewById(R.id.mle_hidden_grid);
        hiddenGrid.setAdapter(hiddenAdapter);
        hiddenGrid.setOnItemClickListener(new AddItemClickListener(this));

        findViewById(R.id.mle_show_all).setOnClickListener(new MoveAllToSelectedListener(this));
        findViewById(R.id.mle_hide_all).setOnClickListener(new MoveAllToUnselectedListener(this));
        findViewById(R.id.mle_sort).setOnClickListener(new CheckToggleClickListener(this));
        // GONE takes the sort button out of the layout, not just out of sight, whenever the theme
        // sets mleNoSort.
        findViewById(R.id.mle_sort).setVisibility(ThemeConfig.mleNoSort ? View.GONE : View.VISIBLE);
        findViewById(R.id.mle_disabled).setOnClickListener(new ToggleModeClickListener(this));
        findViewById(R.id.mle_back).setOnClickListener(new BackPressClickListener(this));

        helpView = findViewById(R.id.mle_help);
        // helpView is non-null only while the overlay is in use; otherwise it is hidden and
        // dropped here.
        if (editorSettings.isShowHelpMle()) {
            // The overlay takes the clicks meant for the grids beneath it.
            helpView.setOnClickListener(new NoOpViewClickListener(this));
            findViewById(R.id.mle_help_ok).setOnClickListener(new DismissPopupClickListener(this));
        } else {
            helpView.setVisibility(View.GONE);
            helpView = null;
        }
        // Runs last, after the grids exist, and also writes the same value back to the
        // preferences.
        setDisabledListShown(editorSettings.isShowDisabledMle());
    }

    /**
     * Saves the lists, so the launcher sees each change, and redraws both grids.
     */
    void refreshAdapters() {
        appListStore.flush();
        shownAdapter.notifyDataSetChanged();
        hiddenAdapter.notifyDataSetChanged();
    }

    /**
     * The apps that the configuration keeps out of the launcher, listed under the grids.
     */
    void setDisabledListShown(boolean shown) {
        disabledListShown = shown;
        editorSettings.setShowDisabledMle(shown);
        ViewGroup list = findViewById(R.id.mle_disabled_list);
        // Old item views are removed first, so repeated calls never stack duplicates; while
        // hidden, the list is simply left empty.
        list.removeAllViews();
        if (shown) {
            for (AppEntry item : appListStore.getCandidates()) {
                View view = AppListAdapter.inflateItemView(item, getLayoutInflater(),
                        getResources().getColorStateList(R.drawable.text_color_black));
                // An entry for which inflateItemView returns null gets no view; every other entry
                // is added at the fixed app item width and height from resources.
                if (view != null) {
                    list.addView(view, getResources().getDimensionPixelSize(R.dimen.app_item_width),
                            getResources().getDimensionPixelSize(R.dimen.app_item_height));
                }
            }
        }
        list.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    Dialog createComboDialog(String message, DialogInterface.OnClickListener remove,
                             DialogInterface.OnClickListener delete) {
        // The positive button removes and the negative button deletes. The dialog is only created
        // here, and the caller must show it.
        return new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.mle_combo_remove, remove)
                .setNegativeButton(R.string.mle_combo_delete, delete)
                .create();
    }
}
