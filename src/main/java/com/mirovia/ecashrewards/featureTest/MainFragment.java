/*
 * Runs the main rewards screen. onCreateView sets up the views, an offers ViewPager kept in sync
 * with its tabs, and observers on a fragment-scoped MainActivityViewModel, then starts background
 * lookups for the push token, a date string from the REST API and the advertising id. On each
 * start, the network, login and email-verification checks must pass before refresh asks the view
 * model for the user, the event and the promo. The replies come back through the observers, which
 * animate the balances, register a user who has no record, trigger an event and show or hide the
 * promo banner. Clicks open outside links or the survey wall, share a referral text or claim a
 * daily reward, and a successful claim refreshes again. onResume starts the survey SDK and an
 * immediate in-app update check.
 */
package com.mirovia.ecashrewards.featureTest;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kochava.base.Tracker;
import com.pollfish.main.PollFish;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Adapters.PagerAdapterOffers;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.Utils.Api;
import com.mirovia.ecashrewards.Utils.Constants;
import com.mirovia.ecashrewards.Utils.PrefManager;
import com.mirovia.ecashrewards.ViewModels.MainActivityViewModel;
import com.mirovia.ecashrewards.models.AfPromo;
import com.mirovia.ecashrewards.models.Event;
import com.mirovia.ecashrewards.models.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Log lines are tagged with MainActivity's class name, not this fragment's.
     */
    private static final String TAG = MainActivity.class.getName();

    public static String userId;
    public static String userCoins;
    PrefManager prefManager;
    FirebaseAuth firebaseAuth;
    /**
     * The listener ignores its argument, which hides the field of the same name, and only runs
     * checkLogin.
     */
    FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> checkLogin();
    FirebaseFirestore db;
    CoordinatorLayout coordinatorLayout;
    SharedPreferences sharedPreferences;
    Context context;
    String token;
    User user;
    /**
     * Holds the latest value from the event observer and is null until one arrives.
     */
    Event event = null;
    String email;
    AfPromo afPromo;
    TextView txtPoints, txtReferrals, txtPending;
    public static TabLayout tabLayout;
    AppUpdateManager appUpdateManager;
    SwipeRefreshLayout refreshLayout;
    AppBarLayout appBarLayout;
    MaterialCardView banner_card_shadow;
    Button btnDailyReward, btnReffer, btnPollfish, btnVideo;
    PagerAdapterOffers pagerAdapterOffers;
    ViewPager viewPager;
    CheckBox btnMenu;
    LinearLayout menuLayout;
    ViewGroup banner_layout;
    /**
     * Set by the getDate callback to the raw response body, or to "-1" when the call or the
     * daily-reward call fails.
     */
    String subDate;
    MainActivityViewModel viewModel;
    ImageView imgPollfish, imgVideo, banner_promo;
    /**
     * Written from the background thread in getAdvertisingId. It stays null until that thread
     * finishes, and is set back to null on any of the three caught errors.
     */
    public static String advertisingId;
    private boolean saveDailyReward = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // While the view exists the listener fires on every sign-in or sign-out, including the
        // signOut calls in the verification flow, and sends the user to Login once no user is
        // signed in; it is removed in onDestroyView.
        firebaseAuth.addAuthStateListener(authStateListener);
        // Views must exist before setViewModelObservers, since every observer writes into them.
        initViews(view);

        // ViewModelProvider(this) scopes the view model to this fragment, so it survives view
        // recreation but is not shared with the activity.
        viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        setViewModelObservers();

        // context was stored in onAttach, which runs before onCreateView, so it is set here.
        prefManager = new PrefManager(context);
        sharedPreferences = getActivity().getSharedPreferences("reward", Context.MODE_PRIVATE);
        token = prefManager.getToken();
        getToken();
        getDate();
        // The application context is passed because the lookup runs on its own thread and must not
        // hold the fragment.
        getAdvertisingId(FacebookSdk.getApplicationContext());

        // The email is captured once here, and registerNewUser and refresh use it later; it stays
        // null if nobody was signed in when the view was built.
        if (firebaseAuth.getCurrentUser() != null) {
            email = firebaseAuth.getCurrentUser().getEmail();
        }

        // A pull reloads user, event and promo through the view model and redraws the pager pages.
        refreshLayout.setOnRefreshListener(() -> {
            refresh();
            pagerAdapterOffers.notifyDataSetChanged();
        });

        return view;
    }

    private void initViews(View view) {
        coordinatorLayout = view.findViewById(R.id.Main_coodinator);
        txtPoints = view.findViewById(R.id.txt_balance);
        txtReferrals = view.findViewById(R.id.Main_txtReferrals);
        txtPending = view.findViewById(R.id.txt_pending_balance);

        btnDailyReward = view.findViewById(R.id.Main_daily_reward);
        btnPollfish = view.findViewById(R.id.Main_btnPollfish);
        btnVideo = view.findViewById(R.id.Main_btnVideo);

        imgVideo = view.findViewById(R.id.Main_imgVideo);
        imgPollfish = view.findViewById(R.id.Main_imgPollfish);

        tabLayout = view.findViewById(R.id.Main_tabLayout);
        viewPager = view.findViewById(R.id.Main_viewPager);

        refreshLayout = view.findViewById(R.id.Main_swiperefresh);
        appBarLayout = view.findViewById(R.id.Main_AppBar);

        btnReffer = view.findViewById(R.id.Main_btnReffer);

        banner_card_shadow = view.findViewById(R.id.Main_promo_card);
        banner_layout = view.findViewById(R.id.Main_promo_layout);
        banner_promo = view.findViewById(R.id.Main_promo_banner);

        btnDailyReward.setOnClickListener(this);
        btnReffer.setOnClickListener(this);
        btnPollfish.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        imgPollfish.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        banner_promo.setOnClickListener(this);

        // With three pages, a limit of 3 keeps every page alive, so switching tabs never rebuilds
        // a child fragment.
        viewPager.setOffscreenPageLimit(3);

        // Pages are created with the child fragment manager, so their lifecycle follows this
        // fragment.
        pagerAdapterOffers = new PagerAdapterOffers(getContext(), getChildFragmentManager(), 3);
        viewPager.setAdapter(pagerAdapterOffers);

        // The two listeners keep both sides in step: a swipe selects the matching tab, and a tab
        // tap smooth-scrolls the pager to its position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // The observers follow the view, so a recreated view does not add a second set.
    private void setViewModelObservers() {
        // The spinner follows the view model's loading flag; giveDailyReward also sets it
        // directly.
        viewModel.isLoading.observe(getViewLifecycleOwner(), isLoading -> refreshLayout.setRefreshing(isLoading));

        viewModel.user.observe(getViewLifecycleOwner(), user -> {
            // A null user is taken to mean there is no record for this uid, so one is created from
            // the email captured in onCreateView.
            if (user == null) {
                registerNewUser(email);
            } else {
                this.user = user;
                // Balances are cast to int, which drops any fraction, and each emission counts up
                // from 0 again; a balance of 120.7 counts from 0 to 120.
                animateTxt(0, (int) user.getBalance(), txtPoints);
                animateTxt(0, (int) this.user.getPendingBalance(), txtPending);
                txtReferrals.setText(String.valueOf(user.getNbrReferrals()));
                // The suspension dialog is checked again on every user emission.
                checkUser();
            }
        });

        viewModel.event.observe(getViewLifecycleOwner(), event -> {
            this.event = event;
            if (event != null) {
                // An event fires only when it has never been triggered, the user is loaded and
                // active, and the balance covers the event's value. With a value of 500, a balance
                // of 520 sends the tracker event and calls triggerEvent, and a balance of 480 does
                // nothing. The check uses the user held when the event arrives, so an event that
                // arrives before the user is not retried when the user arrives later.
                if (event.getNbrTriggers() == 0) {
                    if (user != null && user.getAccountStat().equals("active")) {
                        if (user.getBalance() >= this.event.getValue()) {
                            Tracker.sendEvent(new Tracker.Event(1).setName(event.getName()));
                            viewModel.triggerEvent(event.getId(), this.user.getId());
                        }
                    }
                }
            }
        });

        // The trigger result is only logged.
        viewModel.triggerEventResult.observe(getViewLifecycleOwner(), result -> {
            Log.e("EVENT", "triggerEventResult: " + result);
        });

        // A non-null promo shows the card and loads its image with Glide, tied to this fragment's
        // lifecycle. A null promo hides the card and clears afPromo, so banner clicks then do
        // nothing.
        viewModel.afPromo.observe(getViewLifecycleOwner(), promo -> {
            if (promo != null) {
                this.afPromo = promo;
                banner_card_shadow.setVisibility(View.VISIBLE);
                banner_layout.setVisibility(View.VISIBLE);

                Glide.with(this).load(Uri.parse(afPromo.getImage())).into(banner_promo);
            } else {
                this.afPromo = null;
                banner_card_shadow.setVisibility(View.GONE);
                banner_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The new record gets the package name, the Firebase uid, the email and the network country
     * code.
     */
    private void registerNewUser(String email) {
        viewModel.addUser(context.getPackageName(), firebaseAuth.getUid(), email, getCountryIso());
    }

    /**
     * The country comes from the mobile network the device is registered on, not from the SIM or
     * the locale.
     */
    private String getCountryIso() {
        return ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    @Override
    public void onClick(View v) {
        // Each button shares a branch with its image, so both open the same action.
        switch (v.getId()) {
            case R.id.Main_btnVideo:
            case R.id.Main_imgVideo:
                String uId = firebaseAuth.getUid();
                // Only a signed-in user gets the video link, with the uid appended as sub1 so the
                // click can be tied to the account.
                if (uId != null) {
                    // The resolve check makes sure some app can open a web link before
                    // startActivity is called.
                    if (!isBrowserInstalled()) {
                        Toast.makeText(getActivity(), "Browser not found !", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner.hideout.tv/click.php?aff=YOUR_AFF_ID&camp=YOUR_CAMPAIGN_ID&from=YOUR_FROM_ID&prod=4&prod_channel=5&sub1=" + uId));
                        startActivity(videoIntent);
                    }
                }
                break;
            case R.id.Main_promo_banner:
                // afPromo is null while the banner is hidden.
                if (afPromo != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(afPromo.getLink()));
                    startActivity(intent);
                }
                break;
            case R.id.Main_btnPollfish:
            case R.id.Main_imgPollfish:
                // show relies on the PollFish.initWith call made in onResume.
                PollFish.show();
                break;

            case R.id.Main_btnReffer:
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The referral code is added only when the user is loaded and has one; otherwise
                // the text carries just the store link.
                if (user != null && user.getReferralCode() != null) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Download Cashrewards | Easy Cash Rewards - Make Money Every Day\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n\nEarn 25 Coins by using this Code : " + user.getReferralCode());
                } else {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Download Cashrewards | Easy Cash Rewards - Make Money Every Day\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                }
                // createChooser makes the app picker appear every time instead of using a saved
                // default.
                startActivity(Intent.createChooser(intent, "Invite via :"));
                break;

            case R.id.Main_daily_reward:
                saveDailyReward = true;
                // The spinner starts and the result arrives asynchronously in giveDailyReward's
                // callback.
                giveDailyReward();
                break;
        }
    }

    @Override
    public void onStart() {
        // This runs on every start. Offline, only the blocking dialog appears, and nothing loads
        // until the next onStart or a pull-to-refresh.
        super.onStart();

        if (!isNetworkAvailable(FacebookSdk.getApplicationContext())) {
            showConDialog();
        } else {
            // checkLogin only opens Login and does not stop this method. With no user,
            // checkVerification returns false, so refresh is skipped.
            checkLogin();
            //emailVerification
            if (checkVerification()) {
                refresh();
            }
            // onResume also calls checkForUpdate, so a fresh start queries for updates twice.
            checkForUpdate();
        }
    }

    private void showConDialog() {
        // The dialog cannot be cancelled. OK checks connectivity again and shows a new dialog
        // while the device is still offline.
        new AlertDialog.Builder(getContext())
                .setTitle("Hi !")
                .setMessage("Enable internet to continue !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!isNetworkAvailable(FacebookSdk.getApplicationContext())) {
                            showConDialog();
                        }
                    }
                })
                .create()
                .show();
    }

    public boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // True only when there is an active network and it reports itself as connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Called on every auth change and on each start. It opens Login without finishing this screen.
     */
    private void checkLogin() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    private void checkUser() {
        if (user != null) {
            // Any account status other than "active" shows the suspension dialog. The getActivity
            // check skips it once the fragment is detached.
            if (!user.getAccountStat().equals("active") && getActivity() != null) {
                new MaterialAlertDialogBuilder(getActivity())
                        .setTitle("Account Suspended")
                        .setMessage("If you believe that your account got suspended by fault, please contact us.")
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    private void getDate() {
        // A new Retrofit instance is built on each call. The scalars converter hands back the body
        // as a raw String.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.getDate(firebaseAuth.getUid());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // For a non-2xx reply Retrofit's body() is null, so subDate becomes null rather
                // than "-1".
                subDate = response.body();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                subDate = "-1";
            }
        });
    }

    private void giveDailyReward() {
        // The spinner is set directly here because the request bypasses the view model.
        refreshLayout.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.giveDailyReward(firebaseAuth.getUid());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A "DUP" body means the reward was refused. Any other successful body is
                    // treated as granted, and refresh reloads the balance.
                    if (response.body().equals("DUP")) {
                        // No toast once the fragment has left its activity.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "No more daily rewards available !", Toast.LENGTH_SHORT).show();
                    } else {
                        refresh();
                    }
                }
                // The spinner stops even when refresh has just started; the isLoading observer
                // then drives it again.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                subDate = "-1";
                if (getContext() != null)
                    Toast.makeText(getContext(), "Try again later.", Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void animateTxt(int startFrom, int endsIn, TextView txtView) {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Integer start and end values make the animator step through ints, so the text shows
        // whole numbers, for example 0 up to 250 over 500 ms.
        valueAnimator.setObjectValues(startFrom, endsIn);
        valueAnimator.addUpdateListener(animation -> txtView.setText(String.valueOf(animation.getAnimatedValue())));
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    private void startSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.cha_ching);
        mediaPlayer.start();
    }

    /**
     * Returns true only for a signed-in user with a verified email. An unverified user gets a
     * dialog that cannot be cancelled and false is returned at once, before any answer. "Ok" signs
     * out, which fires the auth listener and opens Login.
     */
    private boolean checkVerification() {
        if (firebaseAuth.getCurrentUser() != null) {
            if (!firebaseAuth.getCurrentUser().isEmailVerified()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Hi !")
                        .setMessage("You need to Verify your email !")
                        .setCancelable(false)
                        .setPositiveButton("Send Verification", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendVerificationEmail();
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                firebaseAuth.signOut();
                            }
                        })
                        .create()
                        .show();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void sendVerificationEmail() {
        // On success the user is told where the mail went and is signed out, which leads to Login
        // through the auth listener. On failure the error is shown and checkVerification shows the
        // dialog again.
        if (firebaseAuth.getCurrentUser() != null) {
            firebaseAuth.getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        if (firebaseAuth.getCurrentUser().getEmail() != null) {
                            Toast.makeText(getActivity(), "Verification email sent to " + firebaseAuth.getCurrentUser().getEmail(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Verification email sent.", Toast.LENGTH_SHORT).show();
                        }
                        firebaseAuth.signOut();
                    } else {
                        Toast.makeText(getActivity(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        checkVerification();
                    }
                }
            });
        }
    }

    private void refresh() {
        // User and event need a signed-in uid; the promo is fetched either way.
        if (firebaseAuth.getCurrentUser() != null) {
            viewModel.getUser(context.getPackageName(), firebaseAuth.getUid(), email);
            viewModel.getEvent(context.getPackageName(), firebaseAuth.getUid());
        }
        viewModel.getAfPromo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeUpdate();
        // The survey SDK is initialised on every resume, and only when signed in. The uid is
        // passed as the request UUID so survey rewards map to the account.
        if (firebaseAuth.getUid() != null) {
            PollFish.initWith(getActivity(), new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                    .requestUUID(firebaseAuth.getUid())
                    .offerWallMode(true)
                    .rewardMode(true)
                    .offerWallMode(true)
                    .releaseMode(true)
                    .build());
        }
    }

    private void resumeUpdate() {
        checkForUpdate();
    }

    /**
     * A new update manager is created on each check. Only an available update that allows the
     * immediate type starts the flow, with request code 1, through the fragment's own
     * startIntentSenderForResult so the result returns here.
     */
    private void checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(FacebookSdk.getApplicationContext());
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainFragment.this::startIntentSenderForResult, 1);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1 other than OK, such as a cancel, runs the check again, so the
        // immediate update is offered again while one is available.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                checkForUpdate();
            }
        }
    }

    private void checkBlockedUser() {
        if (firebaseAuth.getCurrentUser() != null) {
            db.collection("blocked_users").whereEqualTo("id", firebaseAuth.getCurrentUser().getUid()).get()
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots.getDocuments().size() != 0) {
                                new MaterialAlertDialogBuilder(getContext())
                                        .setTitle("Account Suspended")
                                        .setMessage("If you believe that your account got suspended by fault, please contact us.")
                                        .setCancelable(false)
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the instance id token asynchronously. It is sent to the view model only when no
     * token is stored or it differs from the stored one, so an unchanged token is not sent again.
     */
    private void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }

                String token = task.getResult().getToken();
                if (prefManager.getToken() == null || !token.equals(prefManager.getToken())) {
                    viewModel.addToken(token);
                }
            }
        });
    }

    private void closeMenu() {
        PropertyValuesHolder trans = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, 300);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, trans);
        objectAnimator.setDuration(350);
        objectAnimator.setInterpolator(new AccelerateInterpolator());

        PropertyValuesHolder rot = PropertyValuesHolder.ofFloat(View.ROTATION_X, 180, 0);
        PropertyValuesHolder transBtn = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, 170, 0);
        ObjectAnimator objectAnimatorBtn = ObjectAnimator.ofPropertyValuesHolder(btnMenu, transBtn, rot);
        objectAnimatorBtn.setDuration(445);
        objectAnimatorBtn.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        objectAnimatorBtn.start();
    }

    private void openMenu() {
        PropertyValuesHolder trans = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 300, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, trans);
        objectAnimator.setDuration(350);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();

        PropertyValuesHolder rot = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 180);
        PropertyValuesHolder transBtn = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 100, 0);
        ObjectAnimator objectAnimatorBtn = ObjectAnimator.ofPropertyValuesHolder(btnMenu, rot, transBtn);
        objectAnimatorBtn.setDuration(350);
        objectAnimatorBtn.setInterpolator(new DecelerateInterpolator());
        objectAnimatorBtn.start();
    }

    /**
     * The lookup blocks, so it runs on a new thread. Readers of advertisingId may see null until
     * it completes.
     */
    public static void getAdvertisingId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = adInfo.getId();
                    Log.d(TAG, "advertisingId: " + advertisingId);
                } catch (IOException e) {
                    e.printStackTrace();
                    advertisingId = null;
                    Log.d(TAG, "IOException: " + e.getMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    advertisingId = null;
                    Log.d(TAG, "GooglePlayServicesNotAvailableException: " + e.getMessage());
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    advertisingId = null;
                    Log.d(TAG, "GooglePlayServicesRepairableException: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds an https view intent and asks the package manager whether any activity can handle it.
     * The uid in the query does not affect that answer, and the URL is never opened here.
     */
    public Boolean isBrowserInstalled() {
        Uri uri = Uri.parse("https://viral782.com/list/YOUR_LIST_ID&subid=" + firebaseAuth.getUid());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        return browserIntent.resolveActivity(packageManager) != null;
    }

    private void wannadsInit() {
        firebaseAuth.getCurrentUser();
    }

    private void addEmailToFile(String email) throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!directory.exists()) {
            boolean isDirMade = directory.mkdirs();
            Log.e(TAG, "onCreate dir : " + isDirMade);
        }
        File emailFile = new File(directory, "users.txt");
        FileWriter fileWriter = new FileWriter(emailFile, true);
        fileWriter.append("hello World");
        fileWriter.flush();
        fileWriter.close();
        Log.e(TAG, "on write to dir : ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the listener added in onCreateView, so sign-outs after the view is gone no
        // longer open Login.
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is used for PrefManager, the package name and the PackageManager in
        // isBrowserInstalled.
        this.context = context;
    }
}
