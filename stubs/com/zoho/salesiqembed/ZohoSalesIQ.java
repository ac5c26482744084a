// Stand-in for Zoho SalesIQ (Mobilisten): init keeps the app and keys and sets up the image loader
// the chat views use; there is no SalesIQ server here, so no chat is opened.
package com.zoho.salesiqembed;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ZohoSalesIQ {
    private static Application application;
    private static String appKey;
    private static String accessKey;

    private ZohoSalesIQ() {
    }

    public static void init(Application app, String appKey, String accessKey) {
        application = app;
        ZohoSalesIQ.appKey = appKey;
        ZohoSalesIQ.accessKey = accessKey;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static String getAppKey() {
        return appKey;
    }
}
