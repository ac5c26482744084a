// Stand-in for ImagePicker (obfuscated c_2) and its Builder c_3: a(host) = with(host); the builder's
// settings under the callers' names (b(bool) folder mode, a(String) folder title, b(String) image
// title, d/e/c(String) toolbar/status bar/progress colours, c(bool) show camera, a(int) max size,
// d(bool) multiple mode, a(bool) camera only) and a() = start(): opens ImagePickerActivity for
// result (request code 100), which returns the chosen images as "ImagePickerImages".
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class c_2 {
    public static final int RC_PICK_IMAGES = 100;
    public static final String EXTRA_SELECTED_IMAGES = "ImagePickerImages";

    public static c_3 a(Activity activity) {
        return new c_3(activity, null);
    }

    public static c_3 a(Fragment fragment) {
        return new c_3(null, fragment);
    }

    public static class c_3 {
        private final Activity activity;
        private final Fragment fragment;
        private boolean folderMode;
        private String folderTitle = "Folder";
        private String imageTitle = "Tap to select";
        private int maxSize = Integer.MAX_VALUE;
        private boolean multipleMode = true;
        private boolean cameraOnly;

        c_3(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public c_3 b(boolean folderMode) {
            this.folderMode = folderMode;
            return this;
        }

        public c_3 a(String folderTitle) {
            this.folderTitle = folderTitle;
            return this;
        }

        public c_3 b(String imageTitle) {
            this.imageTitle = imageTitle;
            return this;
        }

        /**
         * This setter, like the other two colour setters and the show-camera setter, ignores its
         * argument in this stub, whereas the real builder applies them to the picker's toolbar,
         * status bar, progress bar and camera.
         */
        public c_3 d(String toolbarColor) {
            return this;
        }

        public c_3 e(String statusBarColor) {
            return this;
        }

        public c_3 c(String progressBarColor) {
            return this;
        }

        public c_3 c(boolean showCamera) {
            return this;
        }

        public c_3 a(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public c_3 d(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        public c_3 a(boolean cameraOnly) {
            this.cameraOnly = cameraOnly;
            return this;
        }

        public Intent getIntent() {
            Context context = activity != null ? activity : fragment.requireContext();
            Intent intent = new Intent(context, ImagePickerActivity.class);
            // Folder mode here only chooses which title the list gets; no folder list is shown,
            // unlike the real picker's folder mode.
            intent.putExtra(ImagePickerActivity.EXTRA_TITLE, folderMode ? folderTitle : imageTitle);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, multipleMode ? maxSize : 1);
            intent.putExtra(ImagePickerActivity.EXTRA_CAMERA_ONLY, cameraOnly);
            return intent;
        }

        public void a() {
            Intent intent = getIntent();
            if (activity != null) {
                activity.startActivityForResult(intent, RC_PICK_IMAGES);
            } else {
                fragment.startActivityForResult(intent, RC_PICK_IMAGES);
            }
        }
    }
}
