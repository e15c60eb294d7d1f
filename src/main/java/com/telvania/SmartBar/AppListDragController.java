package com.telvania.SmartBar;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class AppListDragController extends FloatingBarWindow {
    final AppListEditorActivity activity;
    private AppItemView hoverHolder;
    private AppItemView dropHolder;

    AppListDragController(AppListEditorActivity editor, Context context, AppListManager model) {
        super(context, model, true);
        hoverHolder = null;
        dropHolder = null;
        activity = editor;
    }

    private void setHoverHolder(AppItemView holder) {
        hoverHolder = holder;
        hoverHolder.setSelected(true);
    }

    private void setDropHolder(AppItemView holder, boolean isAfter) {
        dropHolder = holder;
        dropHolder.setInsertVisible(isAfter, true);
    }

    private void clearHoverHolder() {
        if (hoverHolder != null) {
            hoverHolder.setSelected(false);
            hoverHolder = null;
        }
    }

    private void clearDropHolder() {
        if (dropHolder != null) {
            dropHolder.setInsertVisible(true, false);
            dropHolder.setInsertVisible(false, false);
            dropHolder = null;
        }
    }

    @Override
    public void hide() {
        super.hide();
        clearHoverHolder();
        clearDropHolder();
        activity.shownListPanel.setAlpha(1.0F);
    }

    @Override
    public void onItemDrop(int startPos, int currentPos, boolean isOutside, int before9, int before, int after) {
        super.onItemDrop(startPos, currentPos, isOutside, before9, before, after);
        if (isOutside) {
            clearHoverHolder();
            clearDropHolder();
            activity.shownListPanel.setAlpha(0.2F);
        } else {
            activity.shownListPanel.setAlpha(1.0F);
            if (before9 >= 0) {
                clearDropHolder();
                View view = activity.showGrid.getChildAt(before9 - activity.showGrid.getFirstVisiblePosition());
                if (view != null) {
                    AppItemView holder = (AppItemView) view.getTag();
                    if (holder != null) {
                        if (holder != hoverHolder) {
                            clearHoverHolder();
                            setHoverHolder(holder);
                        }
                    } else {
                        clearHoverHolder();
                    }
                } else {
                    clearHoverHolder();
                }
            } else {
                clearHoverHolder();
                View view = activity.showGrid.getChildAt((before >= 0 ? before : after) - activity.showGrid.getFirstVisiblePosition());
                if (view != null) {
                    if (before >= 0) {
                        AppItemView holder = (AppItemView) view.getTag();
                        if (holder != null) {
                            if (holder != dropHolder) {
                                clearDropHolder();
                                setDropHolder(holder, false);
                            }
                        } else {
                            clearDropHolder();
                        }
                    } else if (after >= 0) {
                        AppItemView holder = (AppItemView) view.getTag();
                        if (holder != null) {
                            if (holder != dropHolder) {
                                clearDropHolder();
                                setDropHolder(holder, true);
                            }
                        } else {
                            clearDropHolder();
                        }
                    } else {
                        clearDropHolder();
                    }
                } else {
                    clearDropHolder();
                }
            }
        }
    }

    @Override
    public void onItemSwap(int startPos, int currentPos,
                           boolean isOutside, int before2, int before, int after) {
        super.onItemSwap(startPos, currentPos, isOutside, before2, before, after);
        activity.shownListPanel.setAlpha(1.0F);
        clearHoverHolder();
        clearDropHolder();
        if (isOutside) {
            activity.appListStore.hideItem(getCurrentMode(), 0);
            activity.refreshAdapters();
        } else if (before2 >= 0) {
            // Dropped onto another item: combine both into one entry.
            AppEntry itemA = getCurrentItem();
            AppEntry itemB = getItem(before2);
            if (!itemA.getKey().equals(itemB.getKey())) {
                if ((!itemA.isCombo()) && (!itemB.isCombo())) {
                    String comboKey = AppListManager.pairKey(itemA, itemB);
                    String comboConfig = AppListManager.pairConfig(itemA, itemB);
                    AppEntry item = activity.appListStore.addEntry(comboKey, comboKey, "", comboConfig, 0);
                    if (item == null) {
                        try {
                            Toast.makeText(activity, R.string.mle_combo_exist, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    activity.refreshAdapters();
                } else {
                    try {
                        Toast.makeText(activity, R.string.mle_combo_not_allow, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            int currentMode = getCurrentMode();
            if (before >= 0) {
                if (currentMode <= before) {
                    activity.appListStore.moveShown(currentMode, before);
                } else {
                    activity.appListStore.moveShown(currentMode, before + 1);
                }
                activity.refreshAdapters();
            } else if (after >= 0) {
                activity.appListStore.moveShown(getCurrentMode(), after);
                activity.refreshAdapters();
            }
        }
    }
}
