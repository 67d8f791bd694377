/*
 * Robolectric tests of the account screen. They use MainScreen's signed-in activity, controller,
 * view model and text helpers. The first three tests drive a real MainActivity through its bottom
 * navigation and wait on backend results. They check the balance, the answers to referral codes,
 * the request and reward lists, the pages and mail the buttons open, and sign-out after
 * recreation. The last test binds the two account adapters directly to rows parsed by Gson, so it
 * checks formatting without the backend.
 */
package com.mirovia.ecashrewards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Activities.WebPageActivity;
import com.mirovia.ecashrewards.Adapters.AccountRequestsAdapter;
import com.mirovia.ecashrewards.Adapters.AccountRewardsAdapter;
import com.mirovia.ecashrewards.Repositories.WithdrawRepository;
import com.mirovia.ecashrewards.ViewModels.RequestFragmentViewModel;
import com.mirovia.ecashrewards.ViewModels.RewardFragmentViewModel;
import com.mirovia.ecashrewards.models.Request;
import com.mirovia.ecashrewards.models.RewardTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends MainScreen {

    // Takes the daily reward and opens the Account tab once it shows the coins.
    private void accountWithCoins() {
        // The daily reward is worth 100 coins, so waiting for "100" confirms that the Account tab
        // has loaded the new balance.
        takeDailyReward();
        nav(R.id.nav_account);
        Host.waitFor(() -> balance().equals("100"));
    }

    private void nav(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.Main_bottomNav)).setSelectedItemId(item);
        // Fragment transactions commit asynchronously, so the looper is idled to run them before
        // the attached tab's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String balance() {
        return text(activity.getSupportFragmentManager().findFragmentByTag("account").getView(), R.id.txt_balance);
    }

    private int rows(int list) {
        RecyclerView view = activity.findViewById(list);
        // A list that is not on screen counts as zero rows instead of throwing.
        return view == null ? 0 : view.getChildCount();
    }

    private boolean notice(int id) {
        View view = activity.findViewById(id);
        // A notice counts only if it is present and VISIBLE. A missing view gives false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private View row(int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    // Enters a referral code, confirms, and returns the toast that answers it.
    private String confirm(String code) {
        ((EditText) activity.findViewById(R.id.Account_invite)).setText(code);
        // Reset first, so that a toast left over from an earlier step is not taken as this answer.
        ShadowToast.reset();
        activity.findViewById(R.id.Account_confirm).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String pageUrl(int button) {
        activity.findViewById(button).performClick();
        // The page activity is built from the intent the button started and then set up, so its
        // WebView has loaded before the URL is read.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.Web_webView)).getLastLoadedUrl();
    }

    @Test
    public void accountShowsBalancePagesContactAndSignsOut() {
        open("account@mail.example");
        accountWithCoins();
        assertEquals("www.app-site.example/terms&conditions.php", pageUrl(R.id.Account_terms));
        assertEquals("www.app-site.example/privacy.php", pageUrl(R.id.Account_privacy));

        activity.findViewById(R.id.Account_contact).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail intent in EXTRA_INTENT, and that inner intent carries
        // the type and recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@app-site.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Closed and opened again: the closed screen's fragments no longer answer the sign-out.
        nav(R.id.nav_withdraw);
        // The first activity is fully torn down before a fresh one is built from scratch.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav(R.id.nav_account);
        activity.findViewById(R.id.Account_Signout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referralCode() {
        // Each code is taken from open's result. The invitee, opened last, is the account that
        // confirms.
        String inviterCode = open("inviter@mail.example").getReferralCode();
        String ownCode = open("invitee@mail.example").getReferralCode();
        accountWithCoins();
        // Three rejections in turn: an empty field, the account's own code, and a code the backend
        // does not know.
        assertEquals("Enter referral code ..", confirm(""));
        assertEquals("you can't refer yourself !", confirm(ownCode));
        assertEquals("Invalid referral code !", confirm("NO-SUCH-CODE"));

        ((EditText) activity.findViewById(R.id.Account_invite)).setText(inviterCode);
        activity.findViewById(R.id.Account_confirm).performClick();
        // This waits on the balance and not on a toast: 100 from the daily reward plus 25 for the
        // referral gives 125.
        Host.waitFor(() -> balance().equals("125"));
        // Confirming the same code a second time is rejected.
        assertEquals("referral code already confirmed !", confirm(inviterCode));
    }

    @Test
    public void accountTabsListRequestsAndRewards() {
        open("tabs@mail.example");
        nav(R.id.nav_account);
        // A fresh account has no requests and no rewards, so both empty notices show.
        Host.waitFor(() -> notice(R.id.RequestsFragment_txtResult) && notice(R.id.Reward_Fragment_txtOffers));
        nav(R.id.nav_home);
        // The tabs' observers go with their views.
        ViewModelProvider models = new ViewModelProvider(activity);
        // Both view models come from the activity's provider, the same instances the tabs use.
        // Detaching the Account tab destroys its view, and with it the observers tied to that
        // view.
        assertFalse(models.get(RequestFragmentViewModel.class).requests.hasObservers()
                || models.get(RewardFragmentViewModel.class).rewards.hasObservers());
        activity.findViewById(R.id.Main_daily_reward).performClick();
        // vm is the home screen's view model. Its user reaches a balance of 100 once the reward is
        // saved.
        Host.waitFor(() -> vm.user.getValue().getBalance() == 100);
        String[] sent = new String[1];
        // Posts a $1 payout through the repository directly. It costs the 100 coins just earned.
        new WithdrawRepository(activity).addRequest(activity.getPackageName(), uid, "1", "me@paypal.example").subscribe(r -> sent[0] = r);
        Host.waitFor(() -> "OK".equals(sent[0]));

        // The app opened again: the tabs load the request and both rewards, and the pending coins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        nav(R.id.nav_account);
        // Expected after reopening: one request row, two reward rows (+100 daily, -100 withdraw),
        // and 100 pending coins held by the open request.
        Host.waitFor(() -> rows(R.id.RequestsFragment_recyclerView) == 1 && rows(R.id.Reward_Fragment_recyclerView) == 2
                && text(activity.getSupportFragmentManager().findFragmentByTag("account").getView(), R.id.txt_pending_balance).equals("100"));
        View request = row(R.id.RequestsFragment_recyclerView, 0);
        assertEquals("Paypal - $1", text(request, R.id.Account_Item_title));
        assertEquals("Pending", text(request, R.id.Account_Item_status));
        // The date is matched by pattern rather than by value: abbreviated month, day, and 12-hour
        // time with AM or PM.
        assertTrue(text(request, R.id.Account_Item_dateTime).matches("[A-Z][a-z]{2} \\d{1,2}, \\d{1,2}:\\d{2} [AP]M"));
        assertEquals("Daily reward", text(row(R.id.Reward_Fragment_recyclerView, 0), R.id.Reward_Item_description));
        assertEquals("+100", text(row(R.id.Reward_Fragment_recyclerView, 0), R.id.Reward_Item_coins));
        assertEquals("-100", text(row(R.id.Reward_Fragment_recyclerView, 1), R.id.Reward_Item_coins));
        assertFalse(notice(R.id.RequestsFragment_txtResult) || notice(R.id.Reward_Fragment_txtOffers));
    }

    @Test
    public void rowsShowStatusColoursArrowsAndDates() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);
        AccountRequestsAdapter requests = new AccountRequestsAdapter(context);
        // Gson parses strings leniently, so the unquoted names and single-quoted strings here are
        // accepted.
        requests.setList(Arrays.asList(new Gson().fromJson("[{amount:5,date:'2021-03-05 14:07:00',status:-1},"
                + "{amount:5,date:'2021-03-06 09:30:00',status:0},{amount:10,date:'2021-03-07 09:05:00',status:1},"
                + "{amount:1,date:'soon',status:1}]", Request[].class)));
        // One holder is reused for every position, the way a recycled row would be.
        AccountRequestsAdapter.RequestHolder row = requests.createViewHolder(parent, 0);
        String[] labels = {"Denied", "Pending", "Sent"};
        int[] colours = {R.color.color_denied, R.color.color_pending, R.color.color_sent};
        // Position i holds status i-1, so the labels and colours line up as -1 Denied, 0 Pending,
        // 1 Sent.
        for (int i = 0; i < 3; i++) {
            requests.bindViewHolder(row, i);
            assertEquals(labels[i], text(row.itemView, R.id.Account_Item_status));
            assertEquals(context.getColor(colours[i]),
                    row.itemView.findViewById(R.id.Account_Item_status).getBackgroundTintList().getDefaultColor());
        }
        // The last row bound is position 2, whose timestamp appears as month, day and 12-hour
        // time.
        assertEquals("Mar 7, 9:05 AM", text(row.itemView, R.id.Account_Item_dateTime));
        // The fourth row's date cannot be parsed. Its title still updates from amount 1, but the
        // reused holder keeps the previous row's date text.
        requests.bindViewHolder(row, 3);
        assertEquals("Paypal - $1", text(row.itemView, R.id.Account_Item_title));
        assertEquals("Mar 7, 9:05 AM", text(row.itemView, R.id.Account_Item_dateTime));

        AccountRewardsAdapter rewards = new AccountRewardsAdapter(context);
        rewards.setList(Arrays.asList(new Gson().fromJson("[{campaign_name:'Withdraw $1',date:'2021-03-05 14:07:00',reward:-100},"
                + "{campaign_name:'Referral code',date:'2021-03-05 14:08:00',reward:25}]", RewardTrans[].class)));
        AccountRewardsAdapter.RewardHolder reward = rewards.createViewHolder(parent, 0);
        ImageView arrow = reward.itemView.findViewById(R.id.Reward_Item_arrow);
        // A negative reward keeps its minus sign and gets the minus arrow. The positive row that
        // follows is shown with an explicit plus and the plus arrow.
        rewards.bindViewHolder(reward, 0);
        assertEquals("-100", text(reward.itemView, R.id.Reward_Item_coins));
        assertEquals(R.drawable.ic_arrow_minus, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        rewards.bindViewHolder(reward, 1);
        assertEquals("+25", text(reward.itemView, R.id.Reward_Item_coins));
        assertEquals(R.drawable.ic_arrow_plus, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // The second reward's time of 14:08 is shown in 12-hour form as 2:08 PM.
        assertEquals("Mar 5, 2:08 PM", text(reward.itemView, R.id.Reward_Item_date));
    }
}
