/*
 * Supplies flip code 2 to the base class's flipCurrentSticker call on release.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

public class FlipVerticallyEvent extends AbstractFlipEvent {
    protected int getFlipDirection() {
        return 2;
    }
}
