/*
 * Sets a screen's title and up button from what its BaseActivity reports. A title span wins over a
 * title resource, and with neither the title is left as it was.
 */
package com.quarinex.scanner.activities;

import androidx.appcompat.app.ActionBar;

/**
 * Applies a screen's title and up button (from its BaseActivity members) to the action bar.
 */
public class ScreenHelper {
    private final BaseActivity activity;

    public ScreenHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void refresh() {
        CharSequence title = activity.getTitleSpan();
        if (title == null && activity.getTitleResId() != null) {
            title = activity.getText(activity.getTitleResId());
        }
        if (title != null) {
            activity.setTitle(title);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Set on every refresh, so a screen that reports false also turns the up button off;
            // without an action bar this step is skipped.
            actionBar.setDisplayHomeAsUpEnabled(activity.isDisplayHomeAsUp());
        }
    }
}
