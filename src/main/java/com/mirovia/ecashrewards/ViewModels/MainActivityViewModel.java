/*
 * Holds the home screen's state as LiveData filled from MainRepository. getUser and addUser drive
 * isLoading, while getEvent, triggerEvent and getAfPromo do not. A new account goes through this
 * order: getUser fails with 404, user is set to null, the screen calls addUser, and an "OK" answer
 * makes addUser call getUser again. The two Maybe-backed calls publish null when the backend
 * returns nothing. Other errors are only logged, and onCleared clears every pending subscription.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.mirovia.ecashrewards.Repositories.MainRepository;
import com.mirovia.ecashrewards.models.AfPromo;
import com.mirovia.ecashrewards.models.Event;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableMaybeObserver;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import retrofit2.HttpException;

/**
 * Backs the home screen. An AndroidViewModel, because the repository keeps the push token through
 * PrefManager, which needs a real context.
 */
public class MainActivityViewModel extends AndroidViewModel {
    private static final String TAG = "MainActivityViewModel";
    MainRepository repository;
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    // No initial value: a null user means "unknown to the backend" and makes the screen add it.
    public MutableLiveData<User> user = new MutableLiveData<>();
    public MutableLiveData<Event> event = new MutableLiveData<>();
    public MutableLiveData<String> triggerEventResult = new MutableLiveData<>();
    public MutableLiveData<AfPromo> afPromo = new MutableLiveData<>();
    CompositeDisposable disposables = new CompositeDisposable();

    public MainActivityViewModel(@NonNull Application application) {
        super(application);
        // The repository receives the Application rather than an activity, so what it holds
        // outlives screen recreation.
        repository = new MainRepository(application);
    }

    public void getUser(String packageName, String userID, String email) {
        isLoading.setValue(true);
        Single<User> single = repository.getUser(packageName, userID, email);
        DisposableSingleObserver<User> observer = new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(@NonNull User u) {
                isLoading.setValue(false);
                user.setValue(u);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getUser | onError: " + e.getMessage());
                isLoading.setValue(false);
                // Only a 404 counts as "no such user". For example, a 500 is logged and leaves
                // user with its earlier value. setValue(null) notifies observers even when user
                // was already null.
                if (e instanceof HttpException && ((HttpException) e).code() == 404) user.setValue(null);
            }
        };
        single.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Once the backend answers "OK" the user is fetched again, so user then holds the new record.
     */
    public void addUser(String packageName, String userID, String email, String country) {
        isLoading.setValue(true);
        Single<String> single = repository.addUser(packageName, userID, email, country);
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String resp) {
                isLoading.setValue(false);
                // Any reply other than "OK" only ends loading, with no refetch. On "OK", getUser
                // sets isLoading back to true for the second request.
                if ("OK".equals(resp)) getUser(packageName, userID, email);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "addUser | onError: " + e.getMessage());
                isLoading.setValue(false);
            }
        };
        single.subscribe(observer);
        disposables.add(observer);
    }

    public void getEvent(String packageName, String userID) {
        // Unlike getUser, this call does not touch isLoading.
        Maybe<Event> maybe = repository.getEvent(packageName, userID);
        DisposableMaybeObserver<Event> observer = new DisposableMaybeObserver<Event>() {
            @Override
            public void onSuccess(@NonNull Event e) {
                event.setValue(e);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getEvent | onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                // The Maybe finished without a value. Publishing null lets observers drop an event
                // shown earlier.
                event.setValue(null);
            }
        };
        maybe.subscribe(observer);
        disposables.add(observer);
    }

    public void triggerEvent(String eventId, String userID) {
        Single<String> single = repository.triggerEvent(eventId, userID);
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String resp) {
                // Publishes the raw reply, so observers decide what each text means.
                triggerEventResult.setValue(resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "triggerEvent | onError: " + e.getMessage());
            }
        };
        single.subscribe(observer);
        disposables.add(observer);
    }

    public void getAfPromo() {
        Maybe<AfPromo> maybe = repository.getAfPromo();
        DisposableMaybeObserver<AfPromo> observer = new DisposableMaybeObserver<AfPromo>() {
            @Override
            public void onSuccess(@NonNull AfPromo promo) {
                afPromo.setValue(promo);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getAfPromo | onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                // As with the event, an empty answer publishes null so that a promo shown earlier
                // can be hidden.
                afPromo.setValue(null);
            }
        };
        maybe.subscribe(observer);
        disposables.add(observer);
    }

    public void addToken(String token) {
        // Passed straight to the repository without a subscription here, so it neither touches
        // isLoading nor takes part in onCleared.
        repository.addToken(token);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
