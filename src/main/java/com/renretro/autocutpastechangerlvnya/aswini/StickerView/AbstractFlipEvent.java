/*
 * Base for icon handlers that flip the current sticker: down and move do nothing, and on release
 * the subclass's getFlipDirection value is passed to StickerView.flipCurrentSticker.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.view.MotionEvent;

public abstract class AbstractFlipEvent implements StickerIconEvent {
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    protected abstract int getFlipDirection();
}
