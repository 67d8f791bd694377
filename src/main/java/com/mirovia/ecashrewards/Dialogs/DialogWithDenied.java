/*
 * Shows a full-screen message that a withdrawal was refused, with one button that closes it and
 * opens MainActivity. onCreateView clears the window background, inflates the layout and registers
 * a show listener; onActivityCreated, which the lifecycle runs after it, stretches the window to
 * its full size. When the dialog appears, the content layout slides up from the bottom edge of the
 * window into place.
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.Activities.MainActivity;
import com.mirovia.ecashrewards.R;

public class DialogWithDenied extends DialogFragment {

    int userPoints;
    FirebaseAuth firebaseAuth;
    ViewGroup layout;
    FirebaseFirestore db;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Match-parent in both directions makes the transparent window cover the screen, so only
        // the inflated layout is visible.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // With the default window background removed, the slide animation moves the visible card
        // itself rather than a framed window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        View view = inflater.inflate(R.layout.dialog_withdraw_denied, container, false);

        Button btnFinish = view.findViewById(R.id.Dialog_Denied_finish);
        layout = view.findViewById(R.id.Dialog_Denied_layout);

        // The dialog is dismissed first, then MainActivity is started with a plain Intent that
        // carries no extras or flags.
        btnFinish.setOnClickListener(v -> {
            dismiss();
            startActivity(new Intent(getContext(), MainActivity.class));
        });


        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d("Dialog", "onShow: ");
                // Read inside onShow because by then the window has been laid out, so the height
                // is the real on-screen height.
                View dialogView = getDialog().getWindow().getDecorView();


                // Moves the layout from one full window height below its place, for example 1920
                // px on a 1920 px tall window, up to offset 0, while X stays at 0; the overshoot
                // interpolator lets it pass 0 slightly and settle back within the 300 ms.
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


}
