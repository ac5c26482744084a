/*
 * Opens VideoPlayer with a URL and a video_type extra, then checks playback, the full-screen
 * toggle and back handling. It also checks that a row in the home screen's video list starts the
 * player with that row's URL and type. The player is reached through the view with id player_view,
 * cast to c_2.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.VideoPlayer;
import com.google.android.exoplayer2.ui.c_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import d.i.b.a.f0;
import d.i.b.a.y;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
    }

    /**
     * Both extras are read by the player: Video_url is the media, and video_type decides whether
     * the full-screen toggle appears.
     */
    private static VideoPlayer play(String url, String type) {
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class,
                new Intent().putExtra("Video_url", url).putExtra("video_type", type)).setup().get();
        AppRun.idle(300);
        return player;
    }

    @Test
    public void landscapeVideoPlaysAndTogglesFullScreen() {
        VideoPlayer activity = play("https://shop.example/videos/1.mp4", "Landscape");

        // getPlayer on the player view returns the f0 whose media source, play flag and state are
        // checked below.
        f0 player = ((c_2) activity.findViewById(R.id.player_view)).getPlayer();
        assertEquals("https://shop.example/videos/1.mp4", player.getMediaSource().getUri().toString());
        assertTrue(player.getPlayWhenReady());
        // STATE_READY and the hidden progress bar show that loading is expected to finish within
        // the idle in play.
        assertEquals(y.STATE_READY, player.getPlaybackState());
        assertEquals(View.GONE, activity.findViewById(R.id.progresbar_video_play).getVisibility());

        View toggle = activity.findViewById(R.id.imageView_full_video_play);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The first click switches to landscape and sets FLAG_FULLSCREEN; the second returns to
        // portrait and clears it.
        toggle.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        toggle.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back must stop playback, turning playWhenReady false and returning the state to
        // STATE_IDLE.
        activity.onBackPressed();
        assertFalse(player.getPlayWhenReady());
        assertEquals(y.STATE_IDLE, player.getPlaybackState());

        VideoPlayer portrait = play("https://shop.example/videos/2.mp4", "Portrait");
        // A Portrait video hides the toggle altogether.
        assertEquals(View.GONE, portrait.findViewById(R.id.imageView_full_video_play).getVisibility());
    }

    @Test
    public void homeShowsServerLandscapeVideosAndRowOpensPlayer() {
        MainActivity main = AppRun.pharmacy();
        AppRun.idle(1000);

        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.contains("Five habits for a healthy heart"));
        assertTrue(texts.toString(), texts.contains("How a blood test at home works"));
        // The text list is passed as the failure message so a failure prints everything shown.
        // This title is expected to be absent from the home list.
        assertFalse(texts.toString(), texts.contains("Drink enough water"));
        RecyclerView videos = main.findViewById(R.id.recyclerView_video_home_fragment);
        // Clicks the second row, whose intent must carry the 3.mp4 URL and the Landscape type.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity player = AppRun.next(main, 3000);
        assertTrue(player instanceof VideoPlayer);
        assertEquals("https://shop.example/videos/3.mp4", player.getIntent().getStringExtra("Video_url"));
        assertEquals("Landscape", player.getIntent().getStringExtra("video_type"));
    }
}
