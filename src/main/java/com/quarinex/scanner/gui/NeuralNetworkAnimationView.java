/*
 * Animates a layered node diagram: one input node per expected photo, the hidden layer sizes in
 * HIDDEN_LAYERS, and a single output node. A self-reposting runnable marks the start of each pulse
 * cycle and calls the cycle callback. onDraw derives the lit layer from the time since that start
 * and keeps requesting frames until finish() sets finished. The runnable is started on window
 * attach and removed on detach and on finish, so callbacks run only while the view is attached and
 * unfinished.
 */
package com.quarinex.scanner.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quarinex.scanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a small neural network while the photos are analysed: one input node a photo (showing the
 * photo once it has been analysed), two hidden layers and one output node. A pulse runs through
 * the layers; each completed run calls the cycle callback. {@link #finish()} lights the whole
 * network and stops the pulse.
 */
public class NeuralNetworkAnimationView extends View {
    /**
     * Length of one pulse through all layers; the cycle callback fires once per cycle.
     */
    private static final long CYCLE_MS = 1600;
    /**
     * finish() returns this as the time to show the fully lit network.
     */
    private static final long FINISH_MS = 600;
    private static final int[] HIDDEN_LAYERS = {4, 3};

    private final Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    private int expectedPhotoCount = 1;
    private List<Bitmap> analyzedPhotos = new ArrayList<>();
    private Runnable onCycleCompleted;
    /**
     * Start of the current pulse; onDraw measures progress from it.
     */
    private long cycleStart = SystemClock.uptimeMillis();
    private boolean finished = false;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            cycleStart = SystemClock.uptimeMillis();
            if (onCycleCompleted != null) onCycleCompleted.run();
            // The runnable reposts itself, so cycles continue until removeCallbacks stops them.
            postDelayed(this, CYCLE_MS);
        }
    };

    public NeuralNetworkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        idlePaint.setColor(context.getColor(R.color.inference_network_idle));
        activePaint.setColor(context.getColor(R.color.inference_network_active));
        linePaint.setColor(context.getColor(R.color.inference_network_idle));
        linePaint.setStrokeWidth(2f);
    }

    public void setExpectedPhotoCount(int count) {
        // Values below 1 become 1, so the input layer always has at least one node.
        expectedPhotoCount = Math.max(1, count);
        invalidate();
    }

    public void setAnalyzedPhotos(List<Bitmap> photos) {
        // The list reference itself is kept; photos beyond the expected count are not drawn.
        analyzedPhotos = photos;
        invalidate();
    }

    public void setOnCycleCompleted(Runnable onCycleCompleted) {
        this.onCycleCompleted = onCycleCompleted;
    }

    /** Stops the pulse and lights the whole network.
     * @return how long (ms) the final state should be seen before moving on; 0 if already finished. */
    public long finish() {
        // Repeated calls return 0, so a caller does not wait twice.
        if (finished) return 0;
        finished = true;
        removeCallbacks(cycle);
        invalidate();
        return FINISH_MS;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!finished) {
            cycleStart = SystemClock.uptimeMillis();
            postDelayed(cycle, CYCLE_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, two photos give layers 2, 4, 3, 1.
        int[] layers = new int[HIDDEN_LAYERS.length + 2];
        layers[0] = expectedPhotoCount;
        System.arraycopy(HIDDEN_LAYERS, 0, layers, 1, HIDDEN_LAYERS.length);
        layers[layers.length - 1] = 1;

        float w = getWidth(), h = getHeight();
        // For 800 by 600 pixels and layers 2, 4, 3, 1, the radius is min(800 / 16, 600 / 12) = 50.
        // A diameter of two thirds of the vertical slot keeps nodes apart both within and across
        // layers.
        float radius = Math.min(w / (layers.length * 4f), h / (maxOf(layers) * 3f));
        float progress = (SystemClock.uptimeMillis() - cycleStart) / (float) CYCLE_MS;
        // At 800 ms of a 1600 ms cycle, progress is 0.5 and layer (int)(0.5 * 4) = 2 lights. If a
        // cycle runs late and progress passes 1, no layer matches until the reset.
        int activeLayer = finished ? -1 : (int) (progress * layers.length);

        // Lines are drawn before the nodes, so circles and photos cover the line ends.
        for (int l = 0; l + 1 < layers.length; l++) {
            for (int a = 0; a < layers[l]; a++) {
                for (int b = 0; b < layers[l + 1]; b++) {
                    canvas.drawLine(x(l, layers.length, w), y(a, layers[l], h), x(l + 1, layers.length, w), y(b, layers[l + 1], h), linePaint);
                }
            }
        }
        for (int l = 0; l < layers.length; l++) {
            Paint paint = finished || l == activeLayer ? activePaint : idlePaint;
            for (int n = 0; n < layers[l]; n++) {
                float cx = x(l, layers.length, w), cy = y(n, layers[l], h);
                // Analyzed photos replace the first input circles and are stretched into a 2r
                // square regardless of aspect ratio.
                if (l == 0 && n < analyzedPhotos.size()) {
                    Bitmap photo = analyzedPhotos.get(n);
                    srcRect.set(0, 0, photo.getWidth(), photo.getHeight());
                    dstRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
                    canvas.drawBitmap(photo, srcRect, dstRect, null);
                } else {
                    canvas.drawCircle(cx, cy, radius, paint);
                }
            }
        }
        // This keeps frames coming for the moving pulse; once finished, the view redraws only on
        // invalidate.
        if (!finished) postInvalidateOnAnimation();
    }

    private static float x(int layer, int nLayers, float width) {
        // Returns the centre of column layer out of nLayers equal columns, e.g. layer 0 of 4 at
        // width 800 is at 100.
        return width * (layer + 0.5f) / nLayers;
    }

    private static float y(int node, int nNodes, float height) {
        return height * (node + 0.5f) / nNodes;
    }

    private static int maxOf(int[] values) {
        // Starting at 1 keeps the result at 1 or more, so the radius divisor is never zero.
        int max = 1;
        for (int v : values) max = Math.max(max, v);
        return max;
    }
}
