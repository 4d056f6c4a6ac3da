/*
 * Splash screen that waits two seconds and then routes by saved state. A user session goes to
 * FragmentActivity and an admin session to FragmentActivityAdmin. Otherwise the user goes to Login
 * when pref_first_time_for_vp is true, or to IntroVideoActivity when it is not, and either target
 * receives any data URI the launch intent carried. onResume and onPause report activation and
 * deactivation to the Facebook app events logger.
 */
package com.meltania.carrygoapp;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;

import valbevik.admin.FragmentActivityAdmin;

public class SessionCheckActivity extends Activity
{
    SharedPreferences pref, prefVP;
    boolean check, check_vp, check_admin;
    Typeface typeFace, typeFaceBold;
    private DevicePolicyManager dpm;
    private ComponentName deviceAdmin;


    String TAG="Version";
    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_check);

        pref = getSharedPreferences("login", MODE_PRIVATE);
        prefVP = getSharedPreferences("pref_session_first_time", MODE_PRIVATE);

        // Both session flags are read once here, before the delay, so routing uses their values at
        // creation; the first-time flag is instead read when the runnable runs.
        check = pref.getBoolean("session", false);
        check_admin = pref.getBoolean("session_admin", false);

        typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));


        Log.e("Kiosk", "SESSION CHECK ACTIVITY STARTED AND KIOSK BEING ON");

        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A user session wins over an admin session when both flags are true.
                if (check)
                {

                    Intent i = new Intent(SessionCheckActivity.this, FragmentActivity.class);
                    startActivity(i);
                    finish();

                }
                else if (check_admin)
                {
                    Intent i = new Intent(SessionCheckActivity.this, FragmentActivityAdmin.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    // The flag defaults to false, so when it has never been stored the user goes
                    // to IntroVideoActivity.
                    if(prefVP.getBoolean("pref_first_time_for_vp",false))
                    {
                        Intent i = new Intent(SessionCheckActivity.this, Login.class);
                        // Copying the launch intent's data passes a link that opened the app on to
                        // the next screen.
                        if(getIntent().getData() != null)
                        {
                            i.setData(getIntent().getData());
                            Log.e("tw",""+getIntent().getData());
                        }
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(SessionCheckActivity.this, IntroVideoActivity.class);
                        if(getIntent().getData() != null)
                        {
                            i.setData(getIntent().getData());
                            Log.e("tw",""+getIntent().getData());
                        }
                        startActivity(i);
                    }
                    finish();
                }

            }
        };

        // The Handler was created on the main thread, so routing runs there after 2000 ms;
        // finish() on each path removes the splash from the back stack.
        handler.postDelayed(runnable, 2000);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with deactivateApp in onPause, so the logger sees when this activity enters and
        // leaves the foreground.
        AppEventsLogger.activateApp(this);
    }

    private void showToast(String msg)
    {
        Toast.makeText(SessionCheckActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }
}
