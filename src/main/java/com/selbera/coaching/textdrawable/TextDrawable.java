/*
 * Draws a filled rectangle or oval in a solid colour, with the Builder method choosing the shape,
 * then writes the given text over it in bold white. The text is sized and centred from the current
 * bounds on every draw. Colour and text are fixed when the drawable is built.
 */
package com.selbera.coaching.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled square or circle with centred white text on it, used as a letter avatar.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        // getPaint is ShapeDrawable's fill paint, so color sets the shape's background; textPaint
        // is a separate paint and stays white.
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Text is half the shorter side, centred both ways.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline sits at centerY minus half of (descent + ascent). Ascent is negative, so
        // with an ascent of -28 and a descent of 7 the baseline lands 10.5 px below the centre,
        // which puts the glyphs' visual middle on the centre line.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {
        public TextDrawable build(String text, int color) {
            return new TextDrawable(new RectShape(), text, color);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(new OvalShape(), text, color);
        }
    }
}
