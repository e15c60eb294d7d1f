/*
 * Shows or hides the SingleHandedController's bottom bar by setting its height to the stored
 * height or to zero, and also serves as the delayed task that collapses it. Both expand and
 * collapse cancel any pending collapse first, and every call does nothing while the bar is null.
 */
package com.telvania.SmartBar;

import android.view.View;
import android.view.ViewGroup;

class HeightCollapser implements Runnable {
    final SingleHandedController owner;

    HeightCollapser(SingleHandedController controller) {
        owner = controller;
    }

    public void expand() {
        View bottomBar = owner.bottomBar;
        if (bottomBar != null) {
            owner.handler.removeCallbacks(this);
            ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
            layoutParams.height = owner.bottomBarHeight;
            bottomBar.setLayoutParams(layoutParams);
        }
    }

    public void collapse() {
        View bottomBar = owner.bottomBar;
        if (bottomBar != null) {
            owner.handler.removeCallbacks(this);
            ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
            layoutParams.height = 0;
            bottomBar.setLayoutParams(layoutParams);
        }
    }

    public void scheduleCollapse() {
        // Scheduling happens only in mode 0 with a navigation bar; each call restarts the 2-second
        // timer.
        if (owner.mode == 0 && owner.hasNavBar) {
            owner.handler.removeCallbacks(this);
            owner.handler.postDelayed(this, 2000);
        }
    }

    public void run() {
        collapse();
    }
}
