/*
 * Serves pager pages: position 0 creates a GiftCouponFragment and position 1 a
 * WalletStatementFragment. The page count comes from the caller, and any other position gets null.
 */
package app.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragments.GiftCouponFragment;
import app.ui.fragments.WalletStatementFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at construction and reported as-is by getCount.
     */
    int count;

    public TabsPagerAdapter(FragmentManager fm, int count, Activity activity) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new GiftCouponFragment();
            case 1:
                return new WalletStatementFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }
}
