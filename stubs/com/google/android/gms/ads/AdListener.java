// Stand-in for AdMob's AdListener: d() = onAdLoaded, a() = onAdClosed, as the callers name them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
