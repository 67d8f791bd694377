/*
 * Runs the sign-up screen: it checks the email, password, confirmation and terms box in a fixed
 * order, then creates a Firebase email account. On success it hands the package name, new user id,
 * email and network country code to the view model, whose userAdded signal starts the verification
 * email; a sent email finishes the screen. An auth-state listener and onStart both send an already
 * signed-in user to MainActivity, unless the signingUp flag shows the sign-in came from this
 * screen's own sign-up. The email and pass fields carry values from signup into the later Firebase
 * steps.
 */
package com.mirovia.ecashrewards.Activities;

import static android.widget.Toast.LENGTH_SHORT;
import static android.widget.Toast.makeText;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.ViewModels.RegisterViewModel;
import com.mirovia.ecashrewards.models.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Register extends AppCompatActivity implements View.OnClickListener {

    //layout
    EditText txtEmail,txtPass,txtPassConf;
    CheckBox checkPrivacy;
    Button btnSignup,btnPrivacy;
    TextView btnLogin;
    ImageView imgBirds;

    //global
    ProgressBar progressBar;
    Calendar calendar;
    /**
     * email and pass are only filled once every check in signup passes, and email is read again
     * for the verification toast; subDate holds the screen's creation day as two-digit day,
     * two-digit month and four-digit year.
     */
    String email,pass,subDate;
    User user;

    //firebase
    FirebaseFirestore db;
    FirebaseAuth firebaseAuth;
    /**
     * Registered in onCreate and removed in onDestroy, and it calls checkLogin on every change in
     * sign-in state, including the new account that sign-up signs in.
     */
    FirebaseAuth.AuthStateListener authStateListener;
    // set once sign-up starts: the screen then finishes itself after the verification email
    boolean signingUp;

    //viewModel
    RegisterViewModel viewModel;

    /**
     * The window transitions are set before super.onCreate and setContentView, because the window
     * reads them when its content is first attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //set window transitions
        setWindowTransitions();
        super.onCreate(savedInstanceState);
        //lock activity to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_register);
        //init firebase
        firebaseAuth = FirebaseAuth.getInstance();
        db = FirebaseFirestore.getInstance();

        //init firebase Listener
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                checkLogin();
            }
        };
        // Firebase also calls the listener right after registration, so a signed-in user is
        // redirected here as well as from onStart.
        firebaseAuth.addAuthStateListener(authStateListener);

        //init view model
        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        setViewModelObservers();
        initViews();
        // Runs after initViews, because imgBirds is only looked up there and would still be null
        // before it.
        Glide.with(this).load(R.drawable.birds).into(imgBirds);
    }

    private void setViewModelObservers(){

        viewModel.isLoading.observe(this,loading->{
        });

        // Only a true value starts the verification email; false is ignored and the screen stays
        // open.
        viewModel.userAdded.observe(this, added->{
            if (added){
                //send verification email
                new SendVerification().execute();
            }
        });
    }



    //set window animation effect
    private void setWindowTransitions() {
        getWindow().setEnterTransition(enterTransition());
        getWindow().setBackgroundDrawable(getDrawable(R.drawable.welcome_back));
        getWindow().setExitTransition(exitTransition());
    }

    //init activity views
    private void initViews(){
        txtEmail = findViewById(R.id.Register_email);
        txtPass = findViewById(R.id.Register_pass);
        txtPassConf = findViewById(R.id.Register_passConf);
        checkPrivacy = findViewById(R.id.Register_checkPrivacy);
        btnSignup = findViewById(R.id.Register_signUp);
        btnPrivacy = findViewById(R.id.Register_privacy);
        btnLogin = findViewById(R.id.Register_Login);
        imgBirds = findViewById(R.id.Register_Img_Birds);
        progressBar = findViewById(R.id.Register_progress);


        btnSignup.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        //init calendar
        calendar = Calendar.getInstance();
        //get dateFormat
        subDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    //get animation transitions
    private Transition enterTransition(){
        // Slides in from the end edge over 350 ms and slows as it lands; the status and navigation
        // bar backgrounds are excluded so they stay fixed.
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(350);
        slide.setInterpolator(new DecelerateInterpolator());
        slide.excludeTarget(android.R.id.statusBarBackground,true);
        slide.excludeTarget(android.R.id.navigationBarBackground,true);
        return slide;
    }
    private Transition exitTransition(){
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(350);
        // Accelerates on the way out, the mirror of the decelerating enter slide.
        slide.setInterpolator(new AccelerateInterpolator());
        slide.excludeTarget(android.R.id.statusBarBackground,true);
        slide.excludeTarget(android.R.id.navigationBarBackground,true);
        return slide;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs the check again each time the screen becomes visible, for example when returning
        // from the terms page after signing in elsewhere.
        checkLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate so that a destroyed screen is no longer called back on
        // sign-in changes.
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    //check login status
    private void checkLogin(){
        // This reads the shared FirebaseAuth instance, which is the same one held in firebaseAuth.
        // The account made by sign-up is left to the verification flow, and a screen already
        // finishing has opened the main screen once.
        if (!signingUp && !isFinishing() && FirebaseAuth.getInstance().getCurrentUser() != null){
            startActivity(new Intent(Register.this,MainActivity.class));
            finish();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Register_signUp:
                signup();
                break;

            case R.id.Register_privacy:
                Intent intent = new Intent(this, WebPageActivity.class);
                // WebPageActivity reads this "url" extra and loads it into its WebView.
                intent.putExtra("url","https://www.portal.example/terms&conditions.php");
                startActivity(intent);
                break;

            case R.id.Register_Login:
                // Closes this screen with its exit slide and returns to the screen that opened it.
                finishAfterTransition();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast. For example, a filled
     * email, pass "abc" and confirmation "abd" pass the empty checks, then fail the match and show
     * the wrong-confirmation message.
     */
    private void signup(){
        if (!TextUtils.isEmpty(txtEmail.getText())){
            if (!TextUtils.isEmpty(txtPass.getText())){
                if (!TextUtils.isEmpty(txtPassConf.getText())){
                    //matching
                    if (txtPass.getText().toString().compareTo(txtPassConf.getText().toString()) == 0){
                        if (checkPrivacy.isChecked()){
                            //init string
                            email = txtEmail.getText().toString();
                            pass = txtPass.getText().toString();
                            //fireBase
                            firebaseSignUp();
                        }//Accept Terms and Conditions
                        else Toast.makeText(this, "Please accept our Terms and Conditions to continue !", Toast.LENGTH_SHORT).show();
                    }//wrong confirm password
                    else Toast.makeText(this, "Wrong confirmation password !", Toast.LENGTH_SHORT).show();

                }else Toast.makeText(this, "Confirm your password ..", Toast.LENGTH_SHORT).show();
            }else Toast.makeText(this, "Enter your password ..", Toast.LENGTH_SHORT).show();
        }else Toast.makeText(this, "Enter your email ..", Toast.LENGTH_SHORT).show();
    }
    //register firebase email
    private void firebaseSignUp(){

        // Set before the create call so the auth listener that fires when the new account signs in
        // does not jump to MainActivity before the user record and email are done.
        signingUp = true;
        firebaseAuth.createUserWithEmailAndPassword(email,pass).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()){
                    //registerNewUser
                    registerNewUser(email);

                }
                //error
                else{
                    // The failure message comes from the exception Firebase put on the task, such
                    // as a malformed email or an email already in use.
                    makeText(Register.this, ""+task.getException().getMessage(), LENGTH_SHORT).show();
                }
            }
        });
    }
    //register new user
    private void registerNewUser(String email) {
        // A successful createUserWithEmailAndPassword leaves the new account signed in, so getUid
        // returns its id here; the result comes back through the userAdded observer.
        viewModel.addUser(getPackageName(),firebaseAuth.getUid(),email, getCountryIso());
    }

    //get user country
    private String getCountryIso(){
        // Gives the country of the current mobile network as a lowercase two-letter ISO code,
        // which can be empty when no network is registered.
        return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    /**
     * Moves the send off the main thread; the send itself is asynchronous and reports back through
     * its own listener.
     */
    public class SendVerification extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            //send verification mail
            sendVerificationEmail();
            return null;
        }
    }

    //send verification mail
    private void sendVerificationEmail(){
        // The signed-in account is the one just created, since nothing signs it out between
        // creation and this call.
        if (firebaseAuth.getCurrentUser() != null)
            firebaseAuth.getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Task listeners added without an executor run on the main thread, so the
                    // toast and finish happen there.
                    if (task.isSuccessful()){
                        makeText(Register.this, "Verification email sent to "+email, LENGTH_SHORT).show();
                        // Success is the only path that closes the screen after sign-up; a failure
                        // shows the error and leaves the user here.
                        finish();
                    }else makeText(Register.this, task.getException().getMessage(), LENGTH_SHORT).show();
                }
            });
    }

    //check browser installed
    public Boolean isBrowserInstalled(){
        Uri uri = Uri.parse("https://portal.example/terms&conditions.php");
        Intent serviceIntent = new Intent(Intent.ACTION_VIEW,uri);
        // resolveActivity returns null when no installed app handles a view intent for an https
        // link, so the result is true only if some browser-like app exists.
        ComponentName componentName = serviceIntent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    //show progress bar in place of the sign up text
    private void setProgressVisibility(int visibility) {
        // While the progress bar is visible the button label is cleared so the spinner appears in
        // its place; any other visibility restores the text.
        progressBar.setVisibility(visibility);
        if (visibility== View.VISIBLE)
            btnSignup.setText("");
        else btnSignup.setText("Sign in");
    }


}
