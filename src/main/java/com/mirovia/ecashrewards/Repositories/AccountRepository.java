/*
 * Wraps account-related calls to the backend at Constants.BASE_URL. Reward history, withdrawal
 * requests, user lookup and invitation-code setup come back as RxJava Singles, and push-token
 * registration runs through an AsyncTask. The constructor builds the Retrofit client and Api
 * instance that the Single methods use. It also fills the static firebaseAuth and context fields
 * that the static AddToken task reads, so a repository must be constructed before addToken is
 * called. Each Single is cold, so no request is made until the caller subscribes, and results
 * arrive on the Android main thread.
 */
package com.mirovia.ecashrewards.Repositories;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Utils.Api;
import com.mirovia.ecashrewards.Utils.Constants;
import com.mirovia.ecashrewards.Utils.PrefManager;
import com.mirovia.ecashrewards.models.Request;
import com.mirovia.ecashrewards.models.Reward;
import com.mirovia.ecashrewards.models.RewardTrans;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AccountRepository extends Application {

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

    public AccountRepository(Context applicationContext) {
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        context = applicationContext;

        // Scalars is registered before Gson, so String replies such as setupInvitation's come back
        // as raw text, while list and User replies fall through to Gson.
        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        // The RxJava3 call adapter is what lets Api methods return Single; this api keeps the
        // client built here even after AddToken replaces the static retrofit field.
        api = retrofit.create(Api.class);
    }

    public Single<List<RewardTrans>> getRewards(String uid) {
        return api.getRewards(uid)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<Request>> getRequests(String packageName, String uid) {
        return api.getRequests(packageName, uid)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void addToken(String newToken) {
        new AddToken().execute(newToken);
    }

    public Single<User> getUser(String packageName, String uid, String email) {
        return api.getUser(packageName, uid, email)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> setupInvitation(String packageName, String uid, String code) {
        return api.setupInvitation(packageName, uid, code)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers the push token for the current Firebase user; only token[0] is sent, and the call
     * is enqueued, so doInBackground returns at once.
     */
    static class AddToken extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... token) {
            // Builds a second client with only the scalars converter, since this call returns a
            // plain String, and stores it in the shared static field.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            retrofit.create(Api.class).addToken(firebaseAuth.getUid(), token[0])
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.e("onResponse:", "" + response.body());
                            // The token is saved locally only when the body is exactly "ok"; any
                            // other body, a null body or a failure leaves the stored token
                            // unchanged.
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
