package com.quarinex.scanner.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quarinex.scanner.R;

/** Shows one hint at a time about what the scan is doing; {@link #showNextHint()} moves on (and wraps around). */
public class InferenceProgressHintView extends AppCompatTextView {
    private final String[] hints;
    private int index = 0;

    public InferenceProgressHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hints = context.getResources().getStringArray(R.array.inference_progress_hints);
        setText(hints[0]);
    }

    public void showNextHint() {
        index = (index + 1) % hints.length;
        setText(hints[index]);
    }
}
