// Stand-in for AdMob's AdSize; d is the smart banner size as the callers name it.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize d = new AdSize(-1, -2);
    public static final AdSize SMART_BANNER = d;
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
