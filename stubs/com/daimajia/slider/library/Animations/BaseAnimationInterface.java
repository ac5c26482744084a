// Stand-in for daimajia slider's BaseAnimationInterface: hooks called as slides change.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onPrepareNextItemShowInScreen(View next);

    void onNextItemAppear(View view);
}
