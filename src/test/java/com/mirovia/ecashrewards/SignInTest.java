/*
 * Tests the way into the app: Welcome's entrance and its shared-element start of Login, sign-in
 * and the skip for a user already signed in, Login's refusals, and the password-reset dialog. Its
 * static type, click and toast helpers are also used by RegisterTest. type and click act at once,
 * without running the looper. toast then waits for the latest toast, checks it and clears it, so
 * tests alternate an action with a toast check.
 */
package com.mirovia.ecashrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Activities.Register;
import com.mirovia.ecashrewards.Activities.WelcomeActivity;
import com.mirovia.ecashrewards.Dialogs.DialogResetPass;
import com.mirovia.ecashrewards.databinding.ActivityWelcomeBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Host.start();
        FirebaseAuth.reset();
    }

    @Test
    public void welcomeAnimatesInAndStartOpensLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent makes Welcome start the way it does as the app's entry point.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        ActivityWelcomeBinding binding = DataBindingUtil.findBinding(welcome.findViewById(R.id.Welcome_btnStart));
        // Each public field of the binding must be non-null, which means every bound view was
        // found in the layout.
        for (Field field : ActivityWelcomeBinding.class.getFields()) assertNotNull(field.getName(), field.get(binding));
        // showing the screen runs the entrance animations to their ends
        assertEquals(1f, binding.WelcomeTitle.getAlpha(), 0);
        // The description's animation ends at 0.8 alpha, not full opacity.
        assertEquals(.8f, binding.WelcomeDesc.getAlpha(), 0);
        assertEquals(1f, binding.WelcomeBtnStart.getAlpha(), 0);

        binding.WelcomeBtnStart.performClick();
        IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), started.intent.getComponent().getClassName());
        // The options bundle from the start holds the scene-transition info with its eight shared
        // element names.
        List<String> shared = ActivityOptions.fromBundle(started.options).getSceneTransitionInfo().getSharedElementNames();
        assertEquals(8, shared.size());
        Set<String> names = new HashSet<>();
        transitionNames(Robolectric.buildActivity(Login.class, started.intent).setup().get().getWindow().getDecorView(), names);
        // Every shared name must match a transition name somewhere in Login's view tree, or that
        // element would have no target.
        assertTrue(names.containsAll(shared));
    }

    @Test
    public void signInOpensMainAndSignedInUserSkipsLogin() {
        Accounts.verifiedUser("signin@mail.test");
        // A user who is already signed in and verified makes Login open Main and finish during
        // setup, with no input.
        assertMainOpened(Robolectric.buildActivity(Login.class).setup().get());

        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.Login_email, "signin@mail.test");
        type(screen, R.id.Login_pass, "secret1");
        click(screen, R.id.Login_signIn);
        // Sign-in answers asynchronously, so the test waits for Login to finish before checking
        // what was started.
        Host.waitFor(login::isFinishing);
        assertMainOpened(login);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndLinksToRegister() {
        Accounts.verifiedUser("wrongpass@mail.test");
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View screen = login.getWindow().getDecorView();
        // The checks run in order: empty email, then empty password, then the auth server's
        // refusal for a wrong password.
        click(screen, R.id.Login_signIn);
        toast("Enter your email ..");
        type(screen, R.id.Login_email, "wrongpass@mail.test");
        click(screen, R.id.Login_signIn);
        toast("Enter your password ..");
        type(screen, R.id.Login_pass, "wrong");
        click(screen, R.id.Login_signIn);
        toast("The password is invalid or the user does not have a password.");
        assertFalse(login.isFinishing());

        click(screen, R.id.Login_register);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Register.class.getName(), started.intent.getComponent().getClassName());
        // Non-null options mean Register was opened with a transition.
        assertNotNull(started.options);
    }

    @Test
    public void resetDialogRefusesEmptyAndUnknownEmailThenSends() {
        Accounts.verifiedUser("reset@mail.test");
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.Login_forgot);
        FragmentManager fragments = login.getSupportFragmentManager();
        // The dialog fragment's commit is posted, so it is not findable straight after the click.
        Host.waitFor(() -> fragments.findFragmentByTag("reset") != null);
        DialogResetPass dialog = (DialogResetPass) fragments.findFragmentByTag("reset");
        View view = dialog.requireView();
        click(view, R.id.Dialog_Reset_confirm);
        toast("Enter your email !");
        type(view, R.id.Dialog_Reset_Email, "nobody@mail.test");
        click(view, R.id.Dialog_Reset_confirm);
        toast("There is no user record corresponding to this identifier. The user may have been deleted.");
        // An unknown email shows the server's error and keeps the dialog open. A known one sends
        // the mail, and the fragment is then removed.
        assertTrue(dialog.requireDialog().isShowing());
        type(view, R.id.Dialog_Reset_Email, "reset@mail.test");
        click(view, R.id.Dialog_Reset_confirm);
        toast("Reset email sent !");
        Host.waitFor(() -> fragments.findFragmentByTag("reset") == null);
    }

    private static void assertMainOpened(Activity activity) {
        // Only the next started activity is checked, and the activity must also be finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void transitionNames(View view, Set<String> names) {
        // Views without a transition name add null, which the HashSet holds and containsAll
        // ignores unless a shared name is null.
        names.add(view.getTransitionName());
        // The instanceof test is in the loop condition, so leaf views stop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            transitionNames(((ViewGroup) view).getChildAt(i), names);
        }
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Waits for a toast, checks its text and clears it. */
    static void toast(String text) {
        // Toasts often follow asynchronous work, so the test waits. Resetting afterwards makes the
        // next call wait for a newer toast instead of matching this one.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
