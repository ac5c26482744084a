// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated r0.l): there are no requests to
// make, so it keeps nothing.
package d.i.b.a.r0;

import android.content.Context;

public class l {
    public l(Context context, String userAgent) {
    }
}
