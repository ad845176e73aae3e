/*
 * Supplies flip code 3 to the base class's flipCurrentSticker call on release.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

public class FlipBothDirectionsEvent extends AbstractFlipEvent {
    protected int getFlipDirection() {
        return 3;
    }
}
