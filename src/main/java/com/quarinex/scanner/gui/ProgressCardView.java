/*
 * Image card that uses the layout with a progress bar and border. Subclasses provide the
 * placeholder and an activity-based click setup, and can tint the border by exploration state.
 */
package com.quarinex.scanner.gui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.ThemeUtils;

public abstract class ProgressCardView extends ImageCardView {
    public ProgressCardView(Context context) {
        super(context);
    }

    public ProgressCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.card_image_with_progress_bar;
    }

    public abstract void setOnClickListener(@NonNull Activity clickActivity);

    protected void setProgressBorderColor(boolean explored) {
        int color;
        // Explored cards get the theme's green semaphore fill color and all others the theme's
        // secondary color, both read from theme attributes of the view's context.
        if (explored) {
            color = ThemeUtils.getColorFromAttr(getContext(), R.attr.colorSemaphoreGreenFill);
        }else {
            color = ThemeUtils.getColorFromAttr(getContext(), R.attr.colorSecondary);
        }
        ((ImageView) findViewById(R.id.image_border)).setColorFilter(color);
    }
}
