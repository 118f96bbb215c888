// Stand-in for the bubble navigation library (com.gauravk.bubblenavigation, not served here):
// one tab of the navigation view, a labelled frame that shows whether it is the active tab.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleToggleView extends FrameLayout {

    public BubbleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
