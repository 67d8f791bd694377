/*
 * Shows the signed-in user's account requests in a list, with a notice text when there are none.
 * The list comes from an activity-scoped RequestFragmentViewModel. getData asks it to load
 * requests for this package and uid, and the requests LiveData observer pushes each result into
 * the adapter and toggles the notice. An auth listener registered for the view's lifetime, plus a
 * check in onStart, opens login when no user is signed in. Scrolling feeds MainActivity's shared
 * distance, which hides or shows the navigation.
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
import com.mirovia.ecashrewards.Adapters.AccountRequestsAdapter;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.RequestFragmentViewModel;

import org.jetbrains.annotations.NotNull;

public class RequestsFragment extends Fragment {
    RecyclerView recyclerView;
    AccountRequestsAdapter adapter;
    FirebaseAuth firebaseAuth;
    /**
     * Sends the user to login through checkLogin whenever auth state changes and no user remains.
     */
    FirebaseAuth.AuthStateListener authStateListener = firebaseAuth -> {
        checkLogin();
    };
    FirebaseFirestore db;
    Context context;
    RequestFragmentViewModel viewModel;
    TextView txtResult;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_requests, container, false);
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        // removed in onDestroyView
        firebaseAuth.addAuthStateListener(authStateListener);
        // Scoped to the activity, so the loaded requests outlive this fragment and are shared with
        // anything else in the activity that asks for the same class.
        viewModel= new ViewModelProvider(getActivity()).get(RequestFragmentViewModel.class);
        setViewModelListeners();
        txtResult=root.findViewById(R.id.RequestsFragment_txtResult);
        setupRecycler(root);
        return root;
    }

    private void setViewModelListeners() {
        // Observed with the view as owner, so the observers go with the view they update.
        viewModel.requests.observe(getViewLifecycleOwner(),list->{
            // Results are applied only once the adapter exists; setupRecycler creates it after
            // this observer is registered.
            if(adapter!=null) {
                // An empty list shows the notice and clears the rows shown before.
                if(list!=null&&list.size()!=0) {
                    txtResult.setVisibility(View.GONE);
                    adapter.setList(list);
                }else{
                    txtResult.setVisibility(View.VISIBLE);
                    // A null list also shows the notice but leaves the adapter's current rows in
                    // place.
                    if(list!=null) adapter.setList(list);
                }
            }
        });
        viewModel.isLoading.observe(getViewLifecycleOwner(),isLoading->{
        });
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        this.context = context;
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

        // The adapter is created and attached before getData, so the requests observer finds it.
        adapter = new AccountRequestsAdapter(getContext());
        recyclerView = root.findViewById(R.id.RequestsFragment_recyclerView);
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

        // Without an attached context no request is made, and the list stays as it was.
        if (this.getContext() != null) {
            // Results come back through viewModel.requests, not as a return value.
            viewModel.getRequests(getContext().getPackageName(),firebaseAuth.getUid());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Also checked on each start, in addition to the auth listener.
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
