/*
 * Each call sets isLoading to true, subscribes to a repository Single, and sets isLoading back to
 * false on either outcome. A success publishes its value into user or invitation. An error is only
 * logged, so the LiveData keeps whatever it held before. Every observer goes into one
 * CompositeDisposable, which onCleared clears, so pending calls stop delivering after the view
 * model is discarded. The callbacks call setValue, so they must arrive on the main thread.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovia.ecashrewards.Repositories.AccountRepository;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * Loads the user for the account screen and sends a referral code; invitation holds the
 * backend's answer ("OK" or its message).
 */
public class AccountViewModel extends ViewModel {
    private static final String TAG = "AccountViewModel";
    Context context;
    AccountRepository repository = new AccountRepository(context);
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    public MutableLiveData<User> user = new MutableLiveData<>();
    public MutableLiveData<String> invitation = new MutableLiveData<>();
    /**
     * Collects every observer this view model subscribes, so that one clear stops them all.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public void getUser(String packageName, String userID, String email) {
        isLoading.setValue(true);
        Single<User> single = repository.getUser(packageName, userID, email);
        DisposableSingleObserver<User> observer = new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(@NonNull User u) {
                isLoading.setValue(false);
                // isLoading is cleared before the user is published, so an observer of user
                // already sees loading as finished.
                user.setValue(u);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getUser | onError: " + e.getMessage());
                isLoading.setValue(false);
            }
        };
        single.subscribe(observer);
        // The observer itself is the Disposable, so it is added after subscribe and removed by
        // onCleared.
        disposables.add(observer);
    }

    public void setupInvitation(String packageName, String userID, String code) {
        isLoading.setValue(true);
        Single<String> single = repository.setupInvitation(packageName, userID, code);
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String resp) {
                isLoading.setValue(false);
                // The backend's reply goes to observers as is, whether that is "OK" or an error
                // message, with no parsing here.
                invitation.setValue(resp);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "setupInvitation | onError: " + e.getMessage());
                isLoading.setValue(false);
            }
        };
        single.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every observer but leaves the composite usable. Any observer added later
        // is also disposed at once.
        disposables.clear();
    }
}
