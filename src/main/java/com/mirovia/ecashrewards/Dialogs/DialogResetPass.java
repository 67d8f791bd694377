/*
 * Shows a dialog with one email field that asks Firebase Authentication to send a password reset
 * email to the typed address. onAttach stores the host context first, and onCreateView later uses
 * it to inflate the layout and to show toasts. A click on submit either rejects an empty field
 * with a toast, or shows the progress bar and starts the request. The completion listener hides
 * the bar again and closes the dialog only on success, so after a failure the user can edit the
 * address and try again.
 */
package com.mirovia.ecashrewards.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.R;

public class DialogResetPass extends DialogFragment {


    FirebaseAuth firebaseAuth;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is already set
     * when the layout is inflated and the click handlers run.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        LayoutInflater factory = LayoutInflater.from(context);
        // The two-argument inflate attaches the view to container whenever container is non-null;
        // the other dialogs here pass false instead.
        View view = factory.inflate(R.layout.reset_pass_dialog, container);

        firebaseAuth = FirebaseAuth.getInstance();

        EditText txtEmail = view.findViewById(R.id.Dialog_Reset_Email);

        Button btnSubmit = view.findViewById(R.id.Dialog_Reset_confirm);
        ProgressBar progressBar = view.findViewById(R.id.Dialog_Reset_progress);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty treats only zero-length text as empty, so a field holding just
                // spaces passes this check and is sent unchanged.
                if (!TextUtils.isEmpty(txtEmail.getText())) {

                    progressBar.setVisibility(View.VISIBLE);
                    String email = txtEmail.getText().toString();
                    // The request is asynchronous: the click handler returns at once and the
                    // listener below runs later, when the task finishes.
                    firebaseAuth.sendPasswordResetEmail(email)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    if (task.isSuccessful()) {
                                        Toast.makeText(context, "Reset email sent !", Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                        dismiss();

                                    } else {
                                        // The empty-string prefix turns the exception message into
                                        // text for the toast; the bar is hidden but the dialog
                                        // stays open.
                                        Toast.makeText(context, "" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                } else {
                    Toast.makeText(context, "Enter your email !", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;

    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {


        // Only forwards to DialogFragment.show, so showing behaves exactly as in the base class.
        super.show(manager, tag);
    }
}
