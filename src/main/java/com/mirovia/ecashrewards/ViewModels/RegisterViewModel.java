/*
 * Sends one addUser request and turns the backend's reply into a yes/no answer in userAdded.
 * isLoading is true while the request runs and false on either outcome. An error is only logged,
 * so userAdded keeps its previous value. onCleared clears the pending subscription.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovia.ecashrewards.Repositories.MainRepository;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * Adds a newly registered user on the backend; userAdded turns true when the backend answers "OK".
 */
public class RegisterViewModel extends ViewModel {
    private static final String TAG = "RegisterViewModel";
    Context context;
    MainRepository repository = new MainRepository(context);
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * It starts at false, so an observer that attaches before any call receives false right away.
     */
    public MutableLiveData<Boolean> userAdded = new MutableLiveData<>(false);
    CompositeDisposable disposables = new CompositeDisposable();

    public void addUser(String packageName, String userID, String email, String country) {
        isLoading.setValue(true);
        Single<String> add = repository.addUser(packageName, userID, email, country);
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String resp) {
                isLoading.setValue(false);
                // "OK" gives true, and any other text gives false. Either way observers are
                // notified.
                userAdded.setValue("OK".equals(resp));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "addUser | onError: " + e.getMessage());
                isLoading.setValue(false);
            }
        };
        add.subscribe(observer);
        // Kept so that onCleared can stop a request still in flight.
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
