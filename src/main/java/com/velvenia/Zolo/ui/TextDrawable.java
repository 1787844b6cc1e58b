/*
 * Fills the drawable's bounds with one colour and draws the text in white at the centre, sized to
 * half the shorter side, so the letter scales with whatever size the drawable is given. Instances
 * are made only through Builder.build. Alpha and colour filters go to both paints, so background
 * and text fade or tint together.
 */
package com.velvenia.Zolo.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder picture: a coloured square with a letter (or short text) in white in its middle.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        // Null text becomes empty, so draw never passes null to drawText and shows just the
        // colour.
        this.text = text == null ? "" : text;
        backgroundPaint.setColor(color);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline is moved by half of ascent plus descent, so the glyphs are centred
        // vertically instead of sitting on the centre line.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
