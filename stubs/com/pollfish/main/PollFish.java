// Stand-in for Pollfish's PollFish (com.pollfish.main): keeps the settings it is started with and logs them;
// there is no survey network here, so show() only says so.
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

public class PollFish {

    private static final String TAG = "PollFish";
    private static Params params;

    public static void initWith(Activity activity, Params params) {
        // Unlike the Pollfish library, which contacts its servers and reports survey events to
        // listeners, nothing is fetched or reported here; the settings are only kept for show() to
        // log.
        PollFish.params = params;
        ParamsBuilder settings = params.settings;
        Log.i(TAG, "Started in " + activity.getClass().getSimpleName() + " with key " + settings.apiKey
                + ", request id " + settings.requestUUID + ", offer wall " + settings.offerWallMode
                + ", reward mode " + settings.rewardMode + ", release mode " + settings.releaseMode);
    }

    public static void show() {
        Log.i(TAG, "No survey network here: no survey to show"
                + (params == null ? " (not started)" : " for request id " + params.settings.requestUUID));
    }

    public static class Params {
        final ParamsBuilder settings;

        Params(ParamsBuilder settings) {
            this.settings = settings;
        }
    }

    public static class ParamsBuilder {
        final String apiKey;
        String requestUUID;
        boolean offerWallMode;
        boolean rewardMode;
        boolean releaseMode;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder requestUUID(String requestUUID) {
            this.requestUUID = requestUUID;
            return this;
        }

        public ParamsBuilder offerWallMode(boolean offerWallMode) {
            this.offerWallMode = offerWallMode;
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            this.rewardMode = rewardMode;
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public Params build() {
            return new Params(this);
        }
    }
}
