/*
 * Draws a dimmed layer over the whole view with a transparent rounded square cut out of its
 * middle, and swallows touches outside that square. The square is computed once in the constructor
 * from the real display size and a padding resource. The same square is then used to cut the hole
 * and to hit-test touches. The bitmap is built on the first draw and redrawn from then on.
 */
package com.quarinex.scanner.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.quarinex.scanner.R;

public class CameraOverlay extends View {
    /**
     * In display pixel coordinates; set once in the constructor and returned as is by
     * getCenteredSquare.
     */
    private RectF centeredSquare;
    private Bitmap overlayBitmap;

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        centeredSquare = computeCenteredSquare();
    }

    private RectF computeCenteredSquare() {
        //Get the dimensions of the screen to calculate the middle
        DisplayMetrics metrics = new DisplayMetrics();
        // The view must be inflated with an Activity context, otherwise this cast throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        float horizontalPadding = getResources().getDimension(R.dimen.activity_padding);
        float centeredSquareSide = width - 2*horizontalPadding;
        // The side is the full width minus padding on both sides, and the leftover height is split
        // evenly; e.g. a 1080x1920 display with 48 px padding gives side 984 and top 468, so
        // RectF(48, 468, 1032, 1452).
        float verticalPadding = (height - centeredSquareSide)/2;

        return new RectF(horizontalPadding, verticalPadding, horizontalPadding + centeredSquareSide, verticalPadding + centeredSquareSide);
    }

    private void createOverlayBitmap() {
        // Needs the laid-out size, which is why it runs from onDraw; in the constructor the width
        // and height are still zero.
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas ourCanvas = new Canvas(overlayBitmap);
        //Anti-aliased fill paint
        Paint drawingRectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawingRectanglePaint.setColor(getResources().getColor(R.color.colorCameraOverlay));
        drawingRectanglePaint.setStyle(Paint.Style.FILL);
        //Fill the whole canvas
        ourCanvas.drawPaint(drawingRectanglePaint);
        //Cut a rounded hole for the centered square
        drawingRectanglePaint.setColor(Color.TRANSPARENT);
        // With a fully transparent source, SRC_OUT writes zero alpha wherever the rounded
        // rectangle covers, clearing the fill to leave a see-through hole.
        drawingRectanglePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        float rx = getResources().getDimension(R.dimen.corner_radius_default);
        float ry = rx;
        ourCanvas.drawRoundRect(centeredSquare, rx, ry, drawingRectanglePaint);
    }

    public RectF getCenteredSquare() {
        return centeredSquare;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayBitmap == null) {
            createOverlayBitmap();
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based like the square; inside it the View default handling
        // runs, outside it the touch is consumed by returning true.
        if (centeredSquare.contains(event.getRawX(), event.getRawY())) {
            return super.onTouchEvent(event);
        }
        return true;
    }
}
