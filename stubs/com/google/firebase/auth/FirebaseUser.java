// Stand-in for Firebase Authentication's FirebaseUser: an account kept in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    final String password;
    boolean emailVerified;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** Keeps a verification mail; FirebaseAuth.openVerificationLink(email) opens it. */
    @NonNull
    public Task<Void> sendEmailVerification() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            FirebaseAuth.getInstance().sendMail("verification", email);
            return null;
        });
    }
}
