// Stand-in for ExoPlayerFactory (obfuscated j): a(ctx, trackSelector) = newSimpleInstance.
package d.i.b.a;

import android.content.Context;

import d.i.b.a.q0.b_2;

public final class j {
    public static f0 a(Context context, b_2 trackSelector) {
        return new f0();
    }
}
