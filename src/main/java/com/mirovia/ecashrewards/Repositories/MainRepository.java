/*
 * Fetches offers and user or event data from the backend at Constants.BASE_URL, and pushes offer
 * results straight into the offers screen's views and tab badges. getoffers stores the offer type
 * and country in instance fields, then starts GetOffers. GetOffers shows the loading view and
 * sends the request from a background thread. In the Retrofit callback it fills the adapter,
 * toggles the loading and empty views and sets the matching tab badge. The other methods return
 * Singles or Maybes delivered on the main thread, and AddToken registers a push token using the
 * static fields the constructor sets.
 */
package com.mirovia.ecashrewards.Repositories;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.GsonBuilder;
import com.mirovia.ecashrewards.Adapters.OffersAdapter;
import com.mirovia.ecashrewards.Utils.Api;
import com.mirovia.ecashrewards.Utils.Constants;
import com.mirovia.ecashrewards.Utils.PrefManager;
import com.mirovia.ecashrewards.featureTest.MainFragment;
import com.mirovia.ecashrewards.fragments.OffersFragment;
import com.mirovia.ecashrewards.models.AfPromo;
import com.mirovia.ecashrewards.models.Event;
import com.mirovia.ecashrewards.models.OWOffer;
import com.mirovia.ecashrewards.models.Reward;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MainRepository extends Application {

    static FirebaseAuth firebaseAuth;
    static FirebaseFirestore db;
    static Calendar calendar;
    String type = "", countryCode = null;
    static String dateTime;
    static User user;
    static Reward reward;
    static Context context;
    static Retrofit retrofit;
    Api api;

    /**
     * Every construction overwrites the static firebaseAuth, context and retrofit fields shared
     * with AddToken, so PrefManager later uses the context of the latest repository built.
     */
    public MainRepository(Context context) {
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        MainRepository.context = context;

        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(
                        RxJava3CallAdapterFactory.create())
                .build();

        api = retrofit.create(Api.class);

    }

    /**
     * Only "Hot", "Trending" or "Featured" update the loading view and tab badge; other values
     * still send the request but skip both. A null type throws when onPreExecute switches on it.
     */
    public void getoffers(String type, String packageName, View loading, OffersAdapter offersAdapter, TextView empty, String countryCode) {
        // These fields are read when the task runs and again when its response arrives. A second
        // getoffers call on the same repository before then changes the type and country the first
        // request uses.
        this.type = type;
        this.countryCode = countryCode;
        new GetOffers().execute(this.type, loading, offersAdapter, packageName, empty);
    }

    public void addToken(String newToken) {
        new AddToken().execute(newToken);
    }

    public Single<User> getUser(String packageName, String uid, String email) {
        return api.getUser(packageName, uid, email)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> addUser(String packageName, String uid, String email, String country) {
        return api.addUser(packageName, uid, email, country)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A Maybe may complete without an item, so subscribers handle onComplete as well as onSuccess.
     */
    public Maybe<AfPromo> getAfPromo() {
        return api.getAfPromo()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Maybe<Event> getEvent(String packageName, String uid) {
        return api.getEvent(packageName, uid)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> triggerEvent(String eventId, String uid) {
        return api.triggerEvent(eventId, uid)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the current local time in the static dateTime field using hh, the 12-hour hour with
     * no AM/PM marker, so 14:05 and 02:05 format the same.
     */
    static void getDateTime() {
        calendar = Calendar.getInstance();
        SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        dateTime = date_format.format(calendar.getTime());
    }

    /**
     * Maps the offer type to a tab index (Hot 0, Trending 1, Featured 2) and shows count on that
     * tab's badge; for example, 5 Trending offers set tab 1's badge to 5. Nothing happens if
     * MainFragment.tabLayout is null or the type is unknown.
     */
    private void setTabBadge(String type, int count) {
        if (MainFragment.tabLayout != null) {
            BadgeDrawable badgeDrawable = null;
            switch (type) {
                case "Hot":
                    badgeDrawable = MainFragment.tabLayout.getTabAt(0).getOrCreateBadge();
                    break;
                case "Trending":
                    badgeDrawable = MainFragment.tabLayout.getTabAt(1).getOrCreateBadge();
                    break;
                case "Featured":
                    badgeDrawable = MainFragment.tabLayout.getTabAt(2).getOrCreateBadge();
                    break;
            }
            if (badgeDrawable != null) {
                badgeDrawable.setVisible(true);
                badgeDrawable.setNumber(count);
            }
        }
    }

    /**
     * Non-static inner class, so it can read the repository's type and countryCode fields and call
     * setTabBadge.
     */
    private class GetOffers extends AsyncTask<Object, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shows the shared OffersFragment.loading view rather than the loading view passed in
            // params; all three known types do the same, and any other type leaves it as it is.
            switch (type) {
                case "Hot":
                    if (OffersFragment.loading != null) {
                        OffersFragment.loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case "Trending":
                    if (OffersFragment.loading != null) {
                        OffersFragment.loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case "Featured":
                    if (OffersFragment.loading != null) {
                        OffersFragment.loading.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }

        // params: type, loading view, offers adapter, package name, empty-state text view
        @Override
        protected Void doInBackground(Object... params) {
            new GsonBuilder().setLenient().create();
            // A separate client without the Rx adapter, because listOffers returns a plain Call
            // that is enqueued below.
            Retrofit offersRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            Api service = offersRetrofit.create(Api.class);

            // With no signed-in user, no request is sent, so nothing hides the loading view shown
            // in onPreExecute or shows the empty view.
            if (firebaseAuth.getCurrentUser() != null) {
                // params[0] and params[3] are used through toString(), so a null type or
                // packageName argument throws here on the background thread.
                Call<List<OWOffer>> offersCall = service.listOffers(firebaseAuth.getCurrentUser().getUid(), params[0].toString(), params[3].toString(), MainFragment.advertisingId, countryCode);
                // enqueue returns at once, so doInBackground ends before the response; Retrofit
                // runs the callbacks later on the Android main thread, which is why they can
                // change views.
                if (offersCall != null) {
                    offersCall.enqueue(new Callback<List<OWOffer>>() {
                        @Override
                        public void onResponse(Call<List<OWOffer>> call, Response<List<OWOffer>> response) {
                            // A null body (e.g. non-2xx) and an empty list both set the badge to
                            // 0, hide the loading view and show the empty-state view.
                            if (response.body() != null && response.body().size() > 0) {
                                ((View) params[1]).setVisibility(View.GONE);
                                ((OffersAdapter) params[2]).setList(response.body());
                                ((OffersAdapter) params[2]).notifyDataSetChanged();
                                setTabBadge(type, response.body().size());
                            } else {
                                ((View) params[1]).setVisibility(View.GONE);
                                ((TextView) params[4]).setVisibility(View.VISIBLE);
                                setTabBadge(type, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<OWOffer>> call, Throwable t) {
                            Log.e("onResponse:", "" + t.getMessage());
                            // When no loading view was passed, the empty view is left as it is,
                            // but the badge is still reset to 0.
                            if (params[1] != null) {
                                ((View) params[1]).setVisibility(View.GONE);
                                ((TextView) params[4]).setVisibility(View.VISIBLE);
                            }
                            setTabBadge(type, 0);
                        }
                    });

                } else {
                    Log.e("ListTrans", "doInBackground:ListTrans null");
                }
            }
            return null;
        }
    }

    /**
     * Same token registration as in AccountRepository: sends token[0] for the current Firebase
     * user through a scalars-only client stored in the shared static retrofit field, and saves the
     * token through PrefManager only when the body is exactly "ok".
     */
    static class AddToken extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... token) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            retrofit.create(Api.class).addToken(firebaseAuth.getUid(), token[0])
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("onResponse:", "" + response.body());
                            if ("ok".equals(response.body()))
                                new PrefManager(context).setToken(token[0]);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.e("onResponse:", "" + t.getMessage());
                        }
                    });


            return null;
        }
    }
}
