package com.quarinex.scanner.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Theme attributes and text values as the views use them.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Blank text counts as missing: returns null for null, empty or whitespace, else the trimmed text. */
    public static String normalize(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** The colour that the context's theme gives the attribute. */
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) return context.getColor(value.resourceId);
        return value.data;
    }
}
