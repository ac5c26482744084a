// Stand-in for ExoPlayer's PlayerView (obfuscated c_2): a black frame holding the player it shows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.i.b.a.f0;

public class c_2 extends FrameLayout {
    private f0 player;

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(f0 player) {
        this.player = player;
    }

    public f0 getPlayer() {
        return player;
    }
}
