// Stand-in for Zoho SalesIQ's DeviceConfig: dp to pixels with the device's density.
package com.zoho.livechat.android.config;

import android.content.res.Resources;

public final class DeviceConfig {
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }
}
