// Stand-in for daimajia slider's DescriptionAnimation: the slide's description hides while slides
// change and fades in on the slide that appears.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation implements BaseAnimationInterface {
    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        View description = next.findViewWithTag("description_layout");
        if (description != null) {
            description.setAlpha(0f);
        }
    }

    @Override
    public void onNextItemAppear(View view) {
        View description = view.findViewWithTag("description_layout");
        if (description != null) {
            description.animate().alpha(1f).setDuration(400).start();
        }
    }
}
