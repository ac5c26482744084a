/*
 * Supplies tab pages to a ViewPager: position 0 is an ImageCategoryFragment, position 1 a
 * MediaCategoryFragment, and each gets the same "type" string in its arguments bundle. getCount
 * returns the count passed in, and positions other than 0 and 1 return null, so count must not
 * exceed 2.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.fragments.ImageCategoryFragment;
import app.ui.fragments.MediaCategoryFragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private int count;
    private String type;

    /**
     * Only count and type are kept; the activity argument is not stored.
     */
    public TabPagerAdapter(androidx.fragment.app.FragmentManager fm, int count, Activity activity, String type) {
        super(fm);
        this.count = count;
        this.type = type;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each page is built fresh here with its arguments.
        switch (position) {
            case 0:
                ImageCategoryFragment imageFragment = new ImageCategoryFragment();
                Bundle imageBundle = new Bundle();
                imageBundle.putString("type", type);
                imageFragment.setArguments(imageBundle);
                return imageFragment;
            case 1:
                MediaCategoryFragment mediaFragment = new MediaCategoryFragment();
                Bundle mediaBundle = new Bundle();
                mediaBundle.putString("type", type);
                mediaFragment.setArguments(mediaBundle);
                return mediaFragment;

        }
        return null;
    }
}
