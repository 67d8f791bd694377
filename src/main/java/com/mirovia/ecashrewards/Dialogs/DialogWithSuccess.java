/*
 * Shows a full-screen message that a withdrawal succeeded, with a celebration animation and a
 * finish button that closes the dialog and opens MainActivity. onCreateView clears the window
 * background, inflates the layout, finds the animation view and registers a show listener;
 * onActivityCreated, which runs after it, stretches the window to full size. When the dialog
 * appears, the content slides up from the bottom of the window while the animation starts playing.
 */
package com.mirovia.ecashrewards.Dialogs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.R;

public class DialogWithSuccess extends DialogFragment {

    int userPoints;
    FirebaseAuth firebaseAuth;
    LottieAnimationView animCelebration;
    ViewGroup layout;
    FirebaseFirestore db;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Match-parent in both directions makes the transparent window cover the screen, so only
        // the inflated layout shows.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // With the window background cleared, the animation moves the visible card rather than a
        // framed window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        View view = inflater.inflate(R.layout.dialog_withdraw_success, container, false);

        Button btnFinish = view.findViewById(R.id.Dialog_Success_finish);
        layout = view.findViewById(R.id.Dialog_Success_layout);
        animCelebration = view.findViewById(R.id.anim_celebration);


        btnFinish.setOnClickListener(v -> {
            // The dialog is dismissed before MainActivity is started from its context with an
            // Intent that has no extras or flags.
            dismiss();
            startActivity(new Intent(getContext(), MainActivity.class));
        });


        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("Dialog", "onShow: ");
                // The decor view has been laid out by the time onShow runs, so its height is the
                // actual window height used as the start offset.
                View dialogView = getDialog().getWindow().getDecorView();


                // Starts the layout one window height below its resting place, for example 1920
                // px, and moves it to 0 over 300 ms with a slight overshoot; X stays at 0.
                ObjectAnimator slideAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dialogView.getHeight(), 0f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 0f)
                );

                slideAnimator.setInterpolator(new OvershootInterpolator());
                slideAnimator.setDuration(300);
                slideAnimator.start();
                // Starts together with the slide rather than after it, because start returns
                // immediately.
                animCelebration.playAnimation();

            }
        });

        return view;

    }


}
