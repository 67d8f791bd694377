/*
 * Shows the signed-in user's rewards in a list, with a notice text when none come back. An
 * activity-scoped RewardFragmentViewModel is asked to load rewards by uid, and its rewards
 * LiveData observer fills the adapter and toggles the notice. An auth listener held for the view's
 * lifetime, plus a check in onStart, opens login when no user is signed in. Scrolling feeds
 * MainActivity's shared distance, which hides or shows the navigation.
 */
package com.mirovia.ecashrewards.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Adapters.AccountRewardsAdapter;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.RewardFragmentViewModel;

import org.jetbrains.annotations.NotNull;

public class RewardsFragment extends Fragment {
    RecyclerView recyclerView;
    AccountRewardsAdapter adapter;
    FirebaseAuth firebaseAuth;
    /**
     * Sends the user to login through checkLogin whenever auth state changes and no user remains.
     */
    FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> {
        checkLogin();
    };
    FirebaseFirestore db;
    RewardFragmentViewModel viewModel;
    TextView txtResult;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reward, container, false);
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // removed in onDestroyView
        firebaseAuth.addAuthStateListener(authStateListener);
        // Activity scope keeps the rewards across recreation of this fragment and shares them with
        // any fragment of the activity using the same class.
        viewModel= new ViewModelProvider(getActivity()).get(RewardFragmentViewModel.class);
        // Found before the observer is set up, because the observer toggles its visibility.
        txtResult=root.findViewById(R.id.Reward_Fragment_txtOffers);
        setViewModelListeners();
        setupRecycler(root);
        return root;
    }

    private void setViewModelListeners() {
        // Uses the view as owner, so each view's observer goes with it.
        viewModel.rewards.observe(getViewLifecycleOwner(),list->{
            // Results are applied only once setupRecycler, which runs after this observer is
            // registered, has created the adapter.
            if(adapter!=null) {
                // An empty list shows the notice and clears the previous rows.
                if(list!=null && list.size()!=0) {
                    txtResult.setVisibility(View.GONE);
                    adapter.setList(list);
                }else{
                    txtResult.setVisibility(View.VISIBLE);
                    // A null list also shows the notice but keeps the adapter's existing rows.
                    if(list!=null) adapter.setList(list);
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupRecycler(View root) {

        // Created before getData, so the observer can hand results to it.
        adapter = new AccountRewardsAdapter(getContext());
        recyclerView = root.findViewById(R.id.Reward_Fragment_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        getData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                // Nav toggles once the counted distance reaches MINIMUM_SCROLL in the current
                // direction, and the shared scrollDist is then reset to 0.
                if (MainActivity.isNavVisible && MainActivity.scrollDist >= MainActivity.MINIMUM_SCROLL) {
                    MainActivity.scrollDist = 0;
                    MainActivity.hideNav();

                } else if (!MainActivity.isNavVisible && MainActivity.scrollDist < (-1 * MainActivity.MINIMUM_SCROLL)) {
                    MainActivity.scrollDist = 0;
                    MainActivity.showNav();
                }
                if ((MainActivity.isNavVisible && dy > 0) || (!MainActivity.isNavVisible && dy < 0)) {
                    MainActivity.scrollDist += dy;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {

            }
        });
    }

    private void getData() {

        // Only the uid is passed; with no signed-in user getUid gives null, and that is what the
        // model receives. Results come back through viewModel.rewards.
        viewModel.getRewards(firebaseAuth.getUid());

    }


    @Override
    public void onStart() {
        super.onStart();
        // Checked on each start as well as by the auth listener.
        checkLogin();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkLogin() {
        // Starts the login activity when there is no current user.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(getContext(), Login.class));
        }
    }
}
