// Stand-in for AdMob's AdSize; d is the smart banner size as the callers name it.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize d = new AdSize();
}
