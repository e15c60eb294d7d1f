/*
 * Owns the mini launcher popup: a dialog with a draggable grid of app entries and an edit button,
 * placed beside the smart bar. setVisible drives creation and showing. While the popup is shown
 * the smart bar is disabled and an auto-hide timer runs, and touches pause and restart that timer.
 * Both hideDialog and dismissal end in release, which drops the dialog and views so the next show
 * builds fresh ones. Helper listeners reach the package-private fields handler, window, context,
 * dragHolder, appList and disabledMessage.
 */
package com.telvania.SmartBar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

public class MiniLauncherController {
        private LayoutInflater inflater;
        private DragGridView appGrid;
        private AppListAdapter appAdapter;
        private boolean visible = false;
        /**
         * Bound to the looper of the thread that constructs the controller. The auto-hide timer
         * posts to it.
         */
        Handler handler = new Handler();
        /**
         * Empty until createDialog loads it from resources. It is the toast text for the disabled
         * launch case.
         */
        String disabledMessage = "";
        
        AutoHideTimer autoHideTimer = new AutoHideTimer(this);
        private View.OnClickListener editModeClickListener =
                        new EditModeClickListener(this);

        private AdapterView.OnItemClickListener itemClickListener =
                        new AppItemClickListener(this);
        
        private MLRootLayout rootLayout;
        private Dialog dialog;
        Window window;
        Context context;
        /**
         * Queried on each launch for whether home is in the foreground, the hide state and the
         * visible window count. The window helper also feeds it drag positions.
         */
        DragHolder dragHolder;
        private SmartBarController smartBarController;
        AppListManager appList;
        private MiniLauncherWindowHelper windowHelper;

        /**
         * start must run before any showing, because it sets the inflater that createDialog uses.
         */
        public MiniLauncherController(Context context, SmartBarController smartBarController, AppListManager appList, ConfigManager config) {
                this.context = context;
                this.smartBarController = smartBarController;
                this.dragHolder = new DragHolder(this.context, config);
                this.appList = appList;
                this.windowHelper =
                                new MiniLauncherWindowHelper(this, this.context,
                                                this.appList);
        }

        /**
         * Changes the opacity of the current dialog's window. It does nothing after release has
         * dropped the dialog.
         */
        void setDialogAlpha(final float alpha) {
                if (dialog != null) {
                        final Window window = dialog.getWindow();
                        WindowManager.LayoutParams wl = window.getAttributes();
                        wl.alpha = alpha;
                        window.setAttributes(wl);
                }
        }


        /**
         * Hiding keeps the dialog for reuse and re-enables the smart bar. Showing first builds the
         * dialog when release has cleared it.
         */
        private void updateVisibility() {
                if (!visible) {
                        if (dialog != null) {
                                smartBarController.setEnabled(true);
                                dialog.hide();
                        }
                } else {
                        if (dialog != null) {
                                showDialog();
                        } else {
                                createDialog();
                                showDialog();
                        }
                }
        }

        private void createDialog() {
                disabledMessage = context.getString(R.string.ml_disabledapp_detected);
                rootLayout =
                                (MLRootLayout) inflater.inflate(R.layout.mini_launcher, null);
                appGrid = rootLayout.findViewById(R.id.apps_list);
                // Drag callbacks from the grid go to the window helper, which can launch an item
                // dragged out of the popup.
                appGrid.setDragListener(windowHelper);
                appAdapter =
                                new AppListAdapter(true, appList, inflater, context);
                appGrid.setAdapter(appAdapter);
                appGrid.setOnItemClickListener(itemClickListener);
                rootLayout.findViewById(R.id.ml_editmode).setOnClickListener(
                                editModeClickListener);
                dialog = new Dialog(context, ThemeConfig.themePanelVolume);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setTitle("MiniLauncher");
                dialog.setContentView(rootLayout);
                // The root layout reports touch events so the auto-hide timer is held while a
                // finger is down.
                rootLayout.setOnTouchEventDispatchListener(new TouchActivityListener(this));
                dialog.setOnDismissListener(new DialogDismissListener(this));
                // A touch outside cancels the dialog, and the dismissal that follows runs release
                // through DialogDismissListener.
                dialog.setCanceledOnTouchOutside(true);
                final Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.token = null;
                
                wl.type = ThemeConfig.typePresentWindow;
                
                updateGravity();
                window.setAttributes(wl);
                this.window = window;
        }

        private void showDialog() {
                if (dialog == null) {
                        Log.d("MiniLauncher", "mDialog=null should not reach here");
                        return;
                }
                // Refreshes the grid from the app list, because entries may have changed while the
                // popup was hidden.
                appAdapter.notifyDataSetChanged();
                // The button may have changed sides since the dialog was built.
                updateGravity();
                dialog.show();
                // The smart bar stays disabled while the popup is up. hide, hideDialog and release
                // turn it back on.
                smartBarController.setEnabled(false);
                autoHideTimer.schedule();
        }

        /**
         * In portrait, the dock gravity is combined with RIGHT when the smart bar's side is
         * nonzero and with LEFT when it is 0. In landscape the dock orientation is combined with
         * BOTTOM and the side is ignored. Example: portrait with side 1 gives the right edge.
         */
        private void updateGravity() {
            if (dialog == null) return;
            final Window window = dialog.getWindow();
            boolean portrait =
                            context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            WindowManager.LayoutParams wl = window.getAttributes();
            int side = smartBarController.getSide();
            if (portrait) {
                    if (side != 0) {
                        wl.gravity = ThemeConfig.dockGravity | Gravity.RIGHT;
                    } else {
                        wl.gravity = ThemeConfig.dockGravity | Gravity.LEFT;
                    }
            } else {
                    wl.gravity = ThemeConfig.dockOrientation | Gravity.BOTTOM;
            }
            window.setAttributes(wl);
        }
        
        final void hideDialog() {
                if (dialog != null) {
                    // The dismiss listener is detached first so that dismiss does not run release
                    // a second time. release is then called directly, even when no dialog exists.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
                release();
        }

        void start() {
                inflater =
                                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                createDialog();
                // visible starts out false, so the first start builds the dialog, hides it and
                // re-enables the smart bar.
                updateVisibility();
        }

        void onConfigurationChanged(Configuration newConfig) {
                if (windowHelper != null) {
                    // Closes any drag overlay before the dialog is re-anchored for the new
                    // orientation.
                    windowHelper.hide();
                }
                updateGravity();
        }

        void setVisible(boolean visible) {
                // Only a change acts, so repeating the current value does nothing.
                if (this.visible != visible) {
                        this.visible = visible;
                        updateVisibility();
                }
        }
        
        /**
         * Returns to the state before createDialog: the timer is cancelled, the smart bar is
         * enabled, the drag overlay is hidden, and the dialog and views are dropped without being
         * dismissed. Callers dismiss the dialog first. visible becomes false, so the next
         * setVisible(true) builds a new dialog. The inflater and adapter are kept.
         */
        void release() {
                autoHideTimer.cancel();
                smartBarController.setEnabled(true);
                windowHelper.hide();
                if (appGrid != null) {
                    appGrid.setDragListener(null);
                }
                dialog = null;
                visible = false;
                appGrid = null;
                window = null;
                rootLayout = null;
        }
}
