/*
 * Fetches a user record and submits a withdrawal request through the withdraw repository, exposing
 * the outcomes and a loading flag as LiveData. getUser and addRequest follow the same path: raise
 * isLoading, subscribe an observer to the repository's Single, lower the flag in whichever
 * callback fires, and post the result. The two methods share one isLoading, so when calls overlap,
 * the first to finish hides the loading state while the other is still running. Every observer
 * goes into one composite disposable, which onCleared clears.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovia.ecashrewards.Repositories.WithdrawRepository;
import com.mirovia.ecashrewards.models.User;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public class WithdrawViewModel extends ViewModel {
    private static final String TAG = "WithdrawViewModel";
    // context
    Context context;
    WithdrawRepository repository = new WithdrawRepository(context);
    // ui
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    // data
    public MutableLiveData<User> user = new MutableLiveData<>(null);
    public MutableLiveData<String> request = new MutableLiveData<>(null);
    // disposables
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The user arrives through the user LiveData. On error nothing is posted, so observers keep
     * the last user they saw.
     */
    public void getUser(String packageName,String userID, String email){
        isLoading.setValue(true);
        // This local shadows the user field, so the callback reaches the LiveData through
        // WithdrawViewModel.this.
        Single<User> user = repository.getUser(packageName, userID, email);
        DisposableSingleObserver<User> observer = new DisposableSingleObserver<User>() {
            @Override
            public void onSuccess(@NonNull User user) {
                isLoading.setValue(false);
                Log.d(TAG, "getUser | onSuccess: " + user);
                if(user == null){
                    WithdrawViewModel.this.user = null;
                }else {
                    WithdrawViewModel.this.user.setValue(user);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getUser | onError: " + e.getCause());
                isLoading.setValue(false);
            }
        };
        user.subscribe(observer);
        disposables.add(observer);
    }
    /**
     * The request LiveData carries the repository's reply string on success and the error's
     * message on failure. Observers can tell the two apart only by the text.
     */
    public void addRequest(String packageName,String userID, String amount, String paypal){
        isLoading.setValue(true);
        Single<String> req = repository.addRequest(packageName,userID,amount,paypal);
        DisposableSingleObserver<String> observer = new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(@NonNull String resp) {
                isLoading.setValue(false);
                if(resp == null){
                    request.setValue(null);
                }else {
                    request.setValue(resp);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failure is posted as its message, which observers treat as a refusal.
                Log.d(TAG, "addRequest | onError: " + e.getCause());
                isLoading.setValue(false);
                // Concatenating with an empty string turns a null message into the text "null", so
                // observers always receive a string rather than null.
                request.setValue("" + e.getMessage());
            }
        };
        req.subscribe(observer);
        disposables.add(observer);
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every observer added so far, and the container stays usable.
        disposables.clear();
    }
}
