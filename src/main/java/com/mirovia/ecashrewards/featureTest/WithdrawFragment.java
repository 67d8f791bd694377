/*
 * Shows the signed-in user's balance and pending balance above a live list of withdrawal offers
 * from the Firestore "offers" collection. onCreateView builds the query options before the adapter
 * that needs them, then observes a fragment-scoped WithdrawViewModel: its user LiveData fills the
 * balance texts and hands the points to the adapter, and its isLoading LiveData drives the
 * pull-to-refresh spinner. The adapter listens for Firestore changes only between onStart and
 * onStop, and each onResume reloads the user and asks Play for an immediate update. Sign-out sends
 * the user to login, and list scrolling feeds a distance kept in MainActivity statics that hides
 * or shows the navigation.
 */
package com.mirovia.ecashrewards.featureTest;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Adapters.RedeemOffersAdapter;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.WithdrawViewModel;
import com.mirovia.ecashrewards.models.User;
import com.mirovia.ecashrewards.models.WithdrawOffer;

public class WithdrawFragment extends Fragment {
    FirebaseAuth firebaseAuth;
    /**
     * Fires on every sign-in or sign-out while registered; checkLogin reads the current user from
     * FirebaseAuth.getInstance() rather than from the lambda argument.
     */
    FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> {checkLogin();};
    AppUpdateManager appUpdateManager;
    RecyclerView recyclerView;
    RedeemOffersAdapter adapter;
    TextView txtPoints,txtPending;
    Button btnReffer,btnBack;

    FirebaseFirestore db;
    FirestoreRecyclerOptions<WithdrawOffer> options;
    WithdrawViewModel viewModel;
    SwipeRefreshLayout refreshLayout;
    User user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root= inflater.inflate(R.layout.fragment_withdraw, container, false);
        firebaseAuth=FirebaseAuth.getInstance();
        db=FirebaseFirestore.getInstance();
        // Any sign-out while this fragment's view exists sends the user to the login screen
        // through checkLogin; the listener is removed in onDestroyView.
        firebaseAuth.addAuthStateListener(authStateListener);
        initViews(root);
        setupRecycler(root);
        // Scoped with ViewModelProvider(this), so the model and its loaded user last as long as
        // this fragment, across view recreation, and are not shared with other fragments.
        viewModel= new ViewModelProvider(this).get(WithdrawViewModel.class);
        setViewModelObservers();
        getUser();
        // Pull-to-refresh reloads through the same call, and the spinner stops when isLoading
        // turns false.
        refreshLayout.setOnRefreshListener(()-> getUser());
        return root;
    }

    private void getUser() {
        // Nothing is returned here: the result arrives later through viewModel.user, and the model
        // is given this app's package name, the signed-in uid and a null third argument.
        viewModel.getUser(getContext().getPackageName(),firebaseAuth.getUid(),null);
    }

    private void setViewModelObservers() {
        // The observers are tied to the view, so a recreated view does not add a second pair.
        viewModel.user.observe(getViewLifecycleOwner(),user -> {
            if(user!=null){
                // The adapter gets the balance narrowed to int by the cast, while the text views
                // show the values as returned.
                adapter.userPoints= (int) user.getBalance();
                txtPoints.setText(String.valueOf(user.getBalance()));
                txtPending.setText(String.valueOf(user.getPendingBalance()));
            }
        });
        viewModel.isLoading.observe(getViewLifecycleOwner(),isLoading->{
            refreshLayout.setRefreshing(isLoading);});
    }

    private void initViews(View root) {
        txtPoints=root.findViewById(R.id.txt_balance);
        txtPending=root.findViewById(R.id.txt_pending_balance);
        refreshLayout=root.findViewById(R.id.Withdraw_refreshLayout);
    }

    private void setupRecycler(View root) {
        // Must come first, because it assigns options, which the adapter constructor below reads.
        getData();

        adapter = new RedeemOffersAdapter(options,getContext());
        recyclerView = root.findViewById(R.id.Withdraw_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Worked example with MINIMUM_SCROLL at 30: with the nav visible, three scrolls of
                // dy 12 bring scrollDist to 36, and the fourth callback sees 36 ≥ 30, resets it to
                // 0 and hides the nav. The test runs before dy is added, so the toggle comes one
                // callback after the threshold is crossed.
                if (MainActivity.isNavVisible && MainActivity.scrollDist >= MainActivity.MINIMUM_SCROLL) {
                    MainActivity.scrollDist = 0;
                    MainActivity.hideNav();

                } else if (!MainActivity.isNavVisible && MainActivity.scrollDist < (-1 * MainActivity.MINIMUM_SCROLL)) {
                    MainActivity.scrollDist = 0;
                    MainActivity.showNav();
                }
                // Only motion toward the next toggle is counted: down (dy > 0) while visible and
                // up (dy < 0) while hidden. Scrolling back therefore neither adds to nor cancels
                // the running total.
                if ((MainActivity.isNavVisible && dy > 0) || (!MainActivity.isNavVisible && dy < 0)) {
                    MainActivity.scrollDist += dy;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });
    }

    private void getData() {
        /*
            getting offers reference
         */
        CollectionReference data= db.collection("offers");
        // Offers are listed from the lowest to the highest amount field.
        Query query=data.orderBy("amount",Query.Direction.ASCENDING);
        options = new FirestoreRecyclerOptions.Builder<WithdrawOffer>()
                .setQuery(query,WithdrawOffer.class)
                .build();
    }
    @Override
    public void onStart() {
        super.onStart();
        checkLogin();
        // Starts the Firestore listener that feeds the list; it is paired with stopListening in
        // onStop, so no updates arrive while the fragment is stopped.
        adapter.startListening();
        // Only a notice: the dialog can be closed only with OK, and nothing is retried afterwards.
        if(!isNetworkAvailable(getContext())){
            showConDialog();
        }
    }
    private void showConDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("Hi !")
                .setMessage("Enable internet to continue !")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the addAuthStateListener in onCreateView, so a fragment without a view no
        // longer reacts to sign-outs.
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    /**
     * Opens the login screen when no user is signed in; this screen is not finished.
     */
    private void checkLogin(){if(FirebaseAuth.getInstance().getCurrentUser()==null){
        startActivity(new Intent(getContext(),Login.class));
    }
    }

    @Override
    public void onResume() {
        super.onResume();
        getUser();
        resumeUpdate();
    }
    private void resumeUpdate() {
        checkForUpdate();
    }

    private void checkForUpdate() {
        // A fresh manager is created for each check and replaces the field, which the success
        // listener below uses to start the flow.
        appUpdateManager = AppUpdateManagerFactory.create(getContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The flow starts only for an available update that allows the IMMEDIATE type; any
                // other state does nothing.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                WithdrawFragment.this::startIntentSenderForResult, 1);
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

        // retry the update check if the immediate update flow was not completed
        if (requestCode == 1) {
            // Any non-OK result, for instance the user leaving the flow, calls checkForUpdate
            // again, which can start the same immediate flow anew.
            if (resultCode != RESULT_OK) {

                checkForUpdate();
            }
        }
    }

}
