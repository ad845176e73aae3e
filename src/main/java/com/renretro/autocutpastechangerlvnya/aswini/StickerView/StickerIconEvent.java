/*
 * Implementations receive the StickerView and the MotionEvent for each down, move and up touch
 * phase, and act on that view's current sticker.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent motionEvent);

    void onActionMove(StickerView stickerView, MotionEvent motionEvent);

    void onActionUp(StickerView stickerView, MotionEvent motionEvent);
}
