/*
 * Provides a user lookup and the submission of a payout request with an amount and a PayPal
 * address, both as RxJava Singles that run on the IO scheduler and deliver on the main thread. The
 * constructor builds the Retrofit client with scalars, Gson and the RxJava3 adapter, and creates
 * the Api both methods use. It also overwrites the static firebaseAuth and context fields.
 */
package com.mirovia.ecashrewards.Repositories;

import android.app.Application;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Utils.Api;
import com.mirovia.ecashrewards.Utils.Constants;
import com.mirovia.ecashrewards.models.Reward;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WithdrawRepository extends Application {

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

    public WithdrawRepository(Context applicationContext) {
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        context = applicationContext;

        // Scalars comes before Gson, so addRequest's String reply is read as raw text while
        // getUser's User is parsed by Gson.
        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        api = retrofit.create(Api.class);
    }

    public Single<User> getUser(String packageName, String uid, String email) {
        return api.getUser(packageName, uid, email)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No check is made here on amount or paypal. The request is sent once per subscription, so
     * subscribing twice to the same Single submits it twice.
     */
    public Single<String> addRequest(String packageName, String uid, String amount, String paypal) {
        return api.addRequest(packageName, uid, amount, paypal)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
