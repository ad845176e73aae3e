package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

/**
 * Holds the caption colour picked last; 0 while none is picked.
 */
public class Containers {
    static int colors;

    public static void setColors(int color) {
        colors = color;
    }

    public static int getColors() {
        return colors;
    }
}
