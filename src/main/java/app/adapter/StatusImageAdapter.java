package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.listener.EventListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class StatusImageAdapter extends RecyclerView.Adapter<StatusImageAdapter.ImageViewHolder> {
    private Activity activity;
    private List<File> images;
    private String type;

    private AppHelper helper;

    public StatusImageAdapter(Activity activity, List<File> images, EventListener eventListener, String type) {
        this.activity = activity;
        this.images = images;
        this.type = type;
        helper = new AppHelper(activity, eventListener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        Glide.with(this.activity)
                .load("file://" + images.get(position).toString())
                .placeholder(R.drawable.placeholder_portable)
                .into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so it refers to the index in images
                // when this row was bound.
                helper.showInterstitialAd(position, type, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.image_ss_adapter, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_ss_adapter);
        }
    }
}
