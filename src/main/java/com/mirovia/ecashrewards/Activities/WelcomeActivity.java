/*
 * Shows the intro screen, fading and sliding in the title, description and start button on
 * staggered timers. Tapping start opens Login with a scene transition that ties eight views here
 * to named shared elements.
 */
package com.mirovia.ecashrewards.Activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.mirovia.ecashrewards.R;
import com.mirovia.ecashrewards.databinding.ActivityWelcomeBinding;

public class WelcomeActivity extends AppCompatActivity {

    ActivityWelcomeBinding binder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binder = DataBindingUtil.setContentView(this,R.layout.activity_welcome);


        //load welcome image
        Glide.with(this).load(R.drawable.birds).into(binder.WelcomeImgBirds);

        //animateTitle
        animateTitle(binder.WelcomeTitle,1200);
        //animate desc
        animateDesc(binder.WelcomeDesc, 1200);
        //animate Button btnStart
        animateBtn(binder.WelcomeBtnStart,1000);



        //onClick
        binder.WelcomeBtnStart.setOnClickListener(view->{
            // Each pair tags a view with a transition name; views in Login with matching names
            // animate from these positions instead of appearing fresh.
            startActivity(new Intent(this,Login.class),
                    ActivityOptions.makeSceneTransitionAnimation(this,
                    Pair.create(binder.WelcomeTitle,"welcome"),
                    Pair.create(binder.WelcomeDesc,"desc"),
                    Pair.create(binder.WelcomeImgBirds,"birds"),
                    Pair.create(binder.WelcomeEarth,"earth"),
                    Pair.create(binder.WelcomeCoordinator,"coordinator"),
                    Pair.create(binder.WelcomeLoginContainer,"login"),
                    Pair.create(binder.WelcomeIlstr,"ilstr"),
                    Pair.create(binder.WelcomeTrees,"trees")
            ).toBundle());
        });

    }

    private void animateTitle(TextView view, int duration) {
        view.setAlpha(0.f);
        // Fades the title from invisible to full opacity while moving it from 100 px left of its
        // place back to it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA,0.f, 1.f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X,-100,0f)
        );

        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
    private void animateDesc(TextView view, int duration) {

        // Alpha is zeroed before the delayed start so the text is not briefly visible during the
        // wait.
        view.setAlpha(0.f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA,0.f, .8f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X,-100,0f)
        );

        // Waits half the duration, 600 ms for 1200, so the description follows the title.
        objectAnimator.setStartDelay(duration/2);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
    private void animateBtn(Button button, int duration) {
        // Hidden up front because this animation waits its full delay before the first frame.
        button.setAlpha(0.f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(button,
                PropertyValuesHolder.ofFloat(View.ALPHA,0.f, 1.f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,100,0f)
        );
        // Delay equals the duration: with 1000 it waits 1000 ms, then rises from 100 px below and
        // overshoots slightly before settling.
        objectAnimator.setStartDelay(duration);
        objectAnimator.setInterpolator(new OvershootInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }
}
