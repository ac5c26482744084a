// Stand-in for ImagePicker under its real name: with(fragment) gives the same builder as c_2.a(fragment).
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ImagePicker extends c_2 {
    public static Builder with(Fragment fragment) {
        return new Builder(null, fragment);
    }

    public static class Builder extends c_3 {
        Builder(Activity activity, Fragment fragment) {
            super(activity, fragment);
        }
    }
}
