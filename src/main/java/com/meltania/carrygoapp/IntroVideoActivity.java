package com.meltania.carrygoapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * First-run intro. The intro video itself is not part of the app, so a plain placeholder is shown
 * for a few seconds (or until Skip). It leads on to the intro pager the first time, and to Login
 * once the pager has been seen; the data URI it was started with is handed on.
 */
public class IntroVideoActivity extends AppCompatActivity {

    /**
     * The placeholder stays up for 3000 milliseconds, which is 3 seconds, unless Skip comes first.
     */
    static final int INTRO_TIME = 3000;
    Handler handler = new Handler();
    /**
     * This is set by the first call to next, so later calls do nothing.
     */
    boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_video);

        Button btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold)));
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                next();
            }
        }, INTRO_TIME);
    }

    void next() {
        // Skip and the timer both call next. Without this guard the second call would start Login
        // or the pager a second time.
        if (done)
            return;
        done = true;
        SharedPreferences prefVP = getSharedPreferences("pref_session_first_time", MODE_PRIVATE);
        Intent i;
        // The flag defaults to false, so the pager is shown until it has been stored as true.
        if (prefVP.getBoolean("pref_first_time_for_vp", false)) {
            i = new Intent(IntroVideoActivity.this, Login.class);
        } else {
            i = new Intent(IntroVideoActivity.this, IntroViewPager.class);
        }
        // The launching data URI is handed on only when present, so the next screen sees the same
        // data this one was started with.
        if (getIntent().getData() != null) {
            i.setData(getIntent().getData());
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timer keeps next from starting a screen after this one is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
