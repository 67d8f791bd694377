/*
 * Supplies the offer tabs to a ViewPager, each page an OffersFragment given the context and a
 * category label: "Hot" at 0, "Trending" at 1 and "Featured" at 2. Positions past 2 produce null,
 * so tabs should be 3 or fewer.
 */
package com.mirovia.ecashrewards.Adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirovia.ecashrewards.fragments.OffersFragment;

public class PagerAdapterOffers extends FragmentPagerAdapter {

    int tabs;
    Context context;


    public PagerAdapterOffers(Context c, FragmentManager fm, int tabs){
        super(fm);
        this.context=c;
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position){

            case 0:
                return new OffersFragment(context,"Hot");
            case 1:
                return new OffersFragment(context,"Trending");
            case 2:
                return new OffersFragment(context,"Featured");
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabs;
    }

    /**
     * Returning POSITION_NONE makes the pager re-instantiate every page each time the adapter is
     * notified.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
