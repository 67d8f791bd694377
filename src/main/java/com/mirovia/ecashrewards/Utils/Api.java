/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so Retrofit builds the calls from
 * these annotations. Most methods send the app's package name and the user's uid, as query
 * parameters on GETs and form fields on POSTs. The return type sets how a caller consumes each
 * one: Single for exactly one value, Maybe where the backend may return nothing, and plain Call
 * where the caller runs the request itself.
 */
package com.mirovia.ecashrewards.Utils;

import com.mirovia.ecashrewards.models.AfPromo;
import com.mirovia.ecashrewards.models.Event;
import com.mirovia.ecashrewards.models.OWOffer;
import com.mirovia.ecashrewards.models.Request;
import com.mirovia.ecashrewards.models.RewardTrans;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @GET("api/user")
    Single<User> getUser(@Query("package") String packageName, @Query("uid") String uid, @Query("email") String email);

    @FormUrlEncoded
    @POST("api/user")
    Single<String> addUser(@Field("package") String packageName, @Field("uid") String uid, @Field("email") String email, @Field("country") String country);

    /**
     * A Maybe here lets "no event" arrive as completion without a value. MainActivityViewModel
     * turns that into a null event.
     */
    @GET("api/event")
    Maybe<Event> getEvent(@Query("package") String packageName, @Query("uid") String uid);

    @FormUrlEncoded
    @POST("api/event/trigger")
    Single<String> triggerEvent(@Field("eventId") String eventId, @Field("uid") String uid);

    @GET("api/requests")
    Single<List<Request>> getRequests(@Query("package") String packageName, @Query("uid") String uid);

    @FormUrlEncoded
    @POST("api/requests")
    Single<String> addRequest(@Field("package") String packageName, @Field("uid") String uid, @Field("amount") String amount, @Field("paypal") String paypal);

    @FormUrlEncoded
    @POST("api/invitation")
    Single<String> setupInvitation(@Field("package") String packageName, @Field("uid") String uid, @Field("code") String code);

    /**
     * The five parameters all go on the query string. type selects which group of offers the
     * backend lists.
     */
    @GET("api/offers")
    Call<List<OWOffer>> listOffers(@Query("uid") String uid, @Query("type") String type, @Query("package") String packageName, @Query("advertisingId") String advertisingId, @Query("country") String country);

    @FormUrlEncoded
    @POST("api/token")
    Call<String> addToken(@Field("uid") String uid, @Field("token") String token);

    @GET("api/date")
    Call<String> getDate(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("api/daily-reward")
    Call<String> giveDailyReward(@Field("uid") String uid);

    /**
     * The only list call that takes just the uid and no package name.
     */
    @GET("api/rewards")
    Single<List<RewardTrans>> getRewards(@Query("uid") String uid);

    @GET("api/promo")
    Maybe<AfPromo> getAfPromo();
}
