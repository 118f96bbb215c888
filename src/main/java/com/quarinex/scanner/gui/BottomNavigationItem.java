package com.quarinex.scanner.gui;

import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.CurrentlyLoggedInUserProfileActivity;
import com.quarinex.scanner.activities.DatabaseListActivity;
import com.quarinex.scanner.activities.HistoryActivity;
import com.quarinex.scanner.activities.MainActivity;
import com.quarinex.scanner.activities.SocialFeedActivity;

/**
 * This enum lists all elements of the bottom navigation.
 */
public enum BottomNavigationItem {
    /**
     * Positions 0–4 must match the order of the tabs in the navigation view. View ids must be
     * unique, because fromViewId returns the first match.
     */
    MAIN_SCANNER(0,
            R.id.main,
            R.style.Tab_Scanner,
            MainActivity.class),
    HISTORY(1,
            R.id.history,
            R.style.Tab_History,
            HistoryActivity.class),

    DATABASE(2,
            R.id.database,
            R.style.Tab_Database,
            DatabaseListActivity.class),

    SOCIAL_FEED(3,
            R.id.social_feed,
            R.style.Tab_Social,
            SocialFeedActivity.class),

    PROFILE(4,
            R.id.profile,
            R.style.Tab_Social,
            CurrentlyLoggedInUserProfileActivity.class);

    public final int position;
    public final int viewId;
    public final int styleResId;
    public final Class activityClass;

    BottomNavigationItem(int position, int id, int styleResId, Class activityClass) {
        this.position = position;
        this.viewId = id;
        this.styleResId = styleResId;
        this.activityClass = activityClass;
    }

    /**
     * Return the enum for a given BNV resource id.
     * @param navigationViewItemId this refers to the R.id.* ids
     * @return the bottom navigation item matching the given resource id
     * @see #viewId
     * @see #fromPosition(int)
     */
    public static BottomNavigationItem fromViewId(int navigationViewItemId){
        // An unknown id throws instead of returning null, so callers never receive a null item
        // from this method.
        for(BottomNavigationItem item : BottomNavigationItem.values()){
            if(item.viewId == navigationViewItemId){
                return item;
            }
        }
        throw new IllegalArgumentException("Invalid navigation item resource id: " + navigationViewItemId);
    }

    /**
     * Return the enum for a given BottomNavigationView position.
     * @param position the position of the BNV item
     * @return the bottom navigation item matching the given position
     * @see #position
     * @see #fromViewId(int)
     */
    public static BottomNavigationItem fromPosition(int position){
        // Same for positions: anything outside 0–4 throws IllegalArgumentException.
        for(BottomNavigationItem item : BottomNavigationItem.values()){
            if(item.position == position){
                return item;
            }
        }
        throw new IllegalArgumentException("Invalid navigation item position: " + position);
    }
}
