/*
 * Draws a bitmap cropped to a circle. A BitmapShader paints the bitmap's pixels wherever the paint
 * draws. onBoundsChange stretches the shader to the new bounds, and draw fills a circle centred in
 * those bounds with that paint. Draws depend on the shader matrix set in onBoundsChange, so bounds
 * must be set before drawing for the image to line up.
 */
package com.selbera.coaching;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircularBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final RectF bounds;
    private final int height;
    private final Paint paint;
    private final int width;

    public CircularBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bounds = new RectF();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        // CLAMP repeats edge pixels outside the bitmap. The bounds-filling matrix keeps the circle
        // inside the image anyway.
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    public void draw(Canvas canvas) {
        // Bounds (10,20)-(60,70) give centre (35,45) and radius 25.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
    }

    public int getIntrinsicHeight() {
        // The intrinsic size is the bitmap's own pixel size.
        return this.height;
    }

    public int getIntrinsicWidth() {
        return this.width;
    }

    public int getOpacity() {
        // Translucent, because the area outside the circle is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        Matrix matrix = new Matrix();
        // FILL scales each axis on its own. A 100x50 bitmap in 60x60 bounds is scaled 0.6 across
        // and 1.2 down, so non-square images are stretched rather than cropped.
        matrix.setRectToRect(new RectF(0, 0, width, height), this.bounds, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    public void setAlpha(int alpha) {
        // Redraws only when the alpha actually changes.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }
}
