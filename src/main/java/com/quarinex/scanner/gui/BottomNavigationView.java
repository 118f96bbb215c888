/*
 * Bubble navigation bar that also reports a tap on the already active item to the listener. The
 * listener is kept here as well as in the superclass so onClick can notify it before normal click
 * handling.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gauravk.bubblenavigation.BubbleToggleView;

import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BottomNavigationView extends BubbleNavigationLinearView {
    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private BubbleNavigationChangeListener navigationChangeListener;

    /**
     * Return the BubbleToggle for menu item at position.
     *
     * @param position position of the menu item
     * @return the toggle view of that menu item
     */
    private BubbleToggleView getBubbleToggle(int position) {
        // Maps the position to a view id through BottomNavigationItem and finds that view among
        // the descendants.
        return findViewById(BottomNavigationItem.fromPosition(position).viewId);
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (index >= 0) {
            int pos = getCurrentActiveItemPosition();
            // Only a tap on the active child fires the extra callback; other children, or views
            // not directly contained (index -1), go straight to super.onClick.
            if (index == pos) {
                if (navigationChangeListener != null) {
                    navigationChangeListener.onNavigationChanged(v, getCurrentActiveItemPosition());
                }
            }
        }
        super.onClick(v);
    }


    @Override
    public void setCurrentActiveItem(int position) {
        // Selecting the already active position clicks its toggle, giving it the same handling as
        // a user tap.
        if (getCurrentActiveItemPosition() == position)
            getBubbleToggle(position).performClick();
        super.setCurrentActiveItem(position);
    }

    @Override
    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        super.setNavigationChangeListener(listener);
        this.navigationChangeListener = listener;
    }
}
