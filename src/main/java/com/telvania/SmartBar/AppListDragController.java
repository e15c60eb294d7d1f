/*
 * Runs drag-and-drop on the editor's shown-items grid, built on the floating bar window.
 * onItemDrop is called while the drag moves. It highlights the item under the pointer (the hover
 * holder) or shows an insert marker beside a neighbor (the drop holder), keeping at most one of
 * each. onItemSwap is called on release. It clears that feedback and then hides the dragged item,
 * merges it with a target into a combo, or moves it. The shown panel is dimmed while the pointer
 * is outside it and restored on release or hide.
 */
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

    /**
     * isAfter chooses which side of the holder shows the insert marker.
     */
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

    /**
     * Both sides are switched off because the stored holder does not record which side was lit.
     */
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
    public void onItemDrop(int rawX, int rawY, boolean outside, int target, int after, int before) {
        // Each branch below clears the other kind of feedback, so a highlight and an insert marker
        // never show together.
        super.onItemDrop(rawX, rawY, outside, target, after, before);
        if (outside) {
            clearHoverHolder();
            clearDropHolder();
            activity.shownListPanel.setAlpha(0.2F);
        } else {
            activity.shownListPanel.setAlpha(1.0F);
            if (target >= 0) {
                clearDropHolder();
                // Grid children exist only for visible rows, so the adapter position is made
                // relative to the first visible one. For example, target 12 with first visible 10
                // is child 2. Scrolled-off targets give null and simply clear the highlight.
                View view = activity.showGrid.getChildAt(target - activity.showGrid.getFirstVisiblePosition());
                if (view != null) {
                    AppItemView holder = (AppItemView) view.getTag();
                    if (holder != null) {
                        // The highlight is reset only when the pointer reaches a different holder,
                        // so moving within the same item does no work.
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
                // after is checked before before, so when both are set the item ahead of the gap
                // is used.
                View view = activity.showGrid.getChildAt((after >= 0 ? after : before) - activity.showGrid.getFirstVisiblePosition());
                if (view != null) {
                    if (after >= 0) {
                        AppItemView holder = (AppItemView) view.getTag();
                        if (holder != null) {
                            if (holder != dropHolder) {
                                clearDropHolder();
                                // Dropping after an item lights that item's marker with isAfter
                                // false, and dropping before one lights it with true.
                                setDropHolder(holder, false);
                            }
                        } else {
                            clearDropHolder();
                        }
                    } else if (before >= 0) {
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
    public void onItemSwap(int rawX, int rawY,
                           boolean outside, int target, int after, int before) {
        super.onItemSwap(rawX, rawY, outside, target, after, before);
        activity.shownListPanel.setAlpha(1.0F);
        clearHoverHolder();
        clearDropHolder();
        if (outside) {
            // Releasing outside the panel calls hideItem for the dragged item with 0 as the second
            // argument.
            activity.appListStore.hideItem(getCurrentPosition(), 0);
            activity.refreshAdapters();
        } else if (target >= 0) {
            // Dropped onto another item: combine both into one entry.
            AppEntry itemA = getCurrentItem();
            AppEntry itemB = getItem(target);
            // Dropping an item on itself changes nothing. A combo can only join two plain entries,
            // so nesting combos is refused with a message.
            if (!itemA.getKey().equals(itemB.getKey())) {
                if ((!itemA.isCombo()) && (!itemB.isCombo())) {
                    String comboKey = AppListManager.pairKey(itemA, itemB);
                    String comboConfig = AppListManager.pairConfig(itemA, itemB);
                    // A null result is treated as a duplicate combo and reported. The adapters are
                    // refreshed either way.
                    AppEntry item = activity.appListStore.addEntry(comboKey, comboKey, "", comboConfig, 0);
                    if (item == null) {
                        try {
                            // Toast failures are ignored so a drop never fails because of the
                            // message.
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
            int currentPosition = getCurrentPosition();
            if (after >= 0) {
                // The destination index depends on which side of the gap the item starts. Dragging
                // 2 to after 5 calls moveShown(2, 5), while dragging 7 to after 3 calls
                // moveShown(7, 4).
                if (currentPosition <= after) {
                    activity.appListStore.moveShown(currentPosition, after);
                } else {
                    activity.appListStore.moveShown(currentPosition, after + 1);
                }
                activity.refreshAdapters();
            } else if (before >= 0) {
                activity.appListStore.moveShown(getCurrentPosition(), before);
                activity.refreshAdapters();
            }
        }
    }
}
