/*
 * Shows a two-column grid of .mp4 and .gif files, taken from the status folder under external
 * storage or from ApiConfig.downloadFolder, depending on the "type" argument. onCreateView
 * registers with the event bus, resets the matching static list on ApiConfig, fills it by a
 * breadth-first directory scan and binds a StatusImageAdapter to that same list. Tapping an item
 * opens StatusDetail or DownloadStatusDetail with the item's position, which indexes that static
 * list. A LabelModel event makes the adapter re-read its list; onDestroyView unregisters from the
 * bus.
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

import com.branetor.mobseva.Activity.DownloadStatusDetail;
import com.branetor.mobseva.Activity.StatusDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.EventBusProvider;
import com.branetor.mobseva.Util.LabelModel;

import app.adapter.StatusImageAdapter;
import app.listener.EventListener;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediaCategoryFragment extends Fragment {
    private EventListener itemClickListener;
    private  String type;
    private ProgressBar progressBar;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private StatusImageAdapter mediaAdapter;
    private LayoutAnimationController layoutAnimation;


    /**
     * Walks the tree breadth-first: directories have their children queued and files are kept by
     * suffix, which is case-sensitive, so "a.MP4" is skipped.
     */
    private List<File> findMediaFiles(File directory) {
        List<File> mediaFiles = new ArrayList<>();
        try {
            // listFiles() on a missing or unreadable directory returns null, which makes this
            // throw; the catch then returns whatever was collected so far, which is an empty list
            // at the top level.
            Queue<File> files = new LinkedList<>(Arrays.asList(directory.listFiles()));
            while (!files.isEmpty()) {
                File file = files.remove();
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        files.addAll(Arrays.asList(children));
                    }
                } else if (file.getName().endsWith(".mp4")||file.getName().endsWith(".gif")){
                    mediaFiles.add(file);
                }
            }
        }catch (Exception e){
            Log.d("error",e.toString());
        }

        return mediaFiles;
    }

    /**
     * Any posted LabelModel triggers a redraw; the event's contents are not read.
     */
    @Subscribe
    public void getVideoNotify(LabelModel labelModel) {
        if(mediaAdapter!=null){
            mediaAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container, false);
        // Registered on every view creation and paired with the unregister in onDestroyView.
        EventBusProvider.getBus().register(MediaCategoryFragment.this);
        // getArguments() must carry "type"; any value other than "status" is treated as the
        // download view.
        type = getArguments().getString("type");
        // The static list is replaced before scanning so the detail screens never see entries from
        // an earlier scan.
        if (type.equals("status")) {
            ApiConfig.statusFiles = new ArrayList<>();
        }else {
            ApiConfig.downloadFiles = new ArrayList<>();
        }
        itemClickListener = new EventListener() {
            @Override
            public void onEvent(int position,String type,String extras) {
                // The fragment's own type is qualified because the callback's type parameter
                // shadows it; that parameter and the position are what get forwarded in the
                // intent.
                if (MediaCategoryFragment.this.type.equals("status")){
                    startActivity(new Intent(getActivity(), StatusDetail.class)
                            .putExtra("type",type).putExtra("position",position));
                }else {
                    startActivity(new Intent(getActivity(), DownloadStatusDetail.class)
                            .putExtra("type",type).putExtra("position",position));
                }
            }
        };
        AppHelper appHelper = new AppHelper(getActivity(),itemClickListener);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_category);
        emptyText = (TextView) view.findViewById(R.id.textView_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.GONE);
        if (type.equals("status")) {
            // The status path is the external storage root plus a relative folder name, while the
            // download folder is used as a full path on its own.
            String statusPath = Environment.getExternalStorageDirectory() + "/" + ApiConfig.statusFolder;
            ApiConfig.statusFiles = findMediaFiles(new File(statusPath));
        }else {
            ApiConfig.downloadFiles = findMediaFiles(new File(ApiConfig.downloadFolder));
        }
        mediaAdapter = null;
        if (type.equals("status")) {
            if (ApiConfig.statusFiles.size() != 0) {
                emptyText.setVisibility(View.GONE);
                // Both branches pass "video" as the adapter's mode, whatever the file types found.
                mediaAdapter = new StatusImageAdapter(getActivity(), ApiConfig.statusFiles,itemClickListener,"video");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }else {
            if (ApiConfig.downloadFiles.size() != 0) {
                emptyText.setVisibility(View.GONE);
                mediaAdapter = new StatusImageAdapter(getActivity(), ApiConfig.downloadFiles,itemClickListener,"video");
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        // When no files were found, mediaAdapter is null here, so the grid shows nothing and only
        // the empty label appears.
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.setLayoutAnimation(layoutAnimation);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the subscription made in onCreateView, so events stop reaching this fragment
        // once its view is destroyed.
        EventBusProvider.getBus().unregister(MediaCategoryFragment.this);
    }
}
