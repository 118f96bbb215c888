/*
 * Connects a bubble-style bottom navigation bar to an activity. The constructor requires the bar
 * to be inflated already and registers itself as the bar's change listener. Each tab selection
 * then opens the activity mapped to that tab position after a short delay. The highlighted tab
 * comes from the activity's own choice, else from the item the previous activity passed in the
 * intent, else the main scanner tab. saveSelectedItem writes that resolved item into an outgoing
 * intent so the next screen can restore it, and a one-shot suppression flag lets the caller
 * swallow a single selection event.
 */
package com.quarinex.scanner.gui;

import android.content.Intent;
import android.view.View;

import com.gauravk.bubblenavigation.BubbleToggleView;
import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.BaseActivity;
import com.quarinex.scanner.utils.Logger;

public class BottomNavigationManager implements BubbleNavigationChangeListener {

    private static final String LOG_TAG = "BottomNavigationManager";

    private final BaseActivity activity;
    private final BottomNavigationView bottomNavigationView;
    /**
     * Item handed over by the previous activity through the intent extra; null when the intent
     * carries none.
     */
    private BottomNavigationItem previousItem;
    /**
     * One-shot flag: the next onNavigationChanged call consumes it and resets it.
     */
    private boolean suppressNavigation = false;

    public BottomNavigationManager(BaseActivity activity, Intent intent) {
        this.activity = activity;
        previousItem = getItemFromIntent(intent);

        bottomNavigationView = activity.findViewById(R.id.bottomNavigation);
        if(bottomNavigationView == null){
            throw new IllegalStateException("The current activity does not provide the bottom navigation view (yet). Ensure that it's included in the activity's layout file and that the layout file has already been inflated.");
        }
        bottomNavigationView.setNavigationChangeListener(this);
    }

    private BottomNavigationItem getItemFromIntent(Intent intent){
        // The extra holds a view resource id, not a position; an id that matches no item makes
        // fromViewId throw IllegalArgumentException.
        if(intent.hasExtra("com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM")){
            int bnvResourceId = intent.getIntExtra("com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM", -1);
            return BottomNavigationItem.fromViewId(bnvResourceId);
        }
        return null;
    }

    @Override
    public void onNavigationChanged(View v, int position) {
        // A suppressed selection notifies the activity instead of navigating, and only the first
        // event after setSuppressNavigation(true) is swallowed.
        if(suppressNavigation){
            activity.onSuppressedNavigation();
            suppressNavigation = false;
            return;
        }
        // The activity is prepared for navigation first, then the target activity is started 300
        // milliseconds later through the navigation view's message queue, with the position
        // captured by the lambda.
        activity.prepareForNavigation(false, true, null);
        // Open the target activity after a short delay
        bottomNavigationView.postDelayed(
                () -> openActivity(position),
                300);
    }

    public void disableNavigation() {
        setNavigationEnabled(false);
    }

    /**
     * Stores the resolved item's view id, which getItemFromIntent in the next activity's manager
     * reads back through fromViewId.
     */
    public void saveSelectedItem(Intent intent) {
        intent.putExtra("com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM", resolveNavigationItem().viewId);
    }

    /**
     * Resolve the correct bottom navigation item to return
     * @return the correct BNV item
     */
    public BottomNavigationItem resolveNavigationItem(){
        // Priority order: the activity's explicit item, then the intent's item, then MAIN_SCANNER
        // together with a logged exception, so a missing mapping is reported without crashing.
        if(activity.getBottomNavigationItem() != null){
            Logger.info(LOG_TAG, "The associated activity explicitly specifies a bottom navigation item.");
            return activity.getBottomNavigationItem();
        }else if(previousItem != null){
            Logger.info(LOG_TAG, "Re-using the previous bottom navigation item.");
            return previousItem;
        }else{
            Logger.warn(LOG_TAG, "Neither the associated activity specifies a desired bottom navigation item, nor is one provided by the previous activity." +
                    " Falling back to the main scanner tab.");
            Logger.logException(
                    new IllegalStateException("Missing bottom navigation item for " +
                            activity.getClass().getSimpleName() + " - falling back to MAIN_SCANNER.")
            );
            return BottomNavigationItem.MAIN_SCANNER;
        }
    }

    public void openActivity(int position) {
        // Throws IllegalArgumentException for a position with no matching item; each call starts a
        // new plain Intent for the mapped class.
        Class<?> targetClass = BottomNavigationItem.fromPosition(position).activityClass;
        Intent i = new Intent(activity, targetClass);
        Logger.info(LOG_TAG, String.format("Opening %s.", targetClass.getSimpleName()));
        activity.startActivity(i);
    }

    public void setNavigationEnabled(boolean enabled){
        // Every child of the navigation view is cast to BubbleToggleView, so the bar must contain
        // only such children.
        for (int j = 0; j < bottomNavigationView.getChildCount(); j++) {
            BubbleToggleView child = (BubbleToggleView) bottomNavigationView.getChildAt(j);
            child.setEnabled(enabled);
        }
    }

    /**
     * Sets whether navigation changes should be suppressed on the next selection event.
     * Once the next navigation change is detected, it will not open an activity and the flag will be reset to `false`.
     */
    public void setSuppressNavigation(boolean suppressNavigation){
        this.suppressNavigation = suppressNavigation;
    }

    public void selectCurrentItem() {
        // Highlights the tab by the resolved item's position, which can take the same logged
        // MAIN_SCANNER fallback as resolveNavigationItem.
        int position = resolveNavigationItem().position;
        bottomNavigationView.setCurrentActiveItem(position);
    }
}
