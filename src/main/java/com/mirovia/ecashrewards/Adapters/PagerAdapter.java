/*
 * Supplies the two account tabs to a ViewPager: position 0 is the payout requests page and
 * position 1 the rewards history page. Any position past 1 gives null, so tabs should not be more
 * than 2.
 */
package com.mirovia.ecashrewards.Adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirovia.ecashrewards.fragments.RequestsFragment;
import com.mirovia.ecashrewards.fragments.RewardsFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    int tabs;
    Context context;


    public PagerAdapter(Context c, FragmentManager fm, int tabs){
        super(fm);
        this.context=c;
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position){

            case 0:
                return new RequestsFragment();
            case 1:
                return new RewardsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabs;
    }

    /**
     * POSITION_NONE makes the pager drop and re-instantiate each page whenever the adapter is
     * notified, so the pages show fresh data.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
