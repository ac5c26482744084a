// Stand-in for FirebaseApp (obfuscated b_2): a(ctx) = initializeApp(ctx) keeps the application
// context for the other Firebase stand-ins.
package d.i.c;

import android.content.Context;

public class b_2 {
    private static b_2 instance;

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new b_2(app != null ? app : context);
        }
        return instance;
    }

    /** The application context: the initialized app's, else the running application. */
    public static Context context() {
        if (instance != null) {
            return instance.context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
