/*
 * Tests the Register screen: a successful sign-up, the order of its field checks, and the terms
 * link opening a web page. submit fills the three fields and the terms box, taps sign-up, and
 * needs the next toast to match exactly. Each call clears that toast, so the next call sees only
 * its own. The shared type, click and toast helpers come from SignInTest.
 */
package com.mirovia.ecashrewards;

import static com.mirovia.ecashrewards.SignInTest.click;
import static com.mirovia.ecashrewards.SignInTest.toast;
import static com.mirovia.ecashrewards.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Activities.Register;
import com.mirovia.ecashrewards.Activities.WebPageActivity;
import com.mirovia.ecashrewards.ViewModels.RegisterViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Register register;
    private View screen;

    @Before
    public void setUp() {
        Host.start();
        FirebaseAuth.reset();
    }

    private void start() {
        // The decor view is kept as the root, so the helpers can find any field on the screen by
        // id.
        register = Robolectric.buildActivity(Register.class).setup().get();
        screen = register.getWindow().getDecorView();
    }

    private void submit(String email, String pass, String conf, boolean terms, String expected) {
        type(screen, R.id.Register_email, email);
        type(screen, R.id.Register_pass, pass);
        type(screen, R.id.Register_passConf, conf);
        ((CheckBox) screen.findViewById(R.id.Register_checkPrivacy)).setChecked(terms);
        click(screen, R.id.Register_signUp);
        toast(expected);
    }

    @Test
    public void signUpAddsUserSendsVerificationAndFinishes() {
        start();
        // The provider is tied to the activity, so it returns the same model the screen writes
        // userAdded to.
        RegisterViewModel model = new ViewModelProvider(register).get(RegisterViewModel.class);
        submit("new@mail.test", "secret1", "secret1", true, "Verification email sent to new@mail.test");
        FirebaseAuth auth = FirebaseAuth.getInstance();
        assertEquals("new@mail.test", auth.getCurrentUser().getEmail());
        assertTrue(model.userAdded.getValue());
        // The link opens for the address just registered, which shows the verification mail was
        // sent.
        assertTrue(auth.openVerificationLink("new@mail.test"));
        assertTrue(register.isFinishing());
        // The new account's sign-in doesn't jump to the main screen ahead of the verification mail.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void signUpChecksFieldsInOrderAndRefusesTakenEmail() {
        // The account is created and then signed out, so its email is already taken while Register
        // starts with no one signed in.
        Accounts.verifiedUser("taken@mail.test");
        FirebaseAuth.getInstance().signOut();
        start();
        // Each call fills one more field, showing the check order: email, password, confirmation,
        // matching passwords, terms, and then the server's refusal, whose text comes from the auth
        // error.
        submit("", "", "", false, "Enter your email ..");
        submit("taken@mail.test", "", "", false, "Enter your password ..");
        submit("taken@mail.test", "secret1", "", false, "Confirm your password ..");
        submit("taken@mail.test", "secret1", "secret2", false, "Wrong confirmation password !");
        submit("taken@mail.test", "secret1", "secret1", false, "Please accept our Terms and Conditions to continue !");
        submit("taken@mail.test", "secret1", "secret1", true, "The email address is already in use by another account.");
        // A refused sign-up keeps the screen open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void termsOpenWebPageThatLoadsUrlAndBackCloses() {
        start();
        click(screen, R.id.Register_privacy);
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is reused, so the page gets the same extras Register put on it.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.Web_webView);
        // The URL is checked as the WebView last loaded it.
        assertEquals("https://www.portal.example/terms&conditions.php", shadowOf(webView).getLastLoadedUrl());
        click(page.getWindow().getDecorView(), R.id.Web_back);
        assertTrue(page.isFinishing());
    }
}
