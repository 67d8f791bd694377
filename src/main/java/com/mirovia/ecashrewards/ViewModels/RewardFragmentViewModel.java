/*
 * Loads a user's reward transactions through the account repository and exposes them, with a
 * loading flag, as LiveData for a screen to observe. getRewards raises the flag and subscribes an
 * observer to the repository's Single. The observer lowers the flag on either outcome and posts
 * the list only on success. Each observer is kept in a composite disposable, which onCleared
 * clears so that late results stop arriving after the ViewModel is discarded.
 */
package com.mirovia.ecashrewards.ViewModels;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirovia.ecashrewards.Repositories.AccountRepository;
import com.mirovia.ecashrewards.models.RewardTrans;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.List;

public class RewardFragmentViewModel extends ViewModel {
    private static final String TAG = "RewardFragmentViewModel";
    Context context;
    AccountRepository repository = new AccountRepository(context);
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    public MutableLiveData<List<RewardTrans>> rewards = new MutableLiveData<>();
    CompositeDisposable disposables= new CompositeDisposable();


    /**
     * Gives no return value: callers watch rewards and isLoading. On error the rewards LiveData
     * keeps whatever list it held before.
     */
    public void getRewards(String userID) {
        isLoading.setValue(true);
        // This local shadows the rewards field, which is why the success callback reaches the
        // LiveData through RewardFragmentViewModel.this.
        Single<List<RewardTrans>> rewards = repository.getRewards(userID);
        DisposableSingleObserver<List<RewardTrans>> observer = new DisposableSingleObserver<List<RewardTrans>>() {
            @Override
            public void onSuccess(@NonNull List<RewardTrans> rewardTrans) {
                isLoading.setValue(false);
                Log.d(TAG, "getRewards | onSuccess: " + rewardTrans.size());
                // An empty result is posted too, so the screen can show its notice.
                RewardFragmentViewModel.this.rewards.setValue(rewardTrans);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getRewards | onError: " + e.getCause());
                isLoading.setValue(false);
            }
        };
        rewards.subscribe(observer);
        // Keeping the observer here lets onCleared dispose it, so a result that arrives after
        // clearing is dropped.
        disposables.add(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
