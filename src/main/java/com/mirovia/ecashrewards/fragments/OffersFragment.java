/*
 * Lists offers of one type, "Trending" by default, in a RecyclerView and shows an animated GIF in
 * a loading view. The type is kept in the fragment arguments, so onCreateView can read it back on
 * an instance the framework recreates. getData hands the repository call the type, the package
 * name and the network country code, along with the loading view, the adapter and the result text.
 * The loading view and the adapter are static, so whichever OffersFragment last created its view
 * holds them. Scrolling feeds MainActivity's shared distance, which hides or shows the navigation.
 */
package com.mirovia.ecashrewards.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Activities.Login;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.Adapters.OffersAdapter;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.Repositories.MainRepository;

import org.jetbrains.annotations.NotNull;

public class OffersFragment extends Fragment {

    /**
     * Static, so every OffersFragment shares one loading view and one adapter, and each
     * onCreateView replaces them with its own.
     */
    public static ImageView loading;
    RecyclerView recyclerView;
    public static OffersAdapter adapter;
    TextView txtOffers;
    /**
     * Static and set only by the two-argument constructor, so the last such call applies to every
     * instance.
     */
    static Context context;
    FirebaseAuth firebaseAuth;
    FirebaseFirestore db;

    /**
     * Used when the framework recreates the fragment; the type is then restored from the arguments
     * in onCreateView.
     */
    public OffersFragment() {
    }

    /**
     * Kept in the arguments, so a fragment the framework recreates with the empty constructor
     * keeps its type; "Trending" when none was given.
     */
    String type = "Trending";

    public OffersFragment(Context context, String type) {
        this.type = type;
        OffersFragment.context = context;
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_offers, container, false);
        // Read on every view creation; getString with a default keeps the field's value when the
        // key is absent.
        if (getArguments() != null) type = getArguments().getString("type", type);
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        loading = root.findViewById(R.id.Offers_Fragment_loading);
        txtOffers = root.findViewById(R.id.Offers_Fragment_txtOffers);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide
                .with(this)
                .asGif()
                .load(R.drawable.pulse_loading)
                .into(loading);
        setupRecycler(root);
        return root;
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    private void setupRecycler(View root) {


        recyclerView = root.findViewById(R.id.Offers_Fragment_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built with this fragment's own context, which a recreated fragment has too.
        adapter = new OffersAdapter(getContext());
        recyclerView.setAdapter(adapter);


        // Called after setAdapter, so the adapter handed to the repository is already attached to
        // the list.
        getData(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                // Same rule as the other list screens: once the distance counted in the current
                // direction reaches MINIMUM_SCROLL, the nav is toggled and the shared scrollDist
                // is reset to 0.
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

    public void getData(OffersAdapter adapter) {
        // Loading is skipped when the fragment is not attached, because both the repository and
        // the telephony service need a context.
        if (this.getContext() != null) {
            MainRepository repository = new MainRepository(this.getContext());
            // The ISO country code of the current network, which can be empty when no network is
            // registered.
            String countryCode = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            repository.getoffers(type, getActivity().getPackageName(), loading, adapter, txtOffers, countryCode);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkLogin() {
        // Opens the login screen when no user is signed in.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }
}
