package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on a StickerView. The matrix maps the sticker's own box (0,0 to width,height)
 * onto the view. A flip mirrors only the content inside that box, so the box corners, and the
 * icons drawn on them, keep their places.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    /** Bit 1 mirrored horizontally, bit 2 vertically (the codes of the flip events). */
    int flips;

    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    /** Draws the content in the sticker's own box. */
    abstract void drawInBox(Canvas canvas);

    int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.scale((flips & 1) != 0 ? -1 : 1, (flips & 2) != 0 ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        drawInBox(canvas);
        canvas.restore();
    }

    /** The box corners on the view: top-left, top-right, bottom-left, bottom-right (x, y pairs). */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] center() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
