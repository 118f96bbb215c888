// Stand-in for the bubble navigation library (com.gauravk.bubblenavigation, not served here):
// a row of BubbleToggleView tabs; a click on another tab makes it the active one and tells the
// listener its position.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationLinearView extends LinearLayout implements View.OnClickListener {

    private BubbleNavigationChangeListener listener;
    private int currentActiveIndex = 0;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
            getChildAt(i).setSelected(i == currentActiveIndex);
        }
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentActiveItemPosition() {
        return currentActiveIndex;
    }

    /** Makes the tab at position the active one, as a click on it would. */
    public void setCurrentActiveItem(int position) {
        if (position == currentActiveIndex || position < 0 || position >= getChildCount()) {
            return;
        }
        getChildAt(position).performClick();
    }

    @Override
    public void onClick(View v) {
        int position = indexOfChild(v);
        if (position < 0 || position == currentActiveIndex) {
            return;
        }
        getChildAt(currentActiveIndex).setSelected(false);
        v.setSelected(true);
        currentActiveIndex = position;
        if (listener != null) {
            listener.onNavigationChanged(v, position);
        }
    }
}
