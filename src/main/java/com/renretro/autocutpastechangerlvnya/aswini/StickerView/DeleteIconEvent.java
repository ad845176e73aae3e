/*
 * Icon handler that ignores down and move events and removes StickerView's current sticker when
 * the touch is lifted.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
