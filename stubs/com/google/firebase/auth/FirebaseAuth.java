// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth): email and password
// accounts kept in memory, mails kept instead of sent. Results and listener calls arrive on the main thread.
package com.google.firebase.auth;

import android.util.Log;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final List<String> mails = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** For the host and the tests: forgets accounts, the signed-in user, listeners and mails. */
    public static void reset() {
        instance.accounts.clear();
        instance.listeners.clear();
        instance.mails.clear();
        instance.currentUser = null;
    }

    /** Stands in for the user opening the verification mail sent to this email; true when one was sent. */
    public boolean openVerificationLink(String email) {
        if (!mails.contains("verification " + email)) return false;
        accounts.get(email).emailVerified = true;
        return true;
    }

    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            // Failures are plain Exceptions carrying Firebase's messages, not the
            // FirebaseAuthException subclasses that Firebase throws, such as
            // FirebaseAuthUserCollisionException.
            checkFormat(email);
            if (accounts.containsKey(email)) {
                throw new Exception("The email address is already in use by another account.");
            }
            // Any password is accepted, unlike Firebase, which rejects passwords shorter than six
            // characters with FirebaseAuthWeakPasswordException.
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
            accounts.put(email, user);
            return signIn(user);
        });
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            // There is no format check here, so a malformed email fails as an unknown user,
            // whereas Firebase reports that it is badly formatted.
            FirebaseUser user = accounts.get(email);
            if (user == null) {
                throw new Exception("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            if (!user.password.equals(password)) {
                throw new Exception("The password is invalid or the user does not have a password.");
            }
            return signIn(user);
        });
    }

    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            checkFormat(email);
            if (!accounts.containsKey(email)) {
                throw new Exception("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            sendMail("reset", email);
            return null;
        });
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        TaskExecutors.MAIN_THREAD.execute(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    void sendMail(String kind, String email) {
        mails.add(kind + " " + email);
        Log.i(TAG, "Mail kept (not sent): " + kind + " for " + email);
    }

    private AuthResult signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return () -> user;
    }

    private void notifyListeners() {
        List<AuthStateListener> copy = new ArrayList<>(listeners);
        TaskExecutors.MAIN_THREAD.execute(() -> {
            for (AuthStateListener listener : copy) listener.onAuthStateChanged(this);
        });
    }

    private static void checkFormat(String email) throws Exception {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new Exception("The email address is badly formatted.");
        }
    }
}
