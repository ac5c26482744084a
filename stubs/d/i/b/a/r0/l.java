// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated r0.l): keeps the context and the
// user agent of the requests a real source would make.
package d.i.b.a.r0;

import android.content.Context;

public class l {
    private final Context context;
    private final String userAgent;

    public l(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
