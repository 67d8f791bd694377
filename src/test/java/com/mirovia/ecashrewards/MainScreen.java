package com.mirovia.ecashrewards;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.ViewModels.MainActivityViewModel;
import com.mirovia.ecashrewards.models.User;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test base: a new verified user on MainActivity, once the home screen holds the backend's user and event. */
public abstract class MainScreen {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    MainActivityViewModel vm;
    String uid;

    @Before
    public void setUp() {
        Host.start();
        // Each test starts from a fresh auth state before its account is made.
        FirebaseAuth.reset();
    }

    User open(String email) {
        uid = Accounts.verifiedUser(email);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The view model belongs to the home fragment, not the activity, so it is reached through
        // that fragment's tag.
        vm = new ViewModelProvider(activity.getSupportFragmentManager().findFragmentByTag("home")).get(MainActivityViewModel.class);
        // Both must be loaded, since tests compare later reloads against these very objects.
        Host.waitFor(() -> vm.user.getValue() != null && vm.event.getValue() != null);
        return vm.user.getValue();
    }

    // Takes the daily reward (100 coins) on Home; the other tabs reload the user when they are opened.
    void takeDailyReward() {
        activity.findViewById(R.id.Main_daily_reward).performClick();
        Host.waitFor(() -> vm.user.getValue().getBalance() == 100);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
