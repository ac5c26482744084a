// Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated q0.b_2): there are no tracks to select.
package d.i.b.a.q0;

public class b_2 {
}
