/*
 * Draws a caption on a transparent drawable whose intrinsic size fixes the box that every layout
 * wraps to. Text, colour, typeface, alignment and shadow are read each time a layout is built.
 * resizeText refits the size to the current text, and none of the setters call it.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A caption: its text wrapped in a fixed box (a transparent drawable of 300 by 150 dp) and
 * centred there vertically.
 */
public class TextSticker extends DrawableSticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public TextSticker(Context context) {
        super(new GradientDrawable());
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable box = (GradientDrawable) getDrawable();
        box.setColor(Color.TRANSPARENT);
        box.setSize((int) (300 * density), (int) (150 * density));
        minTextSize = 6 * density;
        paint.setTextSize(24 * density);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** The shadow drawn under the text. */
    public void set3d(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /** Sets the largest text size whose lines fit the box without breaking a word. */
    public void resizeText() {
        float low = minTextSize;
        // Binary search from 6 dp up to the box height; if even the minimum does not fit, low
        // stays at the minimum. At density 2 it searches 12 to 300 px, halving until the range is
        // within 0.5 px.
        float high = getHeight();
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            paint.setTextSize(size);
            if (fits()) {
                low = size;
            } else {
                high = size;
            }
        }
        paint.setTextSize(low);
    }

    private boolean fits() {
        // StaticLayout would break a word wider than the box across lines, so such a word fails
        // here.
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > getWidth()) {
                return false;
            }
        }
        return newLayout().getHeight() <= getHeight();
    }

    private StaticLayout newLayout() {
        return new StaticLayout(text, paint, getWidth(), alignment, 1f, 0f, false);
    }

    @Override
    void drawInBox(Canvas canvas) {
        super.drawInBox(canvas);
        StaticLayout layout = newLayout();
        canvas.save();
        // Half the leftover height centres the text; a layout taller than the box gives a negative
        // shift and spills equally above and below.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
