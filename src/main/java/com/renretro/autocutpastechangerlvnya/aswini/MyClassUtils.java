package com.renretro.autocutpastechangerlvnya.aswini;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Store, share, preference and native-ad helpers shared by the screens.
 */
public class MyClassUtils {

    /**
     * Asks for a native ad; when one arrives, layoutId is shown in the container. The flag is
     * not used here.
     */
    public void nativeAdMobCalled(Activity activity, String adUnit, int containerId, int layoutId, boolean big) {
        loadNativeAd(activity, adUnit, (ViewGroup) activity.findViewById(containerId), layoutId);
    }

    static void loadNativeAd(final Context context, String adUnit, final ViewGroup container, final int layoutId) {
        new AdLoader.Builder(context, adUnit).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                container.removeAllViews();
                container.addView(LayoutInflater.from(context).inflate(layoutId, container, false));
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /** Opens the app's store page, or its web page when no store app is there. */
    public void rateMe(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Sends the app's name and store link as text through a chooser. */
    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + "\n https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Reads a flag from the default preferences; an unset flag reads true. */
    public boolean sharedPrefepenceReturningBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    public void sharedPrefepenceAceptingBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
