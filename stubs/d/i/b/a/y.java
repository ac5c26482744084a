// Stand-in for ExoPlayer's Player (obfuscated y): its state constants and the event listener base
// a_2 (Player.DefaultEventListener; a(playWhenReady, state) = onPlayerStateChanged).
package d.i.b.a;

public interface y {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    abstract class a_2 {
        public void a(boolean playWhenReady, int playbackState) {
        }
    }
}
