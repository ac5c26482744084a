// Stand-in for Zoho SalesIQ's ResourceUtil: the theme's colorPrimary.
package com.zoho.livechat.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public final class ResourceUtil {
    public static int fetchPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        int attr = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        if (attr != 0 && context.getTheme().resolveAttribute(attr, value, true)) {
            return value.data;
        }
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return Color.parseColor("#3f51b5");
    }
}
