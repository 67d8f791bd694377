/*
 * Signs a user in with Firebase email and password and sends them to MainActivity. onCreate sets
 * the exit slide, locks portrait, inflates the layout, and wires all three buttons to one onClick
 * that dispatches by view id. onStart skips the form when Firebase already has a current user.
 * signIn checks the email and then the password for emptiness before calling Firebase, shows the
 * progress bar while it waits, and then either opens MainActivity or toasts the failure. openMain
 * finishes this activity, so Login leaves the back stack once the main screen is up.
 */
package com.mirovia.ecashrewards.Activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.mirovia.ecashrewards.Dialogs.DialogResetPass;
import com.mirovia.ecashrewards.R;

/**
 * Sign-in screen, entered from Welcome with shared elements. It links to Register, which returns
 * here with finishAfterTransition, and to the password reset dialog.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    //layout
    EditText txtEmail, txtPass;
    Button btnSignIn;
    TextView btnRegister, btnForgot;
    ImageView imgBirds;
    ProgressBar progressBar;

    //firebase
    FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //slide out when Register slides in
        getWindow().setExitTransition(exitTransition());
        super.onCreate(savedInstanceState);
        //lock activity to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // firebaseAuth must be set here, because onStart reads it and always runs after onCreate.
        firebaseAuth = FirebaseAuth.getInstance();
        // Must run before the Glide call, which loads into imgBirds and needs it assigned first.
        initViews();
        Glide.with(this).load(R.drawable.birds).into(imgBirds);
    }

    //init activity views
    private void initViews() {
        txtEmail = findViewById(R.id.Login_email);
        txtPass = findViewById(R.id.Login_pass);
        btnSignIn = findViewById(R.id.Login_signIn);
        btnRegister = findViewById(R.id.Login_register);
        btnForgot = findViewById(R.id.Login_forgot);
        imgBirds = findViewById(R.id.Login_Img_Birds);
        progressBar = findViewById(R.id.Login_progress);

        // All three buttons share this activity as their listener, so onClick tells them apart by
        // view id.
        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
    }

    /**
     * Slides the activity out toward the start edge over 350 ms, speeding up as it goes. The
     * status bar and navigation bar backgrounds are excluded, so they stay still while the content
     * moves.
     */
    private Transition exitTransition() {
        Slide slide = new Slide(Gravity.START);
        slide.setDuration(350);
        slide.setInterpolator(new AccelerateInterpolator());
        slide.excludeTarget(android.R.id.statusBarBackground, true);
        slide.excludeTarget(android.R.id.navigationBarBackground, true);
        return slide;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A user who is already signed in goes straight to the main screen.
        if (firebaseAuth.getCurrentUser() != null) openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Login_signIn:
                signIn();
                break;
            case R.id.Login_register:
                // Login stays underneath, so Register can go back to it.
                startActivity(new Intent(this, Register.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                break;
            case R.id.Login_forgot:
                new DialogResetPass().show(getSupportFragmentManager(), "reset");
                break;
        }
    }

    /**
     * The email is checked before the password, so with both fields empty only the email toast
     * shows. No Firebase call is made until both fields hold text.
     */
    private void signIn() {
        if (!TextUtils.isEmpty(txtEmail.getText())) {
            if (!TextUtils.isEmpty(txtPass.getText())) {
                progressBar.setVisibility(View.VISIBLE);
                firebaseAuth.signInWithEmailAndPassword(txtEmail.getText().toString(), txtPass.getText().toString())
                        .addOnCompleteListener(task -> {
                            // The bar is hidden on both outcomes, before the result is handled.
                            progressBar.setVisibility(View.INVISIBLE);
                            // On failure the exception's message is toasted. Prefixing it with ""
                            // turns a null message into the text "null" instead of failing.
                            if (task.isSuccessful()) openMain();
                            else Toast.makeText(this, "" + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        });
            } else Toast.makeText(this, "Enter your password ..", Toast.LENGTH_SHORT).show();
        } else Toast.makeText(this, "Enter your email ..", Toast.LENGTH_SHORT).show();
    }
}
