// Stand-in for Firebase Remote Config (obfuscated a_2): a fetch succeeds with no values.
// b() = getInstance(), a(seconds) = fetch, a() = activateFetched().
package d.i.c.h;

import com.google.android.gms.tasks.Task;

public class a_2 {
    private static a_2 instance;

    private boolean fetched;

    public static synchronized a_2 b() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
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
}
