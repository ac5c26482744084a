// Stand-in for ImagePicker's picker screen: lists the device's images (MediaStore and the Pictures
// and DCIM folders) by file name; a tap returns that image as a one-item list of
// app.media.picker.model.PickedImage under "ImagePickerImages" (RESULT_OK); back cancels.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.media.picker.model.PickedImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "ImagePickerTitle";
    public static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    public static final String EXTRA_CAMERA_ONLY = "ImagePickerCameraOnly";

    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title extra is read here; max size and camera-only are ignored, so a tap always
        // returns exactly one image, while the real picker lets the user select several images up
        // to the maximum and can open the camera.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        findImages();
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(paths.get(position));
            }
        });
        setContentView(list);
    }

    /** Returns the image at path as the picked one. */
    public void pick(String path) {
        ArrayList<PickedImage> picked = new ArrayList<>();
        picked.add(new PickedImage(path));
        Intent data = new Intent();
        data.putParcelableArrayListExtra(c_2.EXTRA_SELECTED_IMAGES, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private void findImages() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                add(new File(cursor.getString(0)));
            }
        } catch (RuntimeException e) {
            // no media provider: the folders below are still listed
        }
        scan(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else {
                add(f);
            }
        }
    }

    private void add(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".gif"))
                && !paths.contains(f.getAbsolutePath())) {
            paths.add(f.getAbsolutePath());
        }
    }
}
