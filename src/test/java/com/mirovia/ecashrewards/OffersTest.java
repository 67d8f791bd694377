package com.mirovia.ecashrewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    MainActivity activity;

    // The offer page at a pager position, as FragmentPagerAdapter tags it.
    private View page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.Main_viewPager + ":" + position).getView();
    }

    // Taps the first row of a page and returns the link it opens.
    private String tapFirstRow(int position) {
        RecyclerView list = page(position).findViewById(R.id.Offers_Fragment_recyclerView);
        list.getChildAt(0).findViewById(R.id.HangOfferwall_item_layout).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void offerWallTabsRowsAndLinks() {
        Host.start();
        FirebaseAuth.reset();
        String uid = Accounts.verifiedUser("offers@example.com");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.Main_tabLayout);
        Host.waitFor(() -> tabs.getTabAt(0).getBadge() != null && tabs.getTabAt(1).getBadge() != null
                && tabs.getTabAt(2).getBadge() != null);
        // stub-data.json: Hot 2, Trending 0, Featured 1
        assertEquals(2, tabs.getTabAt(0).getBadge().getNumber());
        assertEquals(0, tabs.getTabAt(1).getBadge().getNumber());
        assertEquals(1, tabs.getTabAt(2).getBadge().getNumber());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.Offers_Fragment_txtOffers).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.Offers_Fragment_txtOffers).getVisibility());

        RecyclerView hot = page(0).findViewById(R.id.Offers_Fragment_recyclerView);
        Host.waitFor(() -> hot.getChildCount() == 2);
        View row = hot.getChildAt(1);
        assertEquals("Try Music Box", ((TextView) row.findViewById(R.id.HangOfferwall_item_title)).getText().toString());
        assertEquals("Install and open", ((TextView) row.findViewById(R.id.HangOfferwall_item_description)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.HangOfferwall_item_amount)).getText().toString());
        assertEquals("https://offers.example/hot/1?sub=", tapFirstRow(0));
        assertEquals("https://offers.example/featured/1?uid=" + uid, tapFirstRow(2));
    }
}
