package com.mirovia.ecashrewards;

import com.google.firebase.auth.FirebaseAuth;

/** Test helper: a signed-in account whose email is verified, as sign-up and the mail's link leave it. */
public final class Accounts {

    public static String verifiedUser(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing out first makes the new account the current user even if an earlier test left
        // someone signed in.
        auth.signOut();
        auth.createUserWithEmailAndPassword(email, "secret1");
        Host.waitFor(() -> auth.getCurrentUser() != null);
        auth.getCurrentUser().sendEmailVerification();
        // Repeats until the link opens, so the returned uid is always a verified account.
        Host.waitFor(() -> auth.openVerificationLink(email));
        return auth.getUid();
    }
}
