/*
 * Runs the first-launch introduction as a pager of four identical intro fragments, with four dot
 * images tracking the current page. Creating the activity records a first-time flag in shared
 * preferences. It also stores any data URI from the launching intent in a static field. The Start
 * button forwards that URI to `IntroVideoActivity`.
 */
package com.meltania.carrygoapp;

import adapters.CustomAdapterIntroVP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fragments.IntroVPFragment;

import java.util.ArrayList;
import java.util.List;

public class IntroViewPager extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    CustomAdapterIntroVP adapter;
    Button btnStart;
    ImageView imgDot1, imgDot2, imgDot3, imgDot4;
    /**
     * The URI is static, so it is shared across instances of this activity and is read when Start
     * is clicked, not when the button is set up.
     */
    public static Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_viewpager);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroViewPager.this, IntroVideoActivity.class);
                // The URI is forwarded only when the launching intent carried data.
                if (uri != null)
                    intent.setData(uri);
                startActivity(intent);
            }
        });

        SharedPreferences sp = getApplicationContext().getSharedPreferences("pref_session_first_time", Context.MODE_PRIVATE);
        // The flag is set to true on every creation of this activity, not just the first.
        // `commit()` writes it synchronously.
        sp.edit().putBoolean("pref_first_time_for_vp", true).commit();

        // The URI is read after the click listener is registered. That works because the listener
        // reads the static field only when the button is clicked.
        uri = getIntent().getData();

        imgDot1 = (ImageView) findViewById(R.id.imgDot1);
        imgDot2 = (ImageView) findViewById(R.id.imgDot2);
        imgDot3 = (ImageView) findViewById(R.id.imgDot3);
        imgDot4 = (ImageView) findViewById(R.id.imgDot4);

        // The listener is registered before the adapter is set.
        viewPager.addOnPageChangeListener(this);

        // The four fragments must match the four dot images, because `onPageSelected` handles only
        // positions 0 to 3.
        mFragmentList.add(new IntroVPFragment());
        mFragmentList.add(new IntroVPFragment());
        mFragmentList.add(new IntroVPFragment());
        mFragmentList.add(new IntroVPFragment());

        adapter = new CustomAdapterIntroVP(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected", "position is " + position);
        // Each case fills the dot for the selected page and empties the other three. Any position
        // outside 0 to 3 leaves the dots unchanged.
        switch (position)
        {
            case 0:
                imgDot1.setBackgroundResource(R.drawable.filled_circle_drawable);
                imgDot2.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot3.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot4.setBackgroundResource(R.drawable.empty_circle_drawable);
                break;
            case 1:
                imgDot1.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot2.setBackgroundResource(R.drawable.filled_circle_drawable);
                imgDot3.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot4.setBackgroundResource(R.drawable.empty_circle_drawable);
                break;
            case 2:
                imgDot1.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot2.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot3.setBackgroundResource(R.drawable.filled_circle_drawable);
                imgDot4.setBackgroundResource(R.drawable.empty_circle_drawable);
                break;
            case 3:
                imgDot1.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot2.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot3.setBackgroundResource(R.drawable.empty_circle_drawable);
                imgDot4.setBackgroundResource(R.drawable.filled_circle_drawable);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
