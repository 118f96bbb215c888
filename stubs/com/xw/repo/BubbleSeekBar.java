// Stand-in for com.xw.repo.BubbleSeekBar (not served here): a small seek bar view with the
// members the app calls. Range 0..100 in four sections; the value shows in a bubble over the thumb.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    /**
     * The library's listener also declares onProgressChanged and getProgressOnFinally; this stub's
     * interface has only the action-up callback, so no other progress callback ever reaches the
     * app.
     */
    public interface OnProgressChangedListener {
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    /**
     * The section count and the range are fixed here, while the library reads them from the
     * bsb_section_count, bsb_min and bsb_max XML attributes, which this constructor never reads.
     */
    private static final int SECTION_COUNT = 4;
    private final float min = 0f;
    private final float max = 100f;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        for (int i = 0; i <= SECTION_COUNT; i++) {
            sectionTexts.put(i, String.valueOf((int) (min + i * (max - min) / SECTION_COUNT)));
        }
    }

    public float getMin() { return min; }

    public float getMax() { return max; }

    public int getProgress() { return Math.round(progress); }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(SECTION_COUNT, sectionTexts);
        invalidate();
    }

    /** The bubble is drawn inside this view, so a scrolled container only needs a redraw. */
    public void correctOffsetWhenContainerOnScrolling() {
        invalidate();
    }

    private float trackStart() { return getPaddingLeft() + 16 * density; }

    private float trackEnd() { return getWidth() - getPaddingRight() - 16 * density; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (72 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float span = trackEnd() - trackStart();
        if (span > 0) setProgress(min + (event.getX() - trackStart()) / span * (max - min));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.getProgressOnActionUp(this, getProgress(), progress);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = trackStart() + (progress - min) / (max - min) * (trackEnd() - trackStart());
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), y, trackEnd(), y, paint);
        paint.setColor(isEnabled() ? Color.rgb(46, 125, 50) : Color.GRAY);
        canvas.drawLine(trackStart(), y, x, y, paint);
        canvas.drawCircle(x, y, 8 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sectionTexts.size(); i++) {
            int key = sectionTexts.keyAt(i);
            float sx = trackStart() + key * (trackEnd() - trackStart()) / SECTION_COUNT;
            canvas.drawText(sectionTexts.valueAt(i), sx, y + 24 * density, paint);
        }
        if (dragging) {
            paint.setColor(Color.rgb(46, 125, 50));
            canvas.drawCircle(x, y - 22 * density, 12 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(getProgress()), x, y - 18 * density, paint);
        }
    }
}
