package com.mirovia.ecashrewards.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token last accepted by the backend.
 */
public class PrefManager {

    SharedPreferences preferences;

    public PrefManager(Context context) {
        // Every PrefManager opens the same private "prefs" file, so a token saved through one is
        // seen by all.
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no token has been saved.
     */
    public String getToken() {
        return preferences.getString("token", null);
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }
}
