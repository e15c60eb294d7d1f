/*
 * Binds one panel view to a ButtonAction and holds per-screen integer states and tags, indexed by
 * the panel's focused screen. attach and detach install or clear this object as the view's click
 * listener and forward onAttach and onDetach to the action; clicks on the bound view go to the
 * action's onClick. Each callback is skipped when the focused screen falls outside the states
 * array.
 */
package com.telvania.SmartBar;

import android.view.View;

class ControlButton implements View.OnClickListener {
    int[] states;
    View view;
    ButtonAction action;
    Object[] tags;
    final ControlPanel owner;
    final int id;

    ControlButton(ControlPanel controlPanel, int buttonId, int stateCount, int defaultState) {
        owner = controlPanel;
        view = null;
        action = null;
        states = null;
        tags = null;
        id = buttonId;
        resetStates(true, stateCount, defaultState);
    }

    /**
     * Notifies the action before clearing the listener, so onDetach still sees the old view.
     */
    void detach() {
        if (action != null) {
            int screen = owner.getFocusedScreen();
            if (screen >= 0 && screen < states.length) {
                action.onDetach(this, screen);
            }
        }
        if (view != null) {
            view.setOnClickListener(null);
        }
        view = null;
        action = null;
    }

    void attach(View targetView, ButtonAction buttonAction) {
        view = targetView;
        action = buttonAction;
        if (action != null) {
            int screen = owner.getFocusedScreen();
            if (screen >= 0 && screen < states.length) {
                action.onAttach(this, screen);
            }
        }
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Reallocates only when forced or when either array is missing or of another length; otherwise
     * existing states are kept, e.g. a mute button rebound with length 2 keeps its toggles.
     * initialValue applies only on reallocation.
     */
    void resetStates(boolean force, int length, int initialValue) {
        if (force || states == null || states.length != length || tags == null || tags.length != length) {
            states = new int[length];
            tags = new Object[length];
            for (int i = 0; i < length; i++) {
                states[i] = initialValue;
                tags[i] = null;
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Ignores clicks from a view that is no longer the bound one.
        if (view == clickedView && action != null) {
            int screen = owner.getFocusedScreen();
            if (screen >= 0 && screen < states.length) {
                action.onClick(this, screen);
            }
        }
    }
}
