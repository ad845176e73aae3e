package com.renretro.autocutpastechangerlvnya.aswini;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

/**
 * Native ad inside a dialog.
 */
public class NativeBannerIntegrations {

    /**
     * Asks for a native ad; when one arrives, layoutId is shown in the dialog's container. The
     * flag is not used here.
     */
    public void nativeAdMobCalledForDailog(Dialog dialog, Activity activity, String adUnit, int containerId,
                                           int layoutId, boolean big) {
        MyClassUtils.loadNativeAd(activity, adUnit, (ViewGroup) dialog.findViewById(containerId), layoutId);
    }
}
