/*
 * Plays one video whose URL and orientation type arrive as the "Video_url" and "video_type" Intent
 * extras, keeping the screen on and drawing under a transparent status bar. onCreate builds a data
 * source and media source from the URL, hands them to the player shown in R.id.player_view, and
 * hides the progress bar when a listener sees STATE_READY. For "Landscape" videos a button toggles
 * fullscreen landscape. onBackPressed and onDestroy run the same three player calls when the
 * player exists.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.c_2;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import d.i.b.a.f0;
import d.i.b.a.j;
import d.i.b.a.r0.l;
import d.i.b.a.s0.y;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class VideoPlayer extends AppCompatActivity {

    //Declarations
    private String videoUrl, videoType;
    private ImageView fullScreenButton;
    /**
     * The flag starts false, so the first tap enters fullscreen landscape and the next tap returns
     * to portrait.
     */
    private boolean isFullScreen = false;
    private ProgressBar progressBar;
    private c_2 playerView;
    f0 player;

    //SDK Specific Status bar color
    private void makeStatusBarTransparent() {
        // setStatusBarColor exists only from Lollipop onward, and the color takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void attachBaseContext(Context modifiedBaseContext) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(modifiedBaseContext));
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            player.a(false);
            player.b();
            player.a();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Together with makeStatusBarTransparent, these layout flags let the video area extend
        // under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppHelper.applyRtlLayout(getWindow(), this);
        AppHelper appHelper = new AppHelper(this);

        makeStatusBarTransparent();


        Intent intent = getIntent();
        // Both extras are required: a missing video_type makes the equals check below throw.
        videoUrl = intent.getStringExtra("Video_url");
        videoType = intent.getStringExtra("video_type");


        fullScreenButton = findViewById(R.id.imageView_full_video_play);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progresbar_video_play);
        progressBar.setVisibility(View.VISIBLE);

        player = j.a(this, new d.i.b.a.q0.b_2());
        playerView.setPlayer(player);
        // The data source factory is built from this context plus a value derived from the
        // app_name resource.
        l dataSourceFactory
                = new l(this,
                y.a(this, getResources().getString(R.string.app_name)));

        d.i.b.a.o0.e_2 mediaSource
                = new d.i.b.a.o0.e_2.b_2(dataSourceFactory)
                .a(Uri.parse(videoUrl));
        player.a(mediaSource);
        player.a(true);

        player.a(new d.i.b.a.y.a_2() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {

                // Only the ready state hides the progress bar, and nothing here shows it again.
                if (playbackState == d.i.b.a.y.STATE_READY) { // Player.STATE_READY
                    progressBar.setVisibility(View.GONE);
                }
                super.a(playWhenReady, playbackState);
            }
        });


        // The match is exact and case-sensitive, so any value other than "Landscape" hides the
        // toggle.
        if (!videoType.equals("Landscape")) {
            fullScreenButton.setVisibility(View.GONE);
        }
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {

                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    isFullScreen = true;
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.a(false);
            player.b();
            player.a();
        }
        super.onDestroy();
    }

    //onPause Player Stops
    @Override
    protected void onPause() {
        // Only one player call runs on pause, and the player field stays set.
        if (player != null)
            player.a(false);
        super.onPause();
    }

}
