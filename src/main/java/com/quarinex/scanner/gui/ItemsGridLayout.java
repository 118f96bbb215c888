package com.quarinex.scanner.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.persisting.database.entities.SocialUser;
import com.quarinex.scanner.utils.Logger;

import java.util.ArrayList;

/**
 * An abstract class realizing a linear layout that displays a grid of items.
 * In this layout, up to two items can be shown per column because there are only two rows of items.
 * The number of available columns depends on the current device and is calculated automatically.
 */
public abstract class ItemsGridLayout extends LinearLayout {

    public static String LOG_TAG = "ItemsGridLayout";

    protected int itemWidth;
    protected int maxItemCount;
    protected SocialUser socialUser;
    protected Activity activity;
    protected TextView title;
    protected Button moreButton;

    public ItemsGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        init((Activity) context);
    }

    /**
     * Get the items that should be displayed in this grid layout.
     * @return An ArrayList of all items that are supposed to be displayed.
     */
    protected abstract ArrayList getItemsToShow();

    /**
     * Calculate the number of displayable columns of the current screen.
     * @param itemIconSize The desired size of an item icon in the list.
     * @param horizontalMarginBetweenItems The desired margin between two items.
     * @param scrollViewPaddingSize The padding of this grid layout.
     * @return The number of available columns.
     */
    protected int calculateMaxColumns(int itemIconSize, int horizontalMarginBetweenItems, int scrollViewPaddingSize) {
        // Get screen width in pixels
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Calculate available width for columns
        int remainingWidth = screenWidth - (2 * scrollViewPaddingSize) - itemIconSize;
        // Calculate max columns (+1 for the first column, which needs no margin)
        return (remainingWidth / (itemIconSize + horizontalMarginBetweenItems)) + 1;
    }

    /**
     * Initializes the grid layout. It gathers some important views and sets up the "more" button.
     * @param activity The activity context.
     */
    protected void init(Activity activity) {
        // Set before inflating, because calculateMaxColumns later reads the display metrics
        // through it.
        this.activity = activity;
        // inflate the grid layout
        inflate(activity, R.layout.view_items_grid_with_seperator, this);

        title = findViewById(R.id.title);
        moreButton = findViewById(R.id.moreButton);
        // The inflated layout must contain title and moreButton, otherwise these lookups return
        // null.
        moreButton.setOnClickListener( v -> onMoreClicked());
    }

    /**
     * If this method is called, the layout should display all its items.
     */
    protected abstract void onMoreClicked();

    /**
     * Some settings for the top of this grid layout.
     */
    protected abstract void prepareLayout();

    /**
     * Prepare this grid layout and display all items for the given user.
     * @param currentLoggedinUser The user whose items are shown.
     * @param itemWidth The desired size of an item.
     * @param horizontalMarginBetweenItems The desired size of the margin between two items.
     * @param scrollViewPaddingSize The padding of this grid layout.
     */
    public void bindUser(SocialUser currentLoggedinUser, int itemWidth, int horizontalMarginBetweenItems, int scrollViewPaddingSize) {
        this.socialUser = currentLoggedinUser;
        this.itemWidth = itemWidth;
        // Two rows, so the capacity is columns times two. Example: 1080 px screen, padding 32,
        // item 200, margin 40 gives remaining 1080-64-200=816, 816/240=3, +1 = 4 columns, so 8
        // items. Integer division truncates toward zero, so a slightly negative remaining width
        // still yields one column.
        this.maxItemCount = calculateMaxColumns(itemWidth, horizontalMarginBetweenItems, scrollViewPaddingSize) * 2;
        // Order matters: the items are gathered, then both rows are emptied, then updateViews
        // refills them. Rebinding therefore never appends to the views from an earlier bind.
        prepareLayout();
        getAndProcessAllItems();
        LinearLayout topRow = findViewById(R.id.topRowEarnedBadges);
        LinearLayout bottomRow = findViewById(R.id.bottomRowEarnedBadges);
        topRow.removeAllViews();
        bottomRow.removeAllViews();
        updateViews();
    }

    /**
     * Retrieve the items that should be displayed.
     */
    protected abstract void getAndProcessAllItems();

    /**
     * Updates all the views (= all items) that should be displayed.
     */
    protected abstract void updateViews();

    /**
     * This method can be called if the number of available columns is too low.
     * In this case, there is not enough space to display all the items.
     */
    protected void throwDataDoesNotFit() {
        // Logs and reports the exception before throwing, so the failure is recorded even if a
        // caller catches it.
        RuntimeException exception = new RuntimeException("Data does not fit.");
        Logger.error(LOG_TAG, exception.getMessage());
        Logger.logException(exception);
        throw exception;
    }


    /**
     * This method can be called if there are not enough items to fill the available space.
     */
    protected void throwDataNotAvailable() {
        RuntimeException exception = new RuntimeException("Data not available.");
        Logger.error(LOG_TAG, exception.getMessage());
        Logger.logException(exception);
        throw exception;
    }

}
