/*
 * Keeps one ControlButton per view id for a ControlPanel and rebinds it each time the panel's
 * layout is inflated. bindButton reuses the existing button for an id, detaches it from its old
 * view, reallocates its state arrays only when the state count changes, then attaches the new view
 * and action.
 */
package com.telvania.SmartBar;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class ButtonRegistry {
    final ControlPanel panel;
    private ArrayList<ControlButton> buttons;

    ButtonRegistry(ControlPanel controlPanel) {
        panel = controlPanel;
        buttons = new ArrayList<>();
    }

    ControlButton findButton(int id) {
        Iterator<ControlButton> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            ControlButton button = iterator.next();
            if (button.id == id) {
                return button;
            }
        }
        return null;
    }

    void detachAll() {
        Iterator<ControlButton> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            ControlButton button = iterator.next();
            button.detach();
        }
    }

    /**
     * Buttons are never removed from the list, so per-screen states survive a re-inflation unless
     * stateCount changes; view is null when the panel has no inflated layout.
     */
    void bindButton(int buttonId, ButtonAction buttonAction, int stateCount, int defaultState) {
        ControlButton button = findButton(buttonId);
        View view = panel.findView(buttonId);

        if (button == null) {
            button = new ControlButton(panel, buttonId, stateCount, defaultState);
            buttons.add(button);
        }

        button.detach();
        button.resetStates(false, stateCount, defaultState);
        button.attach(view, buttonAction);
    }
}
