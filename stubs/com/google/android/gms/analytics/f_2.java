// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (obfuscated f_2); a() = build().
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
