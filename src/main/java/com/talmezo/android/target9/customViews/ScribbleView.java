/*
 * Lets the user draw or erase with a finger. Touch events build drawPath, and when the finger
 * lifts, the path is drawn into canvasBitmap through drawCanvas. onDraw shows the bitmap and, in
 * pen mode, the stroke still in progress. setStroke and delete switch the shared drawPaint between
 * pen and eraser, and clear resets both the bitmap and the path. The bitmap exists only once the
 * view has a non-zero size, and touches are declined until then.
 */
package com.talmezo.android.target9.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talmezo.android.target9.R;

/**
 * A surface the finger draws on. Finished strokes are kept in an offscreen bitmap; the eraser
 * clears the bitmap's pixels under the finger.
 */
public class ScribbleView extends View {

    private static final float ERASER_WIDTH = 30f;
    private Path drawPath = new Path();
    private Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    /**
     * Remembered so that clear can return to the last pen width after the eraser has changed the
     * paint's width.
     */
    private float penWidth = 5f;
    /**
     * When true, each move writes the stroke into the bitmap, and onDraw does not show the path as
     * a live overlay.
     */
    private boolean erase;

    public ScribbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setStrokeWidth(penWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A resize replaces the bitmap, so anything drawn at the old size is lost.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, null);
        }
        if (!erase) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawCanvas == null) {
            // Before the view first gets a non-zero size, there is nowhere to commit strokes, so
            // the touch is declined and the gesture's later events do not come here.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.reset();
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                if (erase) {
                    // In eraser mode the whole path so far is written on every move, so the
                    // cleared area grows under the finger instead of appearing only when it lifts.
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // Commits the stroke to the bitmap, then resets the path so onDraw stops drawing
                // it as the live overlay.
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are declined, and drawPath is left as it
                // was.
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Selects the pen with the given stroke width.
     */
    public void setStroke(float width) {
        erase = false;
        penWidth = width;
        // Removing the CLEAR xfermode turns the shared paint back into a pen.
        drawPaint.setXfermode(null);
        drawPaint.setStrokeWidth(width);
    }

    /**
     * Selects the eraser.
     */
    public void delete() {
        erase = true;
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawPaint.setStrokeWidth(ERASER_WIDTH);
    }

    /**
     * Wipes the whole drawing and goes back to the pen, as ScribblePad marks the pen active.
     */
    public void clear() {
        drawPath.reset();
        if (canvasBitmap != null) {
            canvasBitmap.eraseColor(Color.TRANSPARENT);
        }
        // penWidth still holds the last pen width, because delete does not change it, so clearing
        // also leaves eraser mode.
        setStroke(penWidth);
        invalidate();
    }
}
