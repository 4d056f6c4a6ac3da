/*
 * Resets a forgotten password. The screen collects an email address plus a new password entered
 * twice. It checks the input on the device and then posts it in the background to the
 * forgot-password web service. A successful reply carries an OTP. The activity then opens
 * `PasswordVerification`, passing the email, the new password and that OTP. A failed reply shows
 * the server's message as a toast.
 */
package com.meltania.carrygoapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    Button btnDone, btnCancel;
    EditText etEmail, etPass, etConfPass;
    Typeface typeFace, typeFaceBold;
    /**
     * `otp` is written by the background task's `onPostExecute` from the server reply.
     */
    String strEmail, otp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_forgot_password);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPass = (EditText) findViewById(R.id.etPass);
        etConfPass = (EditText) findViewById(R.id.etConfPass);

        typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        ((TextView) findViewById(R.id.tvForgotPassHeader)).setTypeface(typeFaceBold);
        etEmail.setTypeface(typeFace);
        etPass.setTypeface(typeFace);
        etConfPass.setTypeface(typeFace);

        // `getExtras()` is dereferenced directly, so this activity must be started with an extras
        // bundle; a missing "email" key only yields an empty field.
        strEmail = getIntent().getExtras().getString("email", "");
        etEmail.setText(strEmail);

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                strEmail = etEmail.getText().toString();
                // Validation runs only when the field loses focus and is not empty. An invalid
                // address is cleared and the keyboard is requested for the field again.
                if(!hasFocus)
                {
                    if(!strEmail.equalsIgnoreCase(""))
                    {
                        if (!isValidEmail(strEmail)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                            etEmail.setText("");
                            Toast.makeText(getApplicationContext(), "Please enter valid email id", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        /* To restrict the space input from editText */
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any character in the inserted text is whitespace, the whole insertion is
                // rejected, not just the whitespace. Pasting "ab c", for example, inserts nothing.
                // Returning null accepts the text unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        etPass.setFilters(new InputFilter[]{filter});
        etConfPass.setFilters(new InputFilter[]{filter});
        btnDone.setTypeface(typeFaceBold);
        btnCancel.setTypeface(typeFaceBold);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit `|` evaluates all three fields. The checks run in order:
                // any field empty, then the passwords differ, then the password is shorter than 8
                // characters. Only the first failing check is reported.
                if (etEmail.getText().toString().equals("") | etPass.getText().toString().equals("") | etConfPass.getText().toString().equals(""))
                    Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_SHORT).show();
                else if (!etPass.getText().toString().equals(etConfPass.getText().toString()))
                    Toast.makeText(getApplicationContext(), "Password not matched", Toast.LENGTH_SHORT).show();
                else if (etPass.getText().toString().length() < 8) {
                    Toast.makeText(getApplicationContext(), "Minimum 8 characters required in password", Toast.LENGTH_SHORT).show();
                } else {
                    // The confirm-password value is the one sent, which by this point equals the
                    // password field.
                    new HttpAsyncTaskForUpdatePassword(etEmail.getText().toString(), etConfPass.getText().toString(), "0").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://service.example/app/PROD_version2/webservice1.0/forgotpass.php");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * The constructor takes the values and the execution argument takes the URL. The dialog shown
     * in `onPreExecute` blocks input until `onPostExecute` dismisses it.
     */
    private class HttpAsyncTaskForUpdatePassword extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        /**
         * These fields shadow the activity's `strEmail`, so the values passed to
         * `PasswordVerification` are the ones captured when the task was created.
         */
        String strEmail, pass, veri;

        public HttpAsyncTaskForUpdatePassword(String strEmail, String pass, String veri) {
            this.strEmail = strEmail;
            this.pass = pass;
            this.veri = veri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ForgotPassword.this);
            dialog.setMessage("Please wait...");
            // The dialog is not cancellable, so it cannot be dismissed by going back while the
            // request is running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("username", strEmail);
                jsonParam.accumulate("password", pass);
                // The literal "0" is sent for the "verified" key.
                jsonParam.accumulate("verified", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request body holds the password, so only the user name is logged
            Log.e("Sign Up Data: ", "" + strEmail);
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the reply is parsed, so it closes even when parsing
            // fails.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // `getBoolean` throws `JSONException` if "status" is missing. That exception is
                // caught below, and in that case no toast appears and no screen opens.
                if (jsonObj.getBoolean("status")) {
                    otp = jsonObj.getString("otp");

                    Intent intent = new Intent(ForgotPassword.this, PasswordVerification.class);
                    intent.putExtra("email", strEmail);
                    intent.putExtra("pass", pass);
                    intent.putExtra("otp", otp);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("forgot pass Response", result);
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // A null input returns false instead of throwing, and any other input must match the
        // platform's email address pattern in full.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
