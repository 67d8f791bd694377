/*
 * Asks the user for a star rating; on submit, a rating of 3 or more opens the app's store listing
 * and a lower one gets a thank-you toast. The rating bar listener keeps the latest value in myRate
 * and the submit handler reads it, so while the rating is still 0 submit does nothing and the
 * dialog stays open. The store is tried first through the market scheme and, if no activity
 * handles that, through the web listing URL. onAttach stores the context used for the package name
 * and the toast, and the window is made transparent and full-screen with the same slide-up entry
 * as the other dialogs.
 */
package com.mirovia.ecashrewards.Dialogs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mirovia.ecashrewards.R;

public class RateDialog extends DialogFragment {

    Context context;
    ImageView btnCancel;
    ViewGroup layout;
    /**
     * Starts at 0, which submit treats as no rating chosen; the threshold below puts 2.5 in the
     * low branch and 3.0 in the high one.
     */
    float myRate = 0f;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The background is cleared here rather than in onCreateView; this still runs before the
        // dialog is first shown.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rate_dialog, container, false);

        Button btnSubmit = view.findViewById(R.id.Dialog_Rate_Submit);
        RatingBar ratingBar = view.findViewById(R.id.Dialog_Rate_RatingBar);
        btnCancel = view.findViewById(R.id.Dialog_Rate_cancel);
        layout = view.findViewById(R.id.Dialog_Rate_layout);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Runs for user and programmatic changes alike, since fromUser is not checked.
                myRate = rating;
            }
        });

        btnSubmit.setOnClickListener(v -> {

            // Compares against exactly 0, the starting value, so any chosen rating passes.
            if (myRate != 0) {


                if (myRate >= 3) {

                    try {
                        // Dismiss comes after startActivity in both branches, so the dialog closes
                        // only once an intent has been started.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        dismiss();
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        dismiss();
                    }

                } else {
                    Toast.makeText(context, "Thank you !", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });


        // Cancel closes the dialog without looking at the rating.
        btnCancel.setOnClickListener(v -> dismiss());

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("Dialog", "onShow: ");
                // Read in onShow, when the window has its real height, to use as the slide's start
                // offset.
                View dialogView = getDialog().getWindow().getDecorView();


                // Slides the layout from one window height below, for example 1920 px, up to 0
                // over 300 ms with a slight overshoot; X stays at 0.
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

    @Override
    public void onAttach(@NonNull Context context) {

        // Stored before the super call; the submit handler reads it for the package name and the
        // toast, and it is set before onCreateView runs.
        this.context = context;

        super.onAttach(context);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {


        // Only forwards to the base class, so showing behaves as in DialogFragment.
        super.show(manager, tag);
    }
}
