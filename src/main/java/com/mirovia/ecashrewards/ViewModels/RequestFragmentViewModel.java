/*
 * Loads the user's payout requests from AccountRepository into requests, with isLoading true while
 * the call runs. The same pattern holds as in the other view models: a Single is subscribed, its
 * observer is added to one CompositeDisposable, and onCleared clears it. An error is only logged
 * and leaves the previous list in place.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovia.ecashrewards.Repositories.AccountRepository;
import com.mirovia.ecashrewards.models.Request;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.List;

/**
 * Holds the user's payout requests; an empty list is posted too, so the screen can show its
 * notice.
 */
public class RequestFragmentViewModel extends ViewModel {
    private static final String TAG = "RequestFragmentViewModel";
    Context context;
    AccountRepository repository = new AccountRepository(context);
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    /**
     * It has no initial value, so observers get nothing until a load succeeds. This keeps "not
     * loaded yet" apart from an empty list.
     */
    public MutableLiveData<List<Request>> requests = new MutableLiveData<>();
    CompositeDisposable disposables = new CompositeDisposable();

    public void getRequests(String packageName, String userID) {
        isLoading.setValue(true);
        Single<List<Request>> req = repository.getRequests(packageName, userID);
        DisposableSingleObserver<List<Request>> observer = new DisposableSingleObserver<List<Request>>() {
            @Override
            public void onSuccess(@NonNull List<Request> list) {
                isLoading.setValue(false);
                // The list is published as received. No sorting happens here, even though Request
                // defines an order.
                requests.setValue(list);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getRequests | onError: " + e.getMessage());
                isLoading.setValue(false);
            }
        };
        req.subscribe(observer);
        // Added so that onCleared can stop delivery after the view model is gone.
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
