package com.dravelor.gamerecorder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap fitted to the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it, dragging near an edge or a corner resizes it. The rectangle is kept in the bitmap's own
 * pixels, so it does not depend on the view's size.
 */
public class CropImageView extends View {
    /**
     * Bit flags. One horizontal and one vertical edge can combine into a corner, for example LEFT
     * | TOP = 6. MOVE is only ever used alone.
     */
    private static final int MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    /**
     * The half-width of the grab zone around an edge: 24 dp in screen pixels.
     */
    private final float touchSize;
    private Bitmap bitmap;
    private float scale, offsetX, offsetY;
    private int dragMode;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        // Alpha 0x99 is 153 of 255, a black shade of about 60%.
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    /**
     * The rectangle starts a tenth of each side inside the bitmap's edges.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Example: a 1000x800 bitmap starts with a rectangle from (100, 80) to (900, 720).
        crop.set(w / 10f, h / 10f, w * 9 / 10f, h * 9 / 10f);
        invalidate();
    }

    /**
     * Sets the rectangle in bitmap pixels.
     */
    public void setCropRect(Rect rect) {
        // The rectangle is not clamped here. It must lie inside the bitmap, or getCroppedBitmap
        // throws.
        crop.set(rect);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Rect rect = new Rect();
        // Each side is rounded to a whole pixel, for example a left side of 100.4 becomes 100.
        crop.round(rect);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Fits the whole bitmap in the view and centers it. It is worked out again on each draw and
     * touch, so size changes are picked up. Example: in a 1000x1000 view, a 2000x1000 bitmap gets
     * scale 0.5, offsetX 0 and offsetY 250.
     */
    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        float right = offsetX + bitmap.getWidth() * scale, bottom = offsetY + bitmap.getHeight() * scale;
        RectF r = new RectF(offsetX + crop.left * scale, offsetY + crop.top * scale,
                offsetX + crop.right * scale, offsetY + crop.bottom * scale);
        // The bitmap is drawn in its own pixels. restore returns to view coordinates for the shade
        // and the frame.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        // Shades the picture outside the rectangle: bands above and below, then left and right.
        canvas.drawRect(offsetX, offsetY, right, r.top, shadePaint);
        canvas.drawRect(offsetX, r.bottom, right, bottom, shadePaint);
        canvas.drawRect(offsetX, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, right, r.bottom, shadePaint);
        // Drawn last so the frame sits above the shade.
        canvas.drawRect(r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        // Touch position and sizes in bitmap pixels.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        // Example: at scale 0.5 with touchSize 72 px, near is 144 bitmap pixels and min is 288.
        // Keeping the sides min apart stops the grab zones of opposite edges from overlapping.
        float near = touchSize / scale, min = 2 * near;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inX = x > crop.left - near && x < crop.right + near;
                boolean inY = y > crop.top - near && y < crop.bottom + near;
                dragMode = 0;
                // The else-ifs take at most one horizontal and one vertical edge. Left wins over
                // right, and top over bottom, when both are within reach.
                if (inY && Math.abs(x - crop.left) < near) dragMode |= LEFT;
                else if (inY && Math.abs(x - crop.right) < near) dragMode |= RIGHT;
                if (inX && Math.abs(y - crop.top) < near) dragMode |= TOP;
                else if (inX && Math.abs(y - crop.bottom) < near) dragMode |= BOTTOM;
                // A touch inside the rectangle but away from every edge moves the rectangle. A
                // touch outside leaves dragMode at 0.
                if (dragMode == 0 && crop.contains(x, y)) dragMode = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // The move is clamped so the rectangle never leaves the bitmap. Example: if
                    // left is 5 and the finger moves 20 to the left, dx is -5.
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                }
                // An edge follows the finger, but stays in the bitmap and min away from the opposite edge.
                if ((dragMode & LEFT) != 0) crop.left = Math.max(0, Math.min(x, crop.right - min));
                if ((dragMode & RIGHT) != 0) crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + min));
                if ((dragMode & TOP) != 0) crop.top = Math.max(0, Math.min(y, crop.bottom - min));
                if ((dragMode & BOTTOM) != 0) crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + min));
                invalidate();
                break;
        }
        // Also recorded on ACTION_DOWN, so the first move is measured from where the finger went
        // down.
        lastX = x;
        lastY = y;
        // A down event outside every zone returns false, so the view gets no more events from that
        // gesture.
        return dragMode != 0;
    }
}
