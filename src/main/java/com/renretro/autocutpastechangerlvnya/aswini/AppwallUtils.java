package com.renretro.autocutpastechangerlvnya.aswini;

import android.view.View;

/**
 * Holds the app-wall view that ExitAppwall shows; null while none is loaded.
 */
public class AppwallUtils {
    public static View exit;
}
