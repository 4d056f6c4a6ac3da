/*
 * Drives the sign-up code check. The expected code comes from the launching intent, while the user
 * type and email come from the verification preferences. A matching typed code is confirmed with
 * the server before moving to Login. A three-minute countdown runs as a Handler-posted runnable
 * that re-posts itself each second while no SMS code has arrived, decrementing the static minutes
 * and seconds fields. At expiry it shows a time-up dialog offering to dial a shown number.
 * recivedSms, reachable through getInstance, sets checkOTP, which stops the re-posting and
 * suppresses the dialog, and places the code in the input.
 */
package com.meltania.carrygoapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class SignUpVerification extends Activity
{
    static EditText etVeri;
    /**
     * Static countdown state reset in each onCreate to 2 minutes 60 seconds; the runnable
     * decrements it and treats minutes == -1 as expiry.
     */
    public static int seconds;
    public static int minutes;
    /**
     * Set by recivedSms; once true the runnable stops re-posting and never shows the time-up
     * dialog.
     */
    boolean checkOTP;
    Button btnVeri;
    TextView tvTimer;
    /**
     * strOtp defaults to "" and is never matched, because empty input is rejected before
     * comparison; strVeri is the typed code later sent to the server.
     */
    String strVeri, strEmail, strType, strOtp="";
    /**
     * Progress dialog shared with the verification task, created in onPreExecute and cleared in
     * onPostExecute.
     */
    ProgressDialog dialog;
    Runnable runnable;
    Typeface typeFace, typeFaceBold;
    SharedPreferences prefSignup;
    static SignUpVerification signUpVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_varification);

        signUpVerification=this;

        seconds=60;
        minutes=2;

        checkOTP=false;

        Intent intent = getIntent();

        // Extras may be absent, in which case strOtp stays empty.
        if(intent.getExtras()!=null)
            strOtp = intent.getExtras().getString("otp", "");

        typeFace=Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold=Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        ((TextView)findViewById(R.id.tvSignUpHeader)).setTypeface(typeFaceBold);
        ((TextView)findViewById(R.id.tv)).setTypeface(typeFaceBold);

        etVeri=(EditText)findViewById(R.id.etVeri);
        btnVeri=(Button)findViewById(R.id.btnVerify);
        tvTimer=(TextView)findViewById(R.id.tvTimer);

        etVeri.setTypeface(typeFace);
        btnVeri.setTypeface(typeFace);
        tvTimer.setTypeface(typeFace);

        prefSignup=getSharedPreferences("verification", MODE_PRIVATE);

        // User type and email come from the verification preferences, not the intent, and are
        // empty strings when absent.
        strType=prefSignup.getString("veri_type","");
        strEmail=prefSignup.getString("veri_email","");

        // Stays until the second run, since the first run sees seconds == 60 and only decrements.
        tvTimer.setText("03"+":"+"00");


        final Handler handler = new Handler();
        // Run 1 takes seconds from 60 to 59, runs 2 to 61 show 02:59 to 02:00, two further 60-run
        // minutes reach 00:00 and set minutes to -1, so run 182, about three minutes in, reaches
        // the expiry branch.
        runnable = new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("Called","handler");
                if(minutes!=-1)
                {
                    if(seconds!=60)
                    {
                        // Seconds under ten get a leading zero, e.g. minutes 0 and seconds 5 show
                        // 00:05.
                        if(seconds<10)
                        {
                            tvTimer.setText("0"+String.valueOf(minutes)+":0"+String.valueOf(seconds));
                        }
                        else
                        {
                            tvTimer.setText("0"+String.valueOf(minutes)+":"+String.valueOf(seconds));
                        }
                    }

                    // At zero the boundary is shown, seconds resets to 60 and the decrement below
                    // leaves 59, so 01:00 is followed by 00:59.
                    if (seconds == 0)
                    {

                        tvTimer.setText("0"+String.valueOf(minutes)+":0"+String.valueOf(seconds));
                        seconds=60;
                        minutes--;
                    }

                    seconds--;

                    // Re-posts only while no SMS code has arrived; once checkOTP is true the
                    // display freezes at its last value.
                    if(!checkOTP)
                        handler.postDelayed(runnable, 1000);
                }
                else
                {
                    // This branch never re-posts, so the loop ends here whether or not the dialog
                    // is shown.
                    if(!checkOTP)
                        showPopup();
                }
            }
        };

        // The first run comes one second after onCreate; the Handler is bound to the main thread,
        // so the runnable may update views.
        handler.postDelayed(runnable, 1000);


        btnVeri.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                strVeri = etVeri.getText().toString();

                // Empty input is rejected first; only an exact match with strOtp starts the server
                // call.
                if (strVeri.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter The Verification Code", Toast.LENGTH_LONG).show();
                }
                else if (strVeri.equals(strOtp))
                {
                    new HttpAsyncTaskForVerification().execute("http://api.example/app/PROD_version2/webservice1.0/verifyotp.php");
                }
                else
                {
                    Toast.makeText(SignUpVerification.this,"Incorrect OTP",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void showPopup()
    {
        try
        {
            // This local dialog shadows the ProgressDialog field; any exception while building or
            // showing it is only logged.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_time_up);
            Button btnDone = (Button) dialog.findViewById(R.id.btnCall);

            TextView tv0=(TextView)dialog.findViewById(R.id.tvPhone0);
            final TextView tv1=(TextView)dialog.findViewById(R.id.tvPhone1);
            TextView tv2=(TextView)dialog.findViewById(R.id.tvPhone2);
            TextView tvOr=(TextView)dialog.findViewById(R.id.tvOr);

            btnDone.setTypeface(typeFaceBold);
            tv0.setTypeface(typeFace);
            tv1.setTypeface(typeFace);
            tv2.setTypeface(typeFace);
            tvOr.setTypeface(typeFace);

            btnDone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without CALL_PHONE the permission is requested instead of calling; the
                    // dialog closes on either path.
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

    public static SignUpVerification getInstance()
    {
        return signUpVerification;
    }
    /**
     * Confirms the typed code with the server behind a non-cancelable progress dialog and moves to
     * Login on a true status.
     */
    private class HttpAsyncTaskForVerification extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new ProgressDialog(SignUpVerification.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls)
        {

            // strVeri is read here from the field the click handler set just before starting this
            // task.
            JSONObject jsonParam = new JSONObject();

            try
            {
                jsonParam.accumulate("user_type", strType);
                jsonParam.accumulate("email", strEmail);
                jsonParam.accumulate("otp", strVeri);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.e("City Response Data: ", "" + jsonParam.toString());

            // Methods.GET receives the URL and the JSON body; its string result goes to
            // onPostExecute on the main thread.
            return Methods.GET(urls[0], jsonParam);

        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismissing before parsing closes the progress dialog on every response, including
            // ones that fail to parse.
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }

            JSONObject jsonObject= null;
            try
            {
                jsonObject = new JSONObject(result);
                boolean status=jsonObject.getBoolean("status");
                // The server's message is shown on both paths; only a true status leaves this
                // screen.
                if (status)
                {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(SignUpVerification.this, Login.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Log.e("catch","called");
                Methods methods=new Methods(SignUpVerification.this);
            }
            Log.e("Verification Response", result);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes this activity and Login is then started, so Back always
        // lands on Login.
        super.onBackPressed();

        Intent i = new Intent(SignUpVerification.this, Login.class);
        startActivity(i);
    }


    /**
     * Marks the code as received, hides relPB and fills the input; submitting still needs the
     * Verify button.
     */
    public void recivedSms(String message)
    {
        checkOTP=true;
        SignUpVerification.this.findViewById(R.id.relPB).setVisibility(View.GONE);
        Log.e("BROADCAST", "recivedSms method called \n"+message);

        try
        {
            etVeri.setText(message);
        }
        catch (Exception e)
        {
            Log.e("BROADCAST", "method catch called\n" + e.getMessage());
        }
    }

    /**
     * Returns true only when CALL_PHONE is granted.
     */
    private boolean checkPermissionForCall()
    {
        boolean granted;

        int result = ContextCompat.checkSelfPermission(this,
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
     * When the system reports that a rationale should be shown, only a toast appears; otherwise
     * the runtime prompt is raised with request code 203.
     */
    public void requestPermissionForCall()
    {
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)){
            Toast.makeText(this,
                    "Telephone permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        }
        else{
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.CALL_PHONE},
                    203);
        }
    }
}
