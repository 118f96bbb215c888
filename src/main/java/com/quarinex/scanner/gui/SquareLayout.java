/*
 * Frame layout that measures its height from its width, so it stays square.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SquareLayout extends FrameLayout {

    /**
     * Public and mutable; LinkedHashMap keeps iteration in insertion order.
     */
    public Map<Integer, View> childViews;

    public SquareLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.childViews = new LinkedHashMap<>();
    }

    /**
     * E.g. an exact width of 600 px yields 600x600, whatever the height spec was.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width spec for both dimensions to keep the layout square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
