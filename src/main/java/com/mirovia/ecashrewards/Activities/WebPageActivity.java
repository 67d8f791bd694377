/*
 * Shows one web page in a WebView, taking the address from the "url" extra set by the screen that
 * opened it, and closes with a reverse transition when the back control is tapped.
 */
package com.mirovia.ecashrewards.Activities;

import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.mirovia.ecashrewards.R;

public class WebPageActivity extends AppCompatActivity {

    //layout
    WebView webView;
    CheckBox btnBack;

    //global
    String url = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shared-element transitions are set before super.onCreate so the window has them when
        // content is attached.
        getWindow().setSharedElementEnterTransition(enterTransition());
        getWindow().setSharedElementExitTransition(exitTransition());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        initViews();

        //get url
        url = getIntent().getStringExtra("url");
        //load page
        if (url != null) webView.loadUrl(url);

        //onClick btnBack
        btnBack.setOnClickListener(view->{
            // Plays the exit transition before closing, returning to the opening screen.
            finishAfterTransition();
        });
    }

    //init activity views
    private void initViews(){
        btnBack = findViewById(R.id.Web_back);
        webView = findViewById(R.id.Web_webView);


    }

    private Transition enterTransition(){
        // Slide with no edge argument moves along the bottom edge; the system bar backgrounds are
        // excluded so they stay still.
        Slide slide = new Slide();
        slide.setInterpolator(new DecelerateInterpolator());
        slide.excludeTarget(android.R.id.statusBarBackground,true);
        slide.excludeTarget(android.R.id.navigationBarBackground,true);
        return slide;
    }
    private Transition exitTransition(){
        Slide slide = new Slide();
        slide.setInterpolator(new AccelerateInterpolator());
        slide.excludeTarget(android.R.id.statusBarBackground,true);
        slide.excludeTarget(android.R.id.navigationBarBackground,true);
        return slide;
    }
}
