// Stand-in for Zoho SalesIQ's UrlUtil: the operator image URL for an image key (a loopback path;
// the image loader falls back to the placeholder when nothing answers).
package com.zoho.livechat.android.constants;

public final class UrlUtil {
    public static String getOperatorImageUrl(String imageKey) {
        return "http://127.0.0.1:8765/salesiq/operator/" + imageKey;
    }
}
