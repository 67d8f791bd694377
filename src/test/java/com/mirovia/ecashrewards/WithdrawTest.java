/*
 * Drives the withdraw flow on the main screen. Each test starts with a new user, takes the daily
 * reward, and opens the Withdraw tab, which lists three offers. The find helper idles the main
 * looper and then looks the dialogs up among the activity's fragments; it returns null when one is
 * not showing, which the tests use to check that a dialog was dismissed. One test follows a
 * successful $1 request through to the success dialog. The other covers a row the user cannot
 * afford, a malformed PayPal address, coins already spent by another request, and a request made
 * with nobody signed in.
 */
package com.mirovia.ecashrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Dialogs.DialogWithDenied;
import com.mirovia.ecashrewards.Dialogs.DialogWithSuccess;
import com.mirovia.ecashrewards.Dialogs.DialogWithdraw;
import com.mirovia.ecashrewards.Repositories.WithdrawRepository;
import com.mirovia.ecashrewards.featureTest.WithdrawFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends MainScreen {

    // A new user who took the daily reward (100 coins), on the Withdraw tab once it shows them.
    private void openWithCoins(String email) {
        open(email);
        takeDailyReward();
        ((BottomNavigationView) activity.findViewById(R.id.Main_bottomNav)).setSelectedItemId(R.id.nav_withdraw);
        // The balance and the three withdraw rows load asynchronously, and the tests click rows by
        // index, so they wait for both.
        Host.waitFor(() -> text(find(WithdrawFragment.class).getView(), R.id.txt_balance).equals("100") && rows().getChildCount() == 3);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Idling first lets pending fragment transactions, such as a dialog being shown or
        // dismissed, take effect before the lookup; the first fragment of the given type wins.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private RecyclerView rows() {
        // Throws if the Withdraw fragment is not attached, because find then returns null.
        return find(WithdrawFragment.class).getView().findViewById(R.id.Withdraw_recyclerView);
    }

    // Types the PayPal address into the open withdraw dialog and confirms.
    private void confirm(String paypal) {
        // There must be an open withdraw dialog, or getView() is called on null.
        View dialog = find(DialogWithdraw.class).getView();
        ((EditText) dialog.findViewById(R.id.Dialog_Withdraw_paypal)).setText(paypal);
        dialog.findViewById(R.id.Dialog_Withdraw_confirm).performClick();
    }

    private void assertFinishOpensMain(Fragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh start.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawSendsRequestAndShowsSuccess() {
        openWithCoins("withdraw@mail.example");
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = rows().getChildAt(i);
            shown[i] = text(row, R.id.WithdrawItem_amount) + " " + text(row, R.id.WithdrawItem_points);
        }
        // Each row reads its dollar amount and then its coin price; only the first, 100 coins, is
        // affordable with the daily reward.
        assertEquals(Arrays.asList("$1 100 coin", "$5 500 coin", "$10 1000 coin"), Arrays.asList(shown));

        rows().getChildAt(0).performClick();
        assertEquals("$1", text(find(DialogWithdraw.class).getView(), R.id.Dialog_Withdraw_amount));
        confirm("me@paypal.example");
        Host.waitFor(() -> find(DialogWithSuccess.class) != null);
        // The withdraw dialog is already dismissed when the success dialog shows.
        assertNull(find(DialogWithdraw.class));
        DialogWithSuccess success = find(DialogWithSuccess.class);
        assertTrue(success.getView().findViewById(R.id.anim_celebration) instanceof LottieAnimationView);
        assertFinishOpensMain(success, R.id.Dialog_Success_finish);
    }

    @Test
    public void tooFewCoinsBadEmailAndRefusal() {
        openWithCoins("refused@mail.example");
        rows().getChildAt(1).performClick();
        // Row 1 costs 500 coins against a balance of 100, so a toast appears and no dialog opens.
        assertEquals("You don't have enough points !", ShadowToast.getTextOfLatestToast());
        assertNull(find(DialogWithdraw.class));

        rows().getChildAt(0).performClick();
        // me@paypal has no top-level domain and is rejected. The dialog stays open, which is why
        // the later confirm works without clicking a row again.
        confirm("me@paypal");
        assertEquals("Enter a valid email ..", ShadowToast.getTextOfLatestToast());

        // An earlier request (another device) spends the 100 coins this screen still shows.
        String[] earlier = new String[1];
        // Spends the 100 coins with a $1 request through the repository, using the signed-in
        // user's uid. The screen still shows 100, so it lets the dialog's request through, and the
        // backend then refuses it.
        new WithdrawRepository(activity).addRequest(activity.getPackageName(), uid, "1", "me@paypal.example").subscribe(r -> earlier[0] = r);
        Host.waitFor(() -> "OK".equals(earlier[0]));
        confirm("me@paypal.example");
        Host.waitFor(() -> find(DialogWithDenied.class) != null);
        assertNull(find(DialogWithdraw.class));
        assertFinishOpensMain(find(DialogWithDenied.class), R.id.Dialog_Denied_finish);

        // A request the backend fails (no user signed in) is refused too.
        rows().getChildAt(0).performClick();
        // Signing out after the dialog opened leaves the confirm request with no signed-in user.
        FirebaseAuth.getInstance().signOut();
        confirm("me@paypal.example");
        Host.waitFor(() -> find(DialogWithDenied.class) != null);
    }
}
