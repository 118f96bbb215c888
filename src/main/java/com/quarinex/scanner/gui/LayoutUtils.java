/*
 * Static helper that walks a view tree depth first, setting the enabled flag on each view and
 * recursing into the children of every ViewGroup.
 */
package com.quarinex.scanner.gui;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** Enables or disables the view and every view below it. */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }
}
