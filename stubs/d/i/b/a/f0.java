// Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated f0): takes the media source and reports its
// states (buffering, then ready; idle after stop) to the listeners on the main looper, without
// decoding anything. a(source) = prepare, a(bool) = setPlayWhenReady, a(listener) = addListener,
// b() = stop, a() = release, as the callers name them.
package d.i.b.a;

import android.os.Handler;
import android.os.Looper;

import d.i.b.a.o0.e_2;

import java.util.ArrayList;
import java.util.List;

public class f0 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<y.a_2> listeners = new ArrayList<>();
    private e_2 mediaSource;
    private boolean playWhenReady;
    private int playbackState = y.STATE_IDLE;
    private boolean released;

    f0() {
    }

    public void a(e_2 mediaSource) {
        this.mediaSource = mediaSource;
        setState(y.STATE_BUFFERING);
        setState(y.STATE_READY);
    }

    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            report();
        }
    }

    public void a(y.a_2 listener) {
        listeners.add(listener);
    }

    public void b() {
        mediaSource = null;
        setState(y.STATE_IDLE);
    }

    public void a() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public e_2 getMediaSource() {
        return mediaSource;
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            report();
        }
    }

    private void report() {
        final boolean pwr = playWhenReady;
        final int state = playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (y.a_2 listener : new ArrayList<>(listeners)) {
                    listener.a(pwr, state);
                }
            }
        });
    }
}
