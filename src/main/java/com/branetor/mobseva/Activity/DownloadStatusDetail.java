package com.branetor.mobseva.Activity;

import android.view.View;
import android.widget.Button;

import com.branetor.mobseva.Util.ApiConfig;

import java.io.File;
import java.util.List;

/**
 * StatusDetail over the downloaded statuses: the same pages and player, without Save.
 */
public class DownloadStatusDetail extends StatusDetail {

    @Override
    protected List<File> statusList(String type) {
        return type.equals("image") ? ApiConfig.downloadImages : ApiConfig.downloadFiles;
    }

    @Override
    protected void setupSaveButton(Button saveButton) {
        saveButton.setVisibility(View.GONE);
    }
}
