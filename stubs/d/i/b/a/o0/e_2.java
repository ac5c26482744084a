// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated o0.e_2): the media URI; b_2 is its
// Factory, a(uri) = createMediaSource.
package d.i.b.a.o0;

import android.net.Uri;

import d.i.b.a.r0.l;

public class e_2 {
    private final Uri uri;

    e_2(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class b_2 {
        public b_2(l dataSourceFactory) {
        }

        public e_2 a(Uri uri) {
            return new e_2(uri);
        }
    }
}
