/*
 * Shows the signed-in user's account: the balances, a referral code form, a two-page tab pager,
 * links to web pages and support email, sign-out and an in-app update check. onCreateView
 * registers an auth listener, gets AccountViewModel, attaches the LiveData observers and wires the
 * views. onStart checks login and loads the user, or shows a no-network dialog instead. onResume
 * checks for an app update each time. Clicks and refreshes call the view model, and its LiveData
 * observers update the balance text, loading indicators and invitation toasts. The fetched User is
 * cached in a field, and the referral confirm handler does nothing until it is set.
 */
package com.mirovia.ecashrewards.featureTest;

import static android.app.Activity.RESULT_OK;
import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.WebPageActivity;
import com.mirovia.ecashrewards.Adapters.PagerAdapter;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.AccountViewModel;
import com.mirovia.ecashrewards.models.User;

public class AccountFragment extends Fragment implements View.OnClickListener {
    // ui
    TextView txtPoints, txtPending;
    EditText txtInvitation;
    Button btnConfirm;
    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    LinearLayout btnSignOut,btnTerms,btnPrivacy,btnContact;
    SwipeRefreshLayout refreshLayout;
    // app update manager
    AppUpdateManager appUpdateManager;
    // firebase
    FirebaseAuth firebaseAuth;
    /**
     * The lambda's parameter shadows the field and is ignored; checkLogin reads the auth singleton
     * itself.
     */
    FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> checkLogin();
    FirebaseFirestore db;

