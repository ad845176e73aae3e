package com.renretro.autocutpastechangerlvnya.aswini;

/**
 * Called with the drawable resource id of the emoji that was tapped.
 */
public interface EmojisOnClick {
    void onEmojisClickListner(int drawableId);
}
