/*
 * Robolectric tests of MainActivity's home screen. Each test starts with open from MainScreen,
 * which signs in a new verified account, builds the activity and waits until the home fragment's
 * view model holds the backend's user and event. The tests then drive the screen with clicks,
 * lifecycle calls on controller and status changes on Host.backend. After that they run the main
 * looper with idle or Host.waitFor until the expected text, toast, dialog or started intent
 * appears. The helpers here read the controller, activity, vm and uid fields that open sets, so
 * they only work after open. Static state such as MainActivity.isNavVisible, ShadowToast and
 * ShadowLog is read as the app leaves it.
 */
package com.mirovia.ecashrewards;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Utils.PrefManager;
import com.mirovia.ecashrewards.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends MainScreen {

    // The user leaves the app and comes back: the home screen reloads in onStart.
    private void comeBack() {
        // The calls follow the order of a real leave-and-return, so onStart runs again after stop,
        // as it does on a device.
        controller.pause().stop().restart().start().resume();
    }

    /**
     * The bottom tabs' fragments are found here by the tags "home", "account" and "withdrawTab".
     */
    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Reads a view's current text by id; the view must be a TextView on the activity.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * idle(0) runs the work the click posts to the main looper before the test checks the result.
     * Anything that waits on a backend answer still needs Host.waitFor.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then. idle(0)
     * runs only what is already due, while idle(300) also lets timed work, such as the nav bar
     * hiding or showing, finish.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only the latest toast is compared. Because equals is called on the expected text, a missing
     * toast gives false instead of throwing.
     */
    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAddsUnknownUserNavigatesAndHidesNavOnScroll() throws Exception {
        open("home@example.com");
        // The account is new to the backend, so the home screen starts it at zero balance and zero
        // referrals.
        User user = vm.user.getValue();
        assertEquals(uid, user.getId());
        assertEquals("home@example.com", user.getEmail());
        assertEquals("0", text(R.id.txt_balance));
        assertEquals("0", text(R.id.Main_txtReferrals));

        BottomNavigationView nav = activity.findViewById(R.id.Main_bottomNav);
        // items and tags are parallel arrays: selecting items[i] must leave only tags[i] visible.
        // Home comes last, so the loop ends on Home, and the scroll checks below need that.
        int[] items = {R.id.nav_withdraw, R.id.nav_account, R.id.nav_home};
        String[] tags = {"withdrawTab", "account", "home"};
        for (int i = 0; i < 3; i++) {
            nav.setSelectedItemId(items[i]);
            idle(0);
            // Every tag must still resolve to a fragment, so the check expects all three fragments
            // to stay added while only the selected one is visible.
            for (String tag : tags) assertEquals(tag.equals(tags[i]), fm().findFragmentByTag(tag).isVisible());
            // Home's observers go with its view, so reopening Home doesn't add a second set.
            assertEquals(i == 2, vm.user.hasObservers());
        }

        RecyclerView list = activity.findViewById(R.id.Offers_Fragment_recyclerView);
        // dispatchOnScrolled is not public, so reflection calls it. This feeds scroll deltas
        // straight to the list's scroll listeners without a touch or a layout pass.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        // After a dy of 30 the nav is still visible. A further dy of 1, then 300 ms, ends with it
        // hidden and moved down by its full height, within 0.5 px.
        scrolled.invoke(list, 0, 30);
        assertTrue(MainActivity.isNavVisible);
        scrolled.invoke(list, 0, 1);
        idle(300);
        assertFalse(MainActivity.isNavVisible);
        // A nonzero height keeps the translation check from passing as 0 against 0.
        assertTrue(nav.getHeight() > 0);
        assertEquals(nav.getHeight(), nav.getTranslationY(), 0.5f);
        // Scrolling back with -30 and then -1 reverses the case above and returns the translation
        // to 0.
        scrolled.invoke(list, 0, -30);
        scrolled.invoke(list, 0, -1);
        idle(300);
        assertTrue(MainActivity.isNavVisible);
        assertEquals(0f, nav.getTranslationY(), 0.5f);
    }

    @Test
    public void homeNoticesSuspendedUnverifiedAndOffline() {
        open("suspended@example.com");
        // Only the backend record changes; comeBack makes the screen fetch it again.
        Host.backend.setStatus(uid, "suspended");
        comeBack();
        // The suspension dialog follows the network answer, so a plain idle is not enough.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog suspended = ShadowDialog.getLatestDialog();
        assertTrue(suspended.isShowing());
        assertTrue(((TextView) suspended.findViewById(android.R.id.message)).getText().toString().contains("suspended"));

        // Resetting auth drops the verified user. The next account stays signed in but unverified,
        // because its verification link is never opened.
        FirebaseAuth.reset();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("unverified@example.com", "secret1");
        Host.waitFor(() -> auth.getCurrentUser() != null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt is read right after setup, so it must already be showing once creation
        // finishes.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to Verify your email !", shadowOf(prompt).getMessage());
        // The positive button sends the verification mail, signs out and then starts Login. The
        // test waits for the toast and the sign-out, and the final idle lets the Login start be
        // recorded.
        prompt.getButton(BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> toasted("Verification email sent to unverified@example.com"));
        Host.waitFor(() -> auth.getCurrentUser() == null);
        idle(0);
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees itself as offline when the next activity is set
        // up.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable internet to continue !", shadowOf(offline).getMessage());
        offline.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        // Pressing the button while still offline shows a fresh alert instead of the same one, so
        // the check repeats until a network appears.
        assertNotSame(offline, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dailyRewardOncePerDay() {
        open("daily@example.com");
        // The first claim of the day raises the balance from 0 to 100.
        click(R.id.Main_daily_reward);
        // stub-data.json's dailyReward
        Host.waitFor(() -> text(R.id.txt_balance).equals("100"));
        // A second claim on the same day gets the refusal toast and leaves the balance at 100.
        click(R.id.Main_daily_reward);
        Host.waitFor(() -> toasted("No more daily rewards available !"));
        assertEquals("100", text(R.id.txt_balance));

        // The answer comes after the user has left the screen.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.Main_swiperefresh);
        // The click is not followed by an idle, so the request is still pending when the activity
        // is destroyed. The late answer must still clear the refresh indicator.
        activity.findViewById(R.id.Main_daily_reward).performClick();
        controller.pause().stop().destroy();
        Host.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void inviteSharesReferralCode() {
        open("invite@example.com");
        click(R.id.Main_btnReffer);
        // The share intent is wrapped in a chooser, and the real intent travels in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Code : " + vm.user.getValue().getReferralCode()));
        assertEquals("eCash Rewards", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void promoBannerOpensItsLink() {
        open("promo@example.com");
        // The promo card only becomes visible once the promo data arrives, so the banner can't be
        // clicked before then.
        Host.waitFor(() -> activity.findViewById(R.id.Main_promo_card).getVisibility() == View.VISIBLE);
        click(R.id.Main_promo_banner);
        assertEquals("https://promo.example/spring", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventTriggeredOnceForActiveUserReachingItsValue() {
        // Trace: while suspended, a reload, the 100-coin daily reward and another reload log no
        // trigger. After activation, two reloads give the result OK. A third reload leaves one
        // trigger and one log line, so the event fires only once.
        open("event@example.com");
        Host.backend.setStatus(uid, "suspended");
        settle(this::comeBack);
        settle(() -> click(R.id.Main_daily_reward));
        settle(this::comeBack);
        assertEquals(100, vm.user.getValue().getBalance());
        assertEquals(0, tracked());

        Host.backend.setStatus(uid, "active");
        settle(this::comeBack);
        settle(this::comeBack);
        assertEquals("OK", vm.triggerEventResult.getValue());
        settle(this::comeBack);
        assertEquals(1, vm.event.getValue().getNbrTriggers());
        assertEquals(1, tracked());
    }

    // Runs an action that reloads the home screen and waits for its user, its event and any trigger.
    private void settle(Runnable reload) {
        Object user = vm.user.getValue(), event = vm.event.getValue();
        reload.run();
        Host.waitFor(() -> vm.user.getValue() != user && vm.event.getValue() != event
                && (tracked() == 0 || vm.triggerEventResult.getValue() != null));
    }

    private static long tracked() {
        // ShadowLog keeps every log of the test, so the count adds up over the whole test: 0
        // before activation, then 1, and still 1 after the extra reload.
        return ShadowLog.getLogsForTag("Tracker").stream().filter(l -> l.msg.contains("first_100_coins")).count();
    }

    @Test
    public void surveyAndVideoButtons() {
        open("survey@example.com");
        click(R.id.Main_btnPollfish);
        // The survey button logs a request whose id is the signed-in user's uid.
        assertTrue(ShadowLog.getLogsForTag("PollFish").stream().anyMatch(l -> l.msg.endsWith("request id " + uid)));
        click(R.id.Main_btnVideo);
        // No app is registered to open the video link under Robolectric, so the button shows its
        // fallback toast.
        assertTrue(toasted("Browser not found !"));
    }

    @Test
    public void pushTokenKeptOnceBackendAccepts() {
        open("token@example.com");
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token only shows up in PrefManager after the backend's reply, so the test waits
        // instead of checking at once.
        Host.waitFor(() -> token.equals(new PrefManager(activity).getToken()));
    }

    @Test
    public void backShowsRateDialogAndItsRules() {
        open("rate@example.com");
        // Back on Home shows the rate dialog instead of leaving. Submitting with no stars keeps it
        // open, and two stars thanks the user and closes it.
        Dialog rate = pressBack();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.Dialog_Rate_Submit).performClick();
        assertTrue(rate.isShowing());
        rate(rate, 2);
        assertTrue(toasted("Thank you !"));
        assertFalse(rate.isShowing());

        rate = pressBack();
        rate.findViewById(R.id.Dialog_Rate_cancel).performClick();
        idle(0);
        assertFalse(rate.isShowing());

        // Four stars opens the app's store page and closes the dialog.
        rate = pressBack();
        rate(rate, 4);
        assertEquals("market://details?id=com.mirovia.ecashrewards", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }

    private Dialog pressBack() {
        activity.onBackPressed();
        idle(0);
        // The idle lets the DialogFragment commit, so the "rate" tag resolves to the fragment that
        // was just shown.
        return ((DialogFragment) fm().findFragmentByTag("rate")).getDialog();
    }

    private static void rate(Dialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.Dialog_Rate_RatingBar)).setRating(stars);
        dialog.findViewById(R.id.Dialog_Rate_Submit).performClick();
        idle(0);
    }
}
