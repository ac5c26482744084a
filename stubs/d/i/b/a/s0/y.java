// Stand-in for ExoPlayer's Util (obfuscated s0.y): a(ctx, name) = getUserAgent.
package d.i.b.a.s0;

import android.content.Context;
import android.os.Build;

public final class y {
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any exception gives "?" here, where ExoPlayer's Util catches only
            // NameNotFoundException.
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.6";
    }
}
