// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated o0.e_2): the media URI and the data
// source factory; b_2 is its Factory, a(uri) = createMediaSource.
package d.i.b.a.o0;

import android.net.Uri;

import d.i.b.a.r0.l;

public class e_2 {
    private final Uri uri;
    private final l dataSourceFactory;

    e_2(Uri uri, l dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public l getDataSourceFactory() {
        return dataSourceFactory;
    }

    public static class b_2 {
        private final l dataSourceFactory;

        public b_2(l dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public e_2 a(Uri uri) {
            return new e_2(uri, dataSourceFactory);
        }
    }
}