    // views model
    AccountViewModel viewModel;
    //instance
    User user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // Runs checkLogin on every auth change while the view exists, including sign-out from this
        // screen, which opens Login; removed in onDestroyView.
        firebaseAuth.addAuthStateListener(authStateListener);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // Observers are attached before initViews finds the views. This works because LiveData
        // delivers only once the view lifecycle has started, and by then the views are set.
        setViewModelObservers();
        initViews(view);
        // A pull-to-refresh reloads the user, and isLoading stops the spinner when the fetch ends.
        // It also asks the pager to refresh its pages.
        refreshLayout.setOnRefreshListener(()->{
            getUser();
            pagerAdapter.notifyDataSetChanged();
        });
        return view;
    }
    private void initViews(View view){
        txtPoints = view.findViewById(R.id.txt_balance);
        txtPending = view.findViewById(R.id.txt_pending_balance);
        txtInvitation = view.findViewById(R.id.Account_invite);
        btnConfirm = view.findViewById(R.id.Account_confirm);
        progressBar = view.findViewById(R.id.Account_progress);
        tabLayout = view.findViewById(R.id.Account_tabLayout);
        viewPager = view.findViewById(R.id.Account_viewPager);
        btnTerms = view.findViewById(R.id.Account_terms);
        btnPrivacy = view.findViewById(R.id.Account_privacy);
        btnContact = view.findViewById(R.id.Account_contact);
        btnSignOut = view.findViewById(R.id.Account_Signout);
        refreshLayout = view.findViewById(R.id.Account_refreshLayout);
        btnConfirm.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        btnContact.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        // view pager
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new PagerAdapter(getContext(),getChildFragmentManager(),2);
        viewPager.setAdapter(pagerAdapter);
        // This listener and the tab-selected listener below together keep tabs and pages in sync
        // in both directions: swiping moves the tab, and tapping a tab moves the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Account_privacy:
                Intent intentPrivacy = new Intent(getActivity(), WebPageActivity.class);
                intentPrivacy.putExtra("url","www.app-site.example/privacy.php");
                startActivity(intentPrivacy);
                break;
            case R.id.Account_terms:
                Intent intentTerms = new Intent(getActivity(), WebPageActivity.class);
                intentTerms.putExtra("url","www.app-site.example/terms&conditions.php");
                startActivity(intentTerms);
                break;
            case R.id.Account_Signout:
                // Sign-out needs no navigation here, because the auth listener reacts to the
                // change by running checkLogin, which opens Login.
                firebaseAuth.signOut();
                break;
            case R.id.Account_contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@app-site.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "[CashRewards]");
                //need this to prompts email client only
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Send Via :"));
                break;
            case R.id.Account_confirm:
                // Until the first user fetch succeeds, a tap on confirm is silently ignored.
                if(user == null){
                    // user instance still null or not fetched
                }else {
                    if(!TextUtils.isEmpty(txtInvitation.getText().toString()) ){
                        // The checks run in order: an own code is refused first, then an account
                        // already invited, and only then is the code sent. compareTo returning 0
                        // means the strings are equal.
                        if(txtInvitation.getText().toString().trim().compareTo(user.getReferralCode()) == 0){
                            Toast.makeText(getContext(), "you can't refer yourself !" , Toast.LENGTH_SHORT).show();
                        }else if(user.getInvitedBy() != null){
                            Toast.makeText(getContext(), "referral code already confirmed !" , Toast.LENGTH_SHORT).show();
                        }else setupInvitation();
                    }else Toast.makeText(getContext(), "Enter referral code .." , Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * The code is trimmed before it is sent, as the self-referral check above compares it.
     */
    private void setupInvitation(){
        viewModel.setupInvitation(getActivity().getPackageName(),firebaseAuth.getUid(), txtInvitation.getText().toString().trim());
    }
    @Override
    public void onStart() {
        super.onStart();
        checkLogin();
        // onStart runs every time the screen becomes visible, so the user is reloaded on each
        // return. With no network, only the dialog is shown and nothing is fetched.
        if (isNetworkAvailable(getContext()) == false) showConDialog();
        else getUser();
    }
    // The observers follow the view, so a recreated view does not add a second set.
    private void setViewModelObservers(){
        viewModel.isLoading.observe(getViewLifecycleOwner(),isLoading->{
            progressBar.setVisibility(isLoading? View.VISIBLE : View.INVISIBLE);
            refreshLayout.setRefreshing(isLoading);
        });
        // Null users are ignored, so the last shown balance stays. The count always animates from
        // 0, so every reload replays it from zero up to the balance.
        viewModel.user.observe(getViewLifecycleOwner(),user -> {
            if(user != null){
                this.user  =user;
                animateTxt(0, (int) user.getBalance(),txtPoints);
                txtPending.setText(String.valueOf(user.getPendingBalance()));
            }
        });
        // An "OK" reply reloads the user so the confirmed invitation and any new balance show. Any
        // other non-null text, including an error message, is shown as a toast.
        viewModel.invitation.observe(getViewLifecycleOwner(),message->{
            if(message != null){
                if(message.equals("OK")){
                    getUser();
                }else Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void showConDialog() {
        // The dialog only informs the user; dismissing it does not retry the fetch, which happens
        // on the next onStart or refresh.
        new AlertDialog.Builder(getContext())
                .setTitle("Hi !")
                .setMessage("Enable internet to continue !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    private void checkLogin(){
        // Starting Login does not finish the host activity, so this screen stays in the back stack
        // beneath it.
        if(FirebaseAuth.getInstance().getCurrentUser() == null){
            startActivity(new Intent(getContext(), Login.class));
        }
    }
    private void getUser(){
        // A null email is passed here; the user id comes from the current Firebase session.
        viewModel.getUser(getActivity().getPackageName(), firebaseAuth.getUid(), null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firebaseAuth.removeAuthStateListener(authStateListener);
    }
    @Override
    public void onResume() {
        super.onResume();
        resumeUpdate();
    }
    private void resumeUpdate(){
        checkForUpdate();
    }
    private void checkForUpdate(){
        // A new manager is created on every check, which happens on each onResume and after a
        // failed update.
        appUpdateManager = AppUpdateManagerFactory.create(getContext());

        // Returns a task that resolves with the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                // The flow starts only when an update is available and the immediate, blocking
                // type is allowed; otherwise the screen is used as is.
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(IMMEDIATE)) {
                    // Request the update.
                    try {
                        // Request code 1 is the value onActivityResult matches to recognise the
                        // update flow's result.
                        appUpdateManager.startUpdateFlowForResult(result, IMMEDIATE, AccountFragment.this::startIntentSenderForResult, 1);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            // Any result other than OK, such as the user backing out, checks again. While an
            // update is still available, this reopens the immediate flow.
            if(resultCode != RESULT_OK){
                checkForUpdate();
            }
        }
    }
    private void animateTxt(int start ,int end,TextView txtOut){
        ValueAnimator valueAnimator = new ValueAnimator();
        // The Integer values make the animated value a whole number, so the text counts up from
        // start to end over 500 ms.
        valueAnimator.setObjectValues(start,end);
        valueAnimator.addUpdateListener(animation -> {
            if(txtOut != null) txtOut.setText(String.valueOf(animation.getAnimatedValue()));
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }
}
