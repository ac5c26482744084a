/*
 * Reads favourite ids stored as a string set under "favorite_ids" in the private "favorites"
 * preferences file. HomeVideoAdapter checks record names against this set.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FavoriteStore {

    private static final String PREFS_NAME = "favorites";
    private static final String KEY_IDS = "favorite_ids";

    private SharedPreferences preferences;

    public FavoriteStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFavorite(String id) {
        // When nothing has been stored yet, the default empty set makes every id report as not
        // favourite.
        Set<String> ids = preferences.getStringSet(KEY_IDS, new HashSet<String>());
        return ids.contains(id);
    }
}
