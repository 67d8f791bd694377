// Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase:firebase-iid): a push token made
// once at random and kept for the process.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Always succeeds at once, unlike the real call, which can fail.
     */
    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(() -> token);
    }
}
