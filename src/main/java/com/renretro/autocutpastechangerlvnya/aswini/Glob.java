package com.renretro.autocutpastechangerlvnya.aswini;

import android.graphics.Bitmap;

/**
 * Values handed from the editors to ShareActivity, and the folder the results are saved in.
 */
public class Glob {
    /** Path of the image ShareActivity shows. */
    public static String _url;
    public static Bitmap saveBitmap;
    /** One folder level under external storage. */
    public static final String folder_name = "Auto Photo Cut Paste Creations";
}
