// Stand-in for Firebase Instance ID's InstanceIdResult: carries the push token.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getToken();
}
