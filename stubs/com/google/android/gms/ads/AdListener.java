// Stand-in for the ad service's AdListener: no ad loads, so the stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
