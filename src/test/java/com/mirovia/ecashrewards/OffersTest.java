/*
 * Tests the offer wall inside the home fragment and the offers adapter by itself. The first test
 * signs in a verified user and waits until all three tabs carry count badges. It then checks the
 * empty-list text, one row's fields and the links opened by tapping rows, and finally recreates
 * the activity to see that the pages and their icons come back. The second test builds
 * OffersAdapter on a themed context, with no activity, to check an offer that has no link.
 */
package com.mirovia.ecashrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Adapters.OffersAdapter;
import com.mirovia.ecashrewards.models.OWOffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    MainActivity activity;

    // The offer page at a pager position, as FragmentPagerAdapter tags it.
    private View page(int position) {
        // The pages are child fragments of the home fragment. FragmentPagerAdapter tags them
        // "android:switcher:<pager id>:<position>", so changing the pager's id or adapter type
        // breaks this lookup.
        return activity.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.Main_viewPager + ":" + position).getView();
    }

    // Taps the first row of a page and returns the link it opens.
    private String tapFirstRow(int position) {
        RecyclerView list = page(position).findViewById(R.id.Offers_Fragment_recyclerView);
        // The click goes to the row's inner layout, where the tap handler is set, not to itemView.
        list.getChildAt(0).findViewById(R.id.HangOfferwall_item_layout).performClick();
        // The opened link is read from the intent's data string.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void offerWallTabsRowsAndLinks() {
        // This repeats the setup from MainScreen without extending it, because these checks don't
        // need the view model.
        Host.start();
        FirebaseAuth.reset();
        String uid = Accounts.verifiedUser("offers@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.Main_tabLayout);
        // The badges are set only once the counts load, so the test waits for all three before
        // reading them.
        Host.waitFor(() -> tabs.getTabAt(0).getBadge() != null && tabs.getTabAt(1).getBadge() != null
                && tabs.getTabAt(2).getBadge() != null);
        // stub-data.json: Hot 2, Trending 0, Featured 1
        assertEquals(2, tabs.getTabAt(0).getBadge().getNumber());
        assertEquals(0, tabs.getTabAt(1).getBadge().getNumber());
        assertEquals(1, tabs.getTabAt(2).getBadge().getNumber());
        // Page 1 has no offers, so it shows the empty text; page 0 has offers and hides it. The
        // loading view is hidden either way.
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.Offers_Fragment_txtOffers).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.Offers_Fragment_txtOffers).getVisibility());
        assertEquals(View.GONE, page(1).findViewById(R.id.Offers_Fragment_loading).getVisibility());

        RecyclerView hot = page(0).findViewById(R.id.Offers_Fragment_recyclerView);
        // Rows are laid out after the data arrives, so the count is polled.
        Host.waitFor(() -> hot.getChildCount() == 2);
        View row = hot.getChildAt(1);
        assertEquals("Try Music Box", ((TextView) row.findViewById(R.id.HangOfferwall_item_title)).getText().toString());
        assertEquals("Install and open", ((TextView) row.findViewById(R.id.HangOfferwall_item_description)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.HangOfferwall_item_amount)).getText().toString());
        // The two tabs build links differently: the hot row ends with "?sub=" and nothing after
        // it, while the featured row appends "?uid=" and the user's id.
        assertEquals("https://offers.example/hot/1?sub=", tapFirstRow(0));
        assertEquals("https://offers.example/featured/1?uid=" + uid, tapFirstRow(2));

        // Recreated by the system: each page keeps its type and loads its icons through the new screen.
        activity = controller.recreate().get();
        // After recreate the pages are restored by the fragment manager. The wait ends when the
        // first row's icon is no longer the ilstr drawable, which shows the images loaded through
        // the new activity.
        Host.waitFor(() -> {
            RecyclerView rows = page(0).findViewById(R.id.Offers_Fragment_recyclerView);
            return rows.getChildCount() == 2 && shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.HangOfferwall_item_icon))
                    .getDrawable()).getCreatedFromResId() != R.drawable.ilstr;
        });
    }

    @Test
    public void offerWithoutLinkOpensNothing() {
        // The theme wrapper lets the row layout resolve its theme attributes without an activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        OffersAdapter adapter = new OffersAdapter(context);
        // Gson's lenient parsing accepts the unquoted keys, and the offer has no link field at
        // all.
        adapter.setList(Arrays.asList(new Gson().fromJson("[{title:'No link',description:'-',type:'Hot'}]", OWOffer[].class)));
        // createViewHolder and bindViewHolder call the adapter's create and bind methods the same
        // way the list itself would.
        OffersAdapter.OfferHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.HangOfferwall_item_layout).performClick();
        // Starts from a plain context are recorded on the application's shadow, so null means the
        // tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
