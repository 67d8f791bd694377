package com.mirovia.ecashrewards.Activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirovia.ecashrewards.Dialogs.RateDialog;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.featureTest.AccountFragment;
import com.mirovia.ecashrewards.featureTest.MainFragment;
import com.mirovia.ecashrewards.featureTest.WithdrawFragment;

/**
 * Hosts the home, withdraw and account screens behind a bottom navigation. The three fragments are
 * added once; the selected one is attached and the others detached, so the shown one starts again
 * and reloads while the others stop.
 */
public class MainActivity extends AppCompatActivity {

    // bottom navigation state, shared with the lists that hide it while scrolling
    public static boolean isNavVisible = true;
    public static int scrollDist = 0;
    public static final int MINIMUM_SCROLL = 25;
    static BottomNavigationView bottomNav;

    Fragment home, withdraw, account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // The bottom nav is static so that hideNav and showNav can reach it from the lists. Each
        // onCreate points it at the newest activity's view.
        bottomNav = findViewById(R.id.Main_bottomNav);
        // These are reset here because the statics outlive any one activity. A new screen starts
        // with the nav shown and no scroll counted.
        isNavVisible = true;
        scrollDist = 0;

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager has restored the three fragments already.
        home = fm.findFragmentByTag("home");
        withdraw = fm.findFragmentByTag("withdrawTab");
        account = fm.findFragmentByTag("account");
        if (home == null) {
            home = new MainFragment();
            withdraw = new WithdrawFragment();
            account = new AccountFragment();
            fm.beginTransaction()
                    .add(R.id.Main_container, home, "home")
                    .add(R.id.Main_container, withdraw, "withdrawTab").detach(withdraw)
                    .add(R.id.Main_container, account, "account").detach(account)
                    .commit();
        }

        bottomNav.setOnNavigationItemSelectedListener(item -> {
            Fragment selected = item.getItemId() == R.id.nav_withdraw ? withdraw
                    : item.getItemId() == R.id.nav_account ? account : home;
            FragmentTransaction transaction = fm.beginTransaction();
            // Exactly one of the three is attached after each tap.
            for (Fragment f : new Fragment[]{home, withdraw, account}) {
                if (f == selected) transaction.attach(f);
                else transaction.detach(f);
            }
            transaction.commit();
            // Returning true lets the tapped item show as selected.
            return true;
        });
    }

    /**
     * Slides the nav down by its own height over 200 ms; showNav slides it back to 0.
     */
    public static void hideNav() {
        isNavVisible = false;
        bottomNav.animate().translationY(bottomNav.getHeight()).setDuration(200);
    }

    public static void showNav() {
        isNavVisible = true;
        bottomNav.animate().translationY(0).setDuration(200);
    }

    @Override
    public void onBackPressed() {
        // Back asks for a rating instead of leaving.
        new RateDialog().show(getSupportFragmentManager(), "rate");
    }
}
