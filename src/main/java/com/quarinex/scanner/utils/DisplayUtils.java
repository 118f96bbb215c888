/*
 * Hands callers the display metrics held by an activity's resources, read anew on each call.
 */
package com.quarinex.scanner.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display sizes.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
