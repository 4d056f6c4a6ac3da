/*
 * Checks the two fields on the main thread, then a background task sends them as a JSON body
 * through Methods, and its onPostExecute reads the reply and decides the session type. The
 * listener, the task and showFailed share the pref, typeface and dialog fields. A missing reply
 * and a reply that fails to parse both show the generic error toast. In both cases the stored
 * preferences stay as they were.
 */
package com.meltania.carrygoapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import extras.Constants;
import extras.Methods;
import notifications.MySendService;
import valbevik.admin.FragmentActivityAdmin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password login. A user session fills the "login" preferences the rest of the app reads,
 * registers for push and opens FragmentActivity; an admin session opens FragmentActivityAdmin.
 */
public class Login extends AppCompatActivity {

    EditText etEmail, etPassword;
    Button btnLogin;
    TextView tvForgotPassword, tvSignUp;
    Typeface typeFace, typeFaceBold;
    /**
     * Opened once here and written only by the login task after a successful reply.
     */
    SharedPreferences pref;
    /**
     * Shared by the task's onPreExecute and onPostExecute, and set to null once it is dismissed.
     */
    ProgressDialog dialog;
    String TAG = "Login ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pref = getSharedPreferences("login", MODE_PRIVATE);
        typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);

        etEmail.setTypeface(typeFace);
        etPassword.setTypeface(typeFace);
        btnLogin.setTypeface(typeFaceBold);
        tvForgotPassword.setTypeface(typeFace);
        tvSignUp.setTypeface(typeFace);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so spaces count toward the
                // eight-character minimum; for example "abc 1234" passes at exactly 8 characters.
                String strEmail = etEmail.getText().toString().trim();
                String strPass = etPassword.getText().toString();
                // The checks run in order, so an empty field is reported before a malformed email,
                // and a malformed email before a short password.
                if (strEmail.equals("") || strPass.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
                    Toast.makeText(getApplicationContext(), "Please enter valid email id", Toast.LENGTH_SHORT).show();
                } else if (strPass.length() < 8) {
                    Toast.makeText(getApplicationContext(), "Minimum 8 characters required in password", Toast.LENGTH_SHORT).show();
                } else {
                    // THREAD_POOL_EXECUTOR runs the request on the shared pool instead of queueing
                    // it behind other AsyncTasks on the serial executor.
                    new HttpAsyncTaskForLogin(strEmail, strPass).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_login);
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ForgotPassword.class);
                // Pre-fills the reset screen with whatever email is typed, even an empty or
                // invalid one.
                intent.putExtra("email", etEmail.getText().toString().trim());
                startActivity(intent);
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, SignUpScreen.class));
            }
        });
    }

    /**
     * Shows a modal, title-less dialog with the server's message; Done only dismisses it, so the
     * user stays on the login form.
     */
    private void showFailed(String message) {
        final Dialog dialogFailed = new Dialog(Login.this);
        dialogFailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFailed.setContentView(R.layout.custom_dialog_login_failed);
        Button btnDone = (Button) dialogFailed.findViewById(R.id.btnDone);
        TextView tv = (TextView) dialogFailed.findViewById(R.id.tvFailed);
        btnDone.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText(message);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFailed.dismiss();
            }
        });
        dialogFailed.show();
    }

    /**
     * Reads the device id for push registration. Without the phone-state permission, the
     * SecurityException is logged and null is returned, so the service then receives a null imei
     * extra.
     */
    private String getImei() {
        try {
            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return mngr.getDeviceId();
        } catch (SecurityException e) {
            Log.e(TAG, "imei not readable " + e.toString());
            return null;
        }
    }

    /**
     * Holds the checked credentials; doInBackground sends them, and onPostExecute acts on the
     * reply on the main thread.
     */
    private class HttpAsyncTaskForLogin extends AsyncTask<String, Void, String> {
        String email, password;

        HttpAsyncTaskForLogin(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, so it covers the form until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(Login.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // accumulate on a fresh object acts like put here, because neither key exists yet.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("username", email);
                jsonParam.accumulate("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Because the body is not null, Methods.request posts the JSON as the request body
            // despite the GET name. It returns null on any non-200 status or I/O error.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch, including the failure ones, so it never
            // outlives the request.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (result == null) {
                // Constructing Methods only shows the generic error toast.
                new Methods(Login.this);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // getBoolean throws if status is missing, which leads to the catch below; a false
                // status shows the server's message instead.
                if (!jsonObj.getBoolean("status")) {
                    showFailed(jsonObj.getString("message"));
                    return;
                }
                SharedPreferences.Editor edit = pref.edit();
                // A missing admin field defaults to "0", which means a normal user; only the exact
                // string "1" selects the admin path.
                if (jsonObj.optString("admin", "0").equals("1")) {
                    edit.putBoolean("session_admin", true);
                    edit.putString("id", jsonObj.getString("id"));
                    edit.putString("email_id", jsonObj.getString("email_id"));
                    // The admin session stores only id, email_id and session_admin, with none of
                    // the user fields or the session flag.
                    edit.commit();
                    startActivity(new Intent(Login.this, FragmentActivityAdmin.class));
                    finish();
                    return;
                }
                // The response names its fields after the preference keys.
                String[] keys = {"id", "user_type", "user_name", "last_name", "mob", "email_id", "image", "city",
                        "state", "city_lat", "city_lng", "wallet", "vehicle_type"};
                // getString throws on any missing key, so a reply that lacks one of these fields
                // stops before commit and nothing is saved.
                for (String key : keys) {
                    edit.putString(key, jsonObj.getString(key));
                }
                // The rate fields are optional; a missing one is saved as "0".
                String[] rates = {"min_charges", "up_to_km", "rs_per_km", "waiting_rs", "min_waiting_rs", "u_to_min"};
                for (String key : rates) {
                    edit.putString(key, jsonObj.optString(key, "0"));
                }
                edit.putString("message", jsonObj.optString("message", "Welcome !"));
                // Every user login resets lang to 0 and sets pref_first_time and session, ready
                // for the screens that read them afterwards.
                edit.putInt("lang", 0);
                edit.putBoolean("pref_first_time", true);
                edit.putBoolean("session", true);
                // One commit writes all fields together, and it is reached only after every
                // required getString has succeeded.
                edit.commit();

                // Push registration runs as a service with the user's ids and the device id, which
                // may be null.
                Intent push = new Intent(Login.this, MySendService.class);
                push.putExtra("email", jsonObj.getString("email_id"));
                push.putExtra("user_id", jsonObj.getString("id"));
                push.putExtra("user_type", jsonObj.getString("user_type"));
                push.putExtra("imei", getImei());
                startService(push);

                startActivity(new Intent(Login.this, FragmentActivity.class));
                // Finishing removes Login from the back stack, so Back from the main screen does
                // not return here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                // Shows the same toast as a missing reply; edits gathered so far are dropped
                // because commit was never reached.
                new Methods(Login.this);
            }
        }
    }
}
