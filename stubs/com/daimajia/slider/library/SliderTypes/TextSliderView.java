// Stand-in for daimajia slider's TextSliderView: a slide showing its image (the app gives its slides
// no description).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends DefaultSliderView {
    public TextSliderView(Context context) {
        super(context);
    }
}
