package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.TouchImageView;

import app.listener.EventListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class StatusPagerAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<File> images;
    private String type;
    private AppHelper helper;

    public StatusPagerAdapter(Activity activity, List<File> images, EventListener eventListener, String type) {
        this.activity = activity;
        this.images = images;
        this.type = type;
        helper = new AppHelper(activity, eventListener);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == obj;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a changed
        // image list is reflected even when the count stays the same.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so removing it undoes that add.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched again for each page and kept in the field.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.status_detail_adapter, container, false);

        TouchImageView imageView = itemView.findViewById(R.id.imageView_status_detail_adapter);
        ImageView imageViewVideo = itemView.findViewById(R.id.imageView_play_status_detail_adapter);

        Glide.with(this.activity)
                .load("file://" +images.get(position).toString())
                .placeholder(R.drawable.placeholder_portable)
                .into(imageView);

        // Any type other than the exact string "image" shows the overlay, and type must not be
        // null.
        imageViewVideo.setVisibility(type.equals("image") ? View.GONE : View.VISIBLE);
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes empty strings for the other two arguments, unlike StatusImageAdapter,
                // which passes its type.
                helper.showInterstitialAd(position, "", "");
            }
        });

        // The pager requires the page to be in the container before it is returned.
        container.addView(itemView);
        return itemView;
    }

}
