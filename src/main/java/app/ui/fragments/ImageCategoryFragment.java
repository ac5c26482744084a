/*
 * Finds every .jpg file under one folder and shows the results in a two-column grid, opening a
 * detail screen when an image is tapped. The "type" argument picks the source: "status" scans a
 * folder under external storage and uses StatusDetail, while any other value scans
 * ApiConfig.downloadFolder and uses DownloadStatusDetail. The scan result replaces a static list
 * in ApiConfig, and the detail screens receive only a position, so they index into that shared
 * list. The fragment is registered on the event bus while its view exists. A ConfigKey event only
 * redraws the current adapter and does not scan again.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatusImageAdapter;
import app.listener.EventListener;

import com.branetor.mobseva.Activity.DownloadStatusDetail;
import com.branetor.mobseva.Activity.StatusDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.ConfigKey;
import com.branetor.mobseva.Util.EventBusProvider;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ImageCategoryFragment extends Fragment {

    /**
     * Stays null when the scan finds nothing, so the event handler and the RecyclerView must both
     * accept a missing adapter.
     */
    private StatusImageAdapter imageAdapter;
    private LayoutAnimationController layoutAnimation;
    private EventListener itemClickListener;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Set from the fragment arguments in onCreateView. It decides the folder, the static list and
     * the detail activity.
     */
    private String type;
    private TextView emptyText;

    // Walks the directory tree breadth-first and collects every .jpg file
    private List<File> findStatusImage(File parentDir) {
        List<File> imageFiles = new ArrayList<>();
        try {
            // If parentDir does not exist or cannot be listed, listFiles returns null and
            // Arrays.asList throws. The catch below then returns the empty list.
            Queue<File> files = new LinkedList<>(Arrays.asList(parentDir.listFiles()));
            // The FIFO queue gives breadth-first order. For example, with root [X, a.jpg] and X
            // holding b.jpg, X is expanded first, then a.jpg is added, then b.jpg, giving [a.jpg,
            // b.jpg].
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    // A subdirectory that cannot be listed is skipped.
                    File[] children = file.listFiles();
                    if (children != null) {
                        files.addAll(Arrays.asList(children));
                    }
                } else if (file.getName().endsWith(".jpg")) {
                    imageFiles.add(file);
                }
            }
        } catch (Exception e) {
            Log.d("error", "" + e.toString());
        }
        return imageFiles;
    }

    /**
     * Invoked by the event bus for each posted ConfigKey. It redraws the existing adapter over its
     * current list without rescanning the folder.
     */
    @Subscribe
    public void getImageNotify(ConfigKey event) {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container, false);

        // Paired with the unregister in onDestroyView, so events are delivered only while this
        // view exists.
        EventBusProvider.getBus().register(this);

        // The arguments Bundle and its "type" entry must be present. Otherwise this line or the
        // equals calls below throw.
        type = getArguments().getString("type");

        if (type.equals("status")) {
            ApiConfig.statusImages = new ArrayList<>();
        } else {
            ApiConfig.downloadImages = new ArrayList<>();
        }

        // The listener's own type parameter shadows the field, so the outer field is reached
        // through ImageCategoryFragment.this. The extras carry the listener's type and the
        // position in the shared static list.
        itemClickListener = new EventListener() {
            @Override
            public void onEvent(int position, String type, String message) {
                Intent intent;
                if (ImageCategoryFragment.this.type.equals("status")) {
                    intent = new Intent(getActivity(), StatusDetail.class);
                } else {
                    intent = new Intent(getActivity(), DownloadStatusDetail.class);
                }
                startActivity(intent.putExtra("type", type).putExtra("position", position));
            }
        };

        new AppHelper(getActivity(), itemClickListener);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_category);
        emptyText = (TextView) rootView.findViewById(R.id.textView_category);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);
        // Two columns. Cells keep a fixed grid while items are added or removed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The scan below runs synchronously inside onCreateView, so the progress bar is hidden
        // from the start.
        progressBar.setVisibility(View.GONE);

        if (type.equals("status")) {
            // The status folder is resolved against the external storage root. The download folder
            // is used as a full path.
            String statusPath = Environment.getExternalStorageDirectory() + "/" + ApiConfig.statusFolder;
            ApiConfig.statusImages = findStatusImage(new File(statusPath));
        } else {
            ApiConfig.downloadImages = findStatusImage(new File(ApiConfig.downloadFolder));
        }

        // Reset so that an empty result leaves no adapter from an earlier view for getImageNotify
        // to refresh.
        imageAdapter = null;

        if (type.equals("status")) {
            if (ApiConfig.statusImages.size() != 0) {
                emptyText.setVisibility(View.GONE);
                imageAdapter = new StatusImageAdapter(getActivity(), ApiConfig.statusImages, itemClickListener, "image");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            if (ApiConfig.downloadImages.size() != 0) {
                emptyText.setVisibility(View.GONE);
                imageAdapter = new StatusImageAdapter(getActivity(), ApiConfig.downloadImages, itemClickListener, "image");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        // When nothing was found, imageAdapter stays null,
        // and setAdapter accepts it.
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutAnimation(layoutAnimation);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusProvider.getBus().unregister(this);
    }
}
