// Stand-in for Kochava's Tracker (com.kochava.base): events are logged, not sent to a tracking service.
package com.kochava.base;

import android.util.Log;

import androidx.annotation.NonNull;

public final class Tracker {

    private static final String TAG = "Tracker";

    public static void sendEvent(@NonNull Event event) {
        Log.i(TAG, "Event type " + event.type + " name " + event.name + " (tracked locally, not sent)");
    }

    public static final class Event {

        final int type;
        String name;

        public Event(int type) {
            this.type = type;
        }

        @NonNull
        public Event setName(@NonNull String name) {
            this.name = name;
            return this;
        }
    }
}
