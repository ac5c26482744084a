// Stand-in for Firebase Remote Config (obfuscated a_2): a fetch succeeds with no values, so every
// value is its default. b() = getInstance(), a(seconds) = fetch, a() = activateFetched().
package d.i.c.h;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static a_2 instance;

    private final Map<String, String> defaults = new HashMap<>();
    private boolean fetched;

    public static synchronized a_2 b() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public static a_2 getInstance() {
        return b();
    }

    public Task<Void> a(long cacheExpirationSeconds) {
        fetched = true;
        return Task.completed(null);
    }

    public boolean a() {
        boolean activated = fetched;
        fetched = false;
        return activated;
    }

    public void setDefaults(Map<String, String> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
