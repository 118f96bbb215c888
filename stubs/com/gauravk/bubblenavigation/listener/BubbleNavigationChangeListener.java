// Stand-in for the bubble navigation library (com.gauravk.bubblenavigation, not served here):
// the listener that the navigation view tells about a newly selected tab.
package com.gauravk.bubblenavigation.listener;

import android.view.View;

public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
