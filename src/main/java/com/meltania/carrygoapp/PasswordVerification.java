/*
 * Drives the password-reset code screen. It takes an email, a new password and the expected
 * one-time code from the launching intent, shows a three-minute countdown, and on a matching typed
 * code posts the new password through a background task before moving to Login. The countdown runs
 * on a CountDownTimer whose ticks decrement the static minutes and seconds fields. When minutes
 * drops to -1 and no code has arrived by SMS, a time-up dialog offers to dial a number shown in
 * it, asking for CALL_PHONE first if needed. recivedSms, reachable through the instance
 * getInstance returns, sets checkOTP so the dialog is suppressed, and puts the code into the input
 * field.
 */
package com.meltania.carrygoapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordVerification extends AppCompatActivity
{
    Button btnVeri;
    TextView tvTimer;
    /**
     * strEmail and strPass come from the intent and go to the update task, otp is the code the
     * typed value must equal, and strVeri holds the last typed code.
     */
    String strEmail, strPass, strVeri,otp;
    ProgressDialog dialog;
    /**
     * Countdown state kept in static fields and reset to 2 minutes 60 seconds in each onCreate;
     * onTick reads and decrements it, and minutes reaching -1 marks expiry.
     */
    public static int seconds;
    public static int minutes;
    Runnable runnable;
    CountDownTimer waitTimer;
    Typeface typeFace, typeFaceBold;
    String TAG="PassVeri";
    /**
     * Set to the current instance in onCreate so getInstance can hand it to code outside the
     * activity.
     */
    static PasswordVerification passwordVerification;
    boolean checkTimeOut;
    static EditText etVeri;
    /**
     * Set by recivedSms; once true, expiry neither cancels the timer nor shows the time-up dialog.
     */
    boolean checkOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_varification);

        PasswordVerification.passwordVerification = this;

        // Starting at 60 seconds makes the first tick only decrement, so after the preset 03:00
        // the display counts 02:59 down to 00:00.
        seconds=60;
        minutes=2;

        checkOTP=false;

        typeFace=Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold=Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        ((TextView)findViewById(R.id.tvSignUpHeader)).setTypeface(typeFaceBold);
        ((TextView)findViewById(R.id.tv)).setTypeface(typeFaceBold);

        Intent intent = getIntent();
        // Missing extras fall back to empty strings; an empty otp is never matched because the
        // click handler rejects empty input first.
        strEmail = intent.getExtras().getString("email", "");
        strPass = intent.getExtras().getString("pass", "");
        otp=intent.getExtras().getString("otp","");


        etVeri=(EditText)findViewById(R.id.etVeri);
        btnVeri=(Button)findViewById(R.id.btnVerify);
        tvTimer=(TextView)findViewById(R.id.tvTimer);

        etVeri.setTypeface(typeFace);
        btnVeri.setTypeface(typeFace);
        tvTimer.setTypeface(typeFace);

        // Stays until the second tick, since the first tick sees seconds == 60 and leaves the text
        // alone.
        tvTimer.setText("03"+":"+"00");

        // 183000 ms at one tick per second covers the 182 ticks the countdown needs: tick 1 takes
        // seconds from 60 to 59, ticks 2 to 61 show 02:59 to 02:00, ticks 62 to 121 show 01:59 to
        // 01:00, ticks 122 to 181 show 00:59 to 00:00 and set minutes to -1, so tick 182 lands in
        // the expiry branch.
        waitTimer=new CountDownTimer(183000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {

                if(minutes!=-1)
                {
                    if(seconds!=60)
                    {
                        // Single-digit seconds get a leading zero, e.g. minutes 1 and seconds 7
                        // show 01:07; minutes stays between 0 and 2 here, so it always gets one.
                        if(seconds<10)
                        {
                            tvTimer.setText("0"+String.valueOf(minutes)+":0"+String.valueOf(seconds));
                        }
                        else
                        {
                            tvTimer.setText("0"+String.valueOf(minutes)+":"+String.valueOf(seconds));
                        }
                    }

                    // At zero the minute boundary is shown, then seconds becomes 60 so the
                    // decrement below leaves 59, e.g. 02:00 is followed by 01:59.
                    if (seconds == 0)
                    {

                        tvTimer.setText("0"+String.valueOf(minutes)+":0"+String.valueOf(seconds));
                        seconds=60;
                        minutes--;
                    }

                    seconds--;
                }
                else
                {
                    // If the code already arrived by SMS this branch does nothing and the timer
                    // keeps ticking idly until its span ends.
                    if(!checkOTP)
                    {
                        // Cancelling and clearing the timer first makes this branch run once, so
                        // only one dialog appears.
                        if(waitTimer!=null)
                        {
                            waitTimer.cancel();
                            waitTimer=null;
                        }
                        showPopup();
                    }
                }

                Log.e("Sec", "sec is "+seconds);
            }

            public void onFinish()
            {

            }
        }.start();

        btnVeri.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                strVeri = etVeri.getText().toString();

                // Empty input is rejected before comparison; a match starts the update with the
                // stored email and new password, anything else only shows a toast.
                if (strVeri.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter The Verification Code", Toast.LENGTH_LONG).show();
                }
                else if (strVeri.equals(otp))
                {
                    new HttpAsyncTaskForUpdatePassword(strEmail, strPass, "1").execute("http://api.example/app/PROD_version2/webservice1.0/forgotpass.php");
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"otp not matched",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    private void showPopup()
    {
        checkTimeOut=true;

        try
        {
            // The dialog's button dials the number text in tvPhone1; any exception while building
            // or showing the dialog is only logged by the catch below, and no dialog appears.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_time_up);
            Button btnDone = (Button) dialog.findViewById(R.id.btnCall);

            TextView tv0=(TextView)dialog.findViewById(R.id.tvPhone0);
            final TextView tv1=(TextView)dialog.findViewById(R.id.tvPhone1);
            TextView tv2=(TextView)dialog.findViewById(R.id.tvPhone2);

            btnDone.setTypeface(typeFaceBold);
            tv0.setTypeface(typeFace);
            tv1.setTypeface(typeFace);
            tv2.setTypeface(typeFace);

            btnDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without CALL_PHONE no call is placed and the permission is requested
                    // instead; the dialog is dismissed on either path.
                    if(checkPermissionForCall())
                    {
                        String strTelNo=tv1.getText().toString();

                        Intent intent = new Intent(Intent.ACTION_CALL);

                        Uri data = Uri.parse("tel:"+strTelNo);
                        intent.setData(data);
                        startActivity(intent);
                    }
                    else
                    {
                        requestPermissionForCall();
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        catch (Exception e)
        {
            Log.e("Error",e.toString());
        }
    }



    /**
     * Posts the email and new password with verified set to "1", and on a true status stops the
     * countdown and returns to Login.
     */
    private class HttpAsyncTaskForUpdatePassword extends AsyncTask<String, Void, String>
    {
        Dialog dialog;
        String strEmail,pass,veri;

        public HttpAsyncTaskForUpdatePassword(String strEmail,String pass,String veri)
        {
            this.strEmail=strEmail;
            this.pass=pass;
            this.veri=veri;
        }

        @Override
        protected String doInBackground(String... urls)
        {

            // If accumulate throws, the exception is only printed and whatever keys were already
            // added are still sent.
            JSONObject jsonParam = new JSONObject();

            try
            {
                jsonParam.accumulate("username", strEmail);
                jsonParam.accumulate("password", pass);
                jsonParam.accumulate("verified", "1");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.e(TAG+"sent Data: ", "" + strEmail);

            // Methods.GET receives the URL and the JSON body; its string result is passed to
            // onPostExecute on the main thread.
            return Methods.GET(urls[0], jsonParam);

        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                // A false status leaves the user on this screen with no message; a response that
                // does not parse goes to the catch below.
                JSONObject jsonObject= new JSONObject(result);

                boolean status=jsonObject.getBoolean("status");

                if(status)
                {
                    // Stopping the timer before leaving keeps onTick from running against the
                    // finishing activity.
                    if(waitTimer!=null)
                    {
                        waitTimer.cancel();
                        waitTimer=null;
                    }
                    Toast.makeText(getApplicationContext(), "Password Updated", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PasswordVerification.this, Login.class));
                    finish();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.e(TAG+"Response", result);
        }
    }

    /**
     * Returns the instance recorded by the latest onCreate, or null if none has run.
     */
    public static PasswordVerification getInstance()
    {
        return PasswordVerification.passwordVerification;
    }

    /**
     * Marks the code as received so expiry stays silent, hides the relPB view and fills the input;
     * the user still presses Verify to submit.
     */
    public void recivedSms(String message)
    {
        checkOTP=true;
        PasswordVerification.this.findViewById(R.id.relPB).setVisibility(View.GONE);
        Log.e(TAG+"BROADCAST", "recivedSms method called \n"+message);

        try
        {
            etVeri.setText(message);
        }
        catch (Exception e)
        {
            Log.e(TAG+"BROADCAST", "method catch called\n" + e.getMessage());
        }
    }

    /**
     * Returns true only when CALL_PHONE is currently granted.
     */
    private boolean checkPermissionForCall()
    {
        boolean granted;

        int result = ContextCompat.checkSelfPermission(PasswordVerification.this,
                Manifest.permission.CALL_PHONE);

        if (result == PackageManager.PERMISSION_GRANTED)
        {
            Log.e("permission", "checkpermission , granted");
            granted=true;
        }
        else
        {
            Log.e("permission" , "checkpermission , denied");
            granted=false;
        }

        return granted;
    }

    /**
     * When the system reports that a rationale should be shown, only a toast pointing to App
     * Settings appears; otherwise the runtime prompt is raised with request code 203.
     */
    public void requestPermissionForCall()
    {
        if(ActivityCompat.shouldShowRequestPermissionRationale(PasswordVerification.this,
                Manifest.permission.CALL_PHONE)){
            Toast.makeText(PasswordVerification.this,
                    "Telephone permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        }
        else{
            ActivityCompat.requestPermissions(PasswordVerification.this,
                    new String[] {Manifest.permission.CALL_PHONE},
                    203);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancelling here stops further onTick calls after the activity is gone, which could
        // otherwise still try to open the time-up dialog.
        if(waitTimer!=null)
        {
            waitTimer.cancel();
            waitTimer=null;
        }
    }
}
