/*
 * Shows the status files from one of ApiConfig's shared static lists in a ViewPager and lets the
 * user save the visible one. onCreate reads the type and start page from the intent and picks the
 * list with statusList. It hands that list to StatusPagerAdapter with a listener that opens
 * VideoPlayer for a page index. The Save button takes the pager's current item and calls
 * saveStatus. saveStatus copies the file, registers the copy in the matching download list, and
 * posts a bus event.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.ConfigKey;
import com.branetor.mobseva.Util.EventBusProvider;
import com.branetor.mobseva.Util.LabelModel;

import app.adapter.StatusPagerAdapter;
import app.listener.EventListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Pages over the status images ("image") or videos (any other type) that the status tab listed,
 * starting at the tapped position; a video page plays in VideoPlayer, and Save copies the shown
 * status into the downloads folder and tells the open tabs to refresh.
 */
public class StatusDetail extends AppCompatActivity {

    public Toolbar toolbar;
    protected ViewPager viewPager;
    protected String type;
    protected List<File> files;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view-inflation interception applies to this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected List<File> statusList(String type) {
        // The comparison is exact and case-sensitive, so "video", "Image" or any other value
        // selects statusFiles.
        return type.equals("image") ? ApiConfig.statusImages : ApiConfig.statusFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_detail);
        AppHelper.applyRtlLayout(getWindow(), this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Defaulting here keeps every later type.equals call in this class safe from a null extra.
        if (type == null) {
            type = "image";
        }
        // With no extra the pager opens on the first page.
        int position = intent.getIntExtra("position", 0);
        // This is the same list object held by ApiConfig, not a copy, so the pager and the save
        // button see whatever that shared list holds.
        files = statusList(type);

        toolbar = findViewById(R.id.toolbar_status_detail);
        toolbar.setTitle(getResources().getString(R.string.status_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        EventListener playListener = new EventListener() {
            @Override
            public void onEvent(int index, String title, String label) {
                // The index comes from the adapter and is looked up in the same files list; title
                // and label are ignored.
                startActivity(new Intent(StatusDetail.this, VideoPlayer.class)
                        .putExtra("Video_url", Uri.fromFile(files.get(index)).toString())
                        .putExtra("video_type", "Portrait"));
            }
        };

        viewPager = findViewById(R.id.viewpager_status_detail);
        viewPager.setAdapter(new StatusPagerAdapter(this, files, playListener, type));
        viewPager.setCurrentItem(position);

        Button saveButton = findViewById(R.id.button_status_save);
        setupSaveButton(saveButton);
    }

    protected void setupSaveButton(Button saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list still reports current item 0, and files.get(0) would throw, so the
                // save is skipped.
                if (files.size() > 0) {
                    saveStatus(files.get(viewPager.getCurrentItem()));
                }
            }
        });
    }

    /*Copies the status into the downloads folder and posts the tabs' refresh event*/
    private void saveStatus(File source) {
        File folder = new File(ApiConfig.downloadFolder);
        // The boolean result is ignored; if the folder cannot be made, opening the output stream
        // throws and the IOException branch handles it.
        folder.mkdirs();
        // The copy keeps the source's name, so saving the same status twice overwrites the earlier
        // copy.
        File target = new File(folder, source.getName());
        // Try-with-resources closes both streams even when the copy fails partway.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            // Returning here means a failed copy is neither added to a download list nor
            // announced, though any partly written target file stays on disk.
            return;
        }
        List<File> downloads = type.equals("image") ? ApiConfig.downloadImages : ApiConfig.downloadFiles;
        // contains compares File paths, so re-saving the same name leaves one entry in the list.
        if (!downloads.contains(target)) {
            downloads.add(target);
        }
        // Bus subscribers get a ConfigKey for images and a LabelModel for every other type.
        if (type.equals("image")) {
            EventBusProvider.getBus().post(new ConfigKey("image"));
        } else {
            EventBusProvider.getBus().post(new LabelModel("video"));
        }
        Toast.makeText(this, getResources().getString(R.string.status_saved), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
