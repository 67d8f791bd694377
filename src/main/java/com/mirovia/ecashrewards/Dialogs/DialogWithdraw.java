/*
 * Shows a full-screen form that confirms a withdrawal of an amount passed in as an argument and
 * collects an email address for the payout. The amount is shown on screen, and on confirm the
 * email is checked before the package name, user id, amount and email are handed to
 * WithdrawViewModel.addRequest. Two LiveData observers drive the rest: isLoading toggles the
 * progress bar and the confirm button, and a non-null request result closes this dialog and opens
 * DialogWithSuccess for "OK" or DialogWithDenied for any other value. The window gets the same
 * transparent, full-screen setup and slide-up entry as the other dialogs.
 */
package com.mirovia.ecashrewards.Dialogs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.WithdrawViewModel;
import com.mirovia.ecashrewards.models.Request;

import java.util.Calendar;

public class DialogWithdraw extends DialogFragment implements View.OnClickListener {

    /**
     * amount and points are filled from the fragment arguments in onCreateView.
     */
    int amount, userPoints,points;
    TextView txtAmount;
    EditText txtPaypal;
    ImageView btnCancel;
    Button btnConfirm;
    FirebaseAuth firebaseAuth;
    FirebaseFirestore db;
    Calendar calendar;
    String dateTime;
    ProgressBar progressBar;
    Request request;
    WithdrawViewModel viewModel;
    ViewGroup layout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, stretching the transparent window to fill the screen in both
        // directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();
        calendar = Calendar.getInstance();

        // getArguments() must be non-null here, so the caller has to attach a Bundle before
        // showing; a missing "amount" or "points" key falls back to 0.
        amount = getArguments().getInt("amount", 0);
        points = getArguments().getInt("points", 0);

        View view = inflater.inflate(R.layout.dialog_withdraw, container, false);

        // initViews writes the amount label, so it must run after the argument reads above;
        // otherwise the label would read "$0".
        initViews(view);

        // The ViewModel is scoped to this dialog, and setViewModelObservers must run after this
        // line because it dereferences viewModel.
        viewModel = new ViewModelProvider(this).get(WithdrawViewModel.class);
        setViewModelObservers();

        Log.d("Dialog", "onCreateView: ");
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("Dialog", "onShow: ");
                // The decor view is measured by the time onShow runs, so its height is a real
                // start offset for the slide.
                View dialogView = getDialog().getWindow().getDecorView();


                ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dialogView.getHeight(), 0f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 0f)
                );

                slideAnimator.setInterpolator(new OvershootInterpolator());
                slideAnimator.setDuration(300);
                slideAnimator.start();
            }
        });

        return view;

    }

    private void setViewModelObservers() {


        // The fragment is the lifecycle owner, so updates arrive only while the dialog is started,
        // and observation ends when it is destroyed.
        viewModel.isLoading.observe(this, isLoading -> {

            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            // Disabling confirm while loading keeps a double tap from sending a second request.
            btnConfirm.setEnabled(!isLoading);

        });


        viewModel.request.observe(this, result -> {

            // A null value is ignored, so only an actual result closes this dialog.
            if (result != null) {

                //CLOSE USER DIALOG AND SHOW A NEW DIALOG
                if (result.equals("OK")) {

                    dismiss();
                    DialogWithSuccess dialog = new DialogWithSuccess();
                    // The next dialog is hosted by the activity's fragment manager, since this one
                    // is being dismissed; setting it not cancelable means only its finish button
                    // closes it.
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    dialog.setCancelable(false);
                    dialog.show(manager, "");
                } else {

                    // Any result other than exactly "OK", for example an error message, leads to
                    // the refusal dialog.
                    dismiss();
                    DialogWithDenied dialog = new DialogWithDenied();
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    dialog.setCancelable(false);
                    dialog.show(manager, "");
                }

            }

        });
    }

    private void initViews(View view) {

        txtAmount = view.findViewById(R.id.Dialog_Withdraw_amount);
        txtPaypal = view.findViewById(R.id.Dialog_Withdraw_paypal);
        btnCancel = view.findViewById(R.id.Dialog_Withdraw_cancel);
        btnConfirm = view.findViewById(R.id.Dialog_Withdraw_confirm);
        progressBar = view.findViewById(R.id.Dialog_Withdraw_progress);
        layout = view.findViewById(R.id.Dialog_Withdraw_layout);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Prefixes the amount with a dollar sign, so an amount of 25 shows as "$25".
        txtAmount.setText("$" + String.valueOf(amount));
    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener, so the view id picks the action.
        switch (v.getId()) {

            case R.id.Dialog_Withdraw_cancel: {

                dismiss();
                break;
            }
            case R.id.Dialog_Withdraw_confirm: {

                if (!TextUtils.isEmpty(txtPaypal.getText()) && Patterns.EMAIL_ADDRESS.matcher(txtPaypal.getText()).matches()) {

                    // Cancel is turned off once a request is sent and is not turned back on here;
                    // both result branches dismiss the dialog anyway, and confirm is handled by
                    // the isLoading observer.
                    btnCancel.setEnabled(false);
                    // The amount goes out as text, for example "25", together with the app's
                    // package name and the signed-in user's id.
                    viewModel.addRequest(getActivity().getPackageName(),firebaseAuth.getUid(), String.valueOf(amount), txtPaypal.getText().toString());



                } else {

                    Toast.makeText(getContext(), "Enter a valid email ..", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    }



}
