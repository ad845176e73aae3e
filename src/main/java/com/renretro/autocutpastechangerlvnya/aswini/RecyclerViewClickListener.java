package com.renretro.autocutpastechangerlvnya.aswini;

/**
 * Called by the caption lists: value is a colour or a list position, kind tells which list sent it.
 */
public interface RecyclerViewClickListener {
    void onCenterImageChange(int value, int kind);
}
