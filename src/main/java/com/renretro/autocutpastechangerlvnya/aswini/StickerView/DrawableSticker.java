package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws its drawable over its whole box, so the drawable's alpha shows.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    void drawInBox(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
