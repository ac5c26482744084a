// Stand-in for Zoho SalesIQ (Mobilisten): init sets up the image loader the chat views use; there is
// no SalesIQ server here, so no chat is opened.
package com.zoho.salesiqembed;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ZohoSalesIQ {
    public static void init(Application app, String appKey, String accessKey) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }
}
