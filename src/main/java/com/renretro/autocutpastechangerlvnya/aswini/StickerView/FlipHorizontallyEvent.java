/*
 * Supplies flip code 1 to the base class's flipCurrentSticker call on release.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

public class FlipHorizontallyEvent extends AbstractFlipEvent {
    protected int getFlipDirection() {
        return 1;
    }
}
