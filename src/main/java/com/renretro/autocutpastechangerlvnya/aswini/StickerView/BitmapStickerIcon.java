package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.graphics.drawable.Drawable;

/**
 * An icon drawn centred on one corner of the current sticker: gravity 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right. A press on it hands the touch to its event.
 */
public class BitmapStickerIcon extends DrawableSticker {
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Places the icon as a size by size square centred on x, y. */
    void place(float x, float y, float size) {
        matrix.setScale(size / getWidth(), size / getHeight());
        matrix.postTranslate(x - size / 2, y - size / 2);
    }
}
