/*
 * Collects sign-up details for a business owner or a customer, checks them and posts them as JSON,
 * with photos and a QR image, to a sign-up endpoint chosen per form. onCreate binds the views and
 * starts a states download. Choosing a state downloads its cities and zip prefixes, and choosing a
 * city sets zipPosition, which the pin checks use. The sign-up button copies every field into the
 * str fields, runs the checks, reads a GPS fix and starts HttpAsyncTaskForSignup, which on success
 * saves the email and type and opens SignUpVerification. The static check field routes a picked or
 * captured picture to one of three image views.
 */
package com.meltania.carrygoapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import extras.Methods;
import extras.MultiSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qr.code.QRCodeEncoder;

import services.GPSTracker;

public class SignUpScreen extends Activity {

    /**
     * Form inputs for every section: personal, vehicle, driver, business and union. All of them
     * are bound in findView and read by getValuesFromEditText, whether or not their section is
     * visible, so hidden sections are still sent with whatever text they hold.
     */
    EditText etName, etLastName, etEmail, etPass, etConfirmPass, etAdd, etPin, etVehicleMake, etVehicleNum, etVehicleValid, etVehicleCapacity, etVehicleAreaReg, etVehicleBusiness, etVehicleBodyType, etVehicleYearOfManufac, etVehicleChasisNo, etVehicleEngineNo, etVehicleFCValidity, etVehicleInsuranceCompany, etVehicleInsurancePolicyNo, etVehicleInsuranceValid, etVehicleAreaWork, etVehicleOwnerAdharNo, etDriverName, etDriverAdharNo, etDriverAdd, etDriverLicenseNo, etDriverLicenseValidUpto, etDriverBadgeNo, etBusinessId, etBusinessName, etBusinessArea, etBusinessRemarks, etUnionId, etUnionName, etUnionAgentId, etUnionArea, etUnionPAN, etUnionBank, etUnionAcNO, etUnionIFSC, etUnionRemarks, etPh;
    EditText spBusinessInterest;
    RadioButton rbBusiness, rbCustomer;
    MultiSpinner spGoodsType;
    RelativeLayout relImageCustomer;
    Spinner etCity, etState, spVehicleType, spUser;
    /**
     * Snapshot strings that getValuesFromEditText copies from the views when the sign-up button is
     * pressed. HttpAsyncTaskForSignup reads them later on both the UI thread and its background
     * thread, so the copy must happen before checkConditions starts the upload. strState, strCity,
     * strCityId and strVehicleType are set by spinner listeners instead, and strPin is also
     * rewritten by the pin focus listener.
     */
    String strLastName, strName, strPass, strConfirmPass, strAdd, strPin, strEmail, strPh, strDate, strState, strCity, strCityId, strVehicleType, strVehicleOwnerAdharNo, strVehicleAreaWork, strVehicleInsuranceValid, strVehicleInsurancePolicyNo, strVehicleInsuranceCompany, strVehicleFCValidity, strVehicleEngineNo, strVehicleChasisNo, strVehicleYearOfManufac, strVehicleBodyType, strGoodsType, strVehicleBusiness, strVehicleAreaReg, strVehicleCapacity, strVehicleValid, strVehicleNum, strVehicleMake, strVehicleCovered, strDriverLicenseValidUpto, strDriverLicenseNo, strDriverAdd, strDriverAdharNo, strDriverName, strDriverBadgeNo, strBusinessId, strBusinessRemarks, strBusinessArea, strBusinessName, strUnionId, strUnionName, strUnionArea, strUnionAgentId, strUnionPAN, strUnionBank, strUnionAcNO, strUnionIFSC, strUnionRemarks, strBusinessInterest;

    /**
     * Request code for the camera capture intent. onActivityResult uses it to tell a capture apart
     * from a gallery pick.
     */
    private static final int CAMERA_PIC_REQUEST = 1111;
    /**
     * Gallery result code checked in onActivityResult. It has the same value as SELECT_FILE, which
     * selectImage passes with the chooser, so a gallery pick lands in the first branch there.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    int SELECT_FILE = 1;
    /**
     * agentIDs holds the comma-joined choice of the agent multi-spinner for the vehicle form and
     * is sent under agent_id.
     */
    String userType, agentIDs;
    /**
     * con and terms are 0/1 flags taken from cbCon and cbTerms and sent as numbers. zipPosition is
     * the index of the selected city, shared by cities, city_id and zipCodeListList.
     */
    int con, terms, zipPosition;
    ImageView imgPhoto, imgProof1, imgCustomer;
    Button btnSignUp;
    /**
     * bitmap_QR holds the QR image made in the sign-up task's onPreExecute. The two proof bitmaps
     * are read from their image views in checkConditions.
     */
    Bitmap bitmap_QR, bitmap_imgPhoto, bitmap_imgProof1, bitmap_drawable;
    LinearLayout linVehicle, linBusiness, linUnion, linImages, linDriver;
    CheckBox cbCon, cbTerms, cbOwner, cbAdult;
    TextView tvEmailError, tvEmailErrorInvalid, tvDOBError, tvPassError, tvMobError, etDate;
    /**
     * Selects the form, the required fields, the endpoint and the request keys. Values 0 to 3
     * match the switch cases in the click handler, getCurrentLocation and HttpAsyncTaskForSignup.
     * The radio listeners set only 2 (business) or 3 (customer), and 2 is the default.
     */
    int user_position;
    ArrayAdapter adapter, adapter_goods, adapter_vtype, adapter_city, adapter_states;
    ArrayList<String> users = new ArrayList<String>();
    ArrayList<String> goods_type = new ArrayList<String>();
    ArrayList<String> vehicle_type = new ArrayList<String>();
    ArrayList<String> states = new ArrayList<String>();
    ArrayList<String> cities = new ArrayList<String>();
    ArrayList<String> city_id = new ArrayList<String>();
    ArrayList<String> agentId = new ArrayList<String>();
    ArrayList<String> zipCode = new ArrayList<String>();
    /**
     * One list of zip entries per city, in the same order as cities and city_id, so index
     * zipPosition addresses the selected city in all three lists.
     */
    ArrayList<ArrayList<String>> zipCodeListList = new ArrayList<ArrayList<String>>();
    GPSTracker location;
    JSONObject jsonParam;
    MultiSpinner multiSpinner;
    double latitude, longitude;
    /**
     * Private preferences file that receives veri_type and veri_email after a successful sign-up.
     */
    SharedPreferences prefSignup;
    /**
     * Base64 JPEG strings built in HttpAsyncTaskForSignup: imageString0 from imgPhoto,
     * imageString1 from imgProof1, imageString4 from imgCustomer and strQR from the QR bitmap.
     */
    String imageString0, imageString1, imageString2, imageString3, imageString4, strQR;
    /**
     * Matches exactly ten ASCII digits and nothing else. For example "9876543210" passes, while
     * "98765 43210" or a nine-digit number fails.
     */
    String regexStr = "^[0-9]{10}$";
    /**
     * Set when the states list finishes loading. Cleared after the first Karnataka city list has
     * moved the city spinner to its preset entry, so later choices by the user are not overridden.
     */
    boolean firstKarnatak;
    /**
     * Shared progress dialog. Each task's onPreExecute replaces it with a new one, and each
     * onPostExecute dismisses whatever it currently holds and sets it to null.
     */
    public ProgressDialog dialog;
    String TAG = "Signup ", user_type, id;
    /**
     * Target of the next picture: 0 means imgPhoto, 1 imgProof1 and 4 imgCustomer. It is static
     * and is set right after callCamera returns. callCamera only shows a chooser or asks for
     * permissions, so the value is in place before any result reaches onActivityResult.
     */
    static int check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces an English-India locale on the base context resources before setContentView, so
        // the layout and its resources are inflated with that configuration rather than the device
        // one.
        String languageToLoad = "en";
        Locale locale = new Locale(languageToLoad, "IN");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.sign_up);

        // Both typefaces come from asset paths stored as string resources. The bold one is used
        // for the header only; findView applies the regular one to the inputs, labels and button.
        Typeface typeFace = Typeface.createFromAsset(this.getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(this.getAssets(), getString(R.string.type_face_bold));
        ((TextView) findViewById(R.id.tvSignUpHeader)).setTypeface(typeFaceBold);

        // findView must run before any listener below is attached, because every listener
        // dereferences the views it binds.
        findView(typeFace);
        Intent intent = getIntent();

        // A caller may pass "name" and "mail" extras; these prefill the first-name and email
        // fields.
        if (intent.getExtras() != null) {
            etName.setText(intent.getStringExtra("name"));
            etEmail.setText(intent.getStringExtra("mail"));
        }
        spGoodsType.setPrompt("Vehicle can handle");

        cbAdult.setText("I hear by certify that I am older than 18 year & performing legitimate business");

        // The tracker is created once here, read in getCurrentLocation when the form is submitted,
        // and stopped in onStop.
        location = new GPSTracker(SignUpScreen.this);

        prefSignup = getSharedPreferences("verification", 0);
        // users feeds the user-type spinner. goods_type feeds the goods multi-spinner and is
        // reloaded by nullFields. vehicle_type feeds the vehicle-type spinner.
        users.add("Union");
        users.add("Business Owner");
        users.add("Customer");
        goods_type.add("glass");
        goods_type.add("cement");
        goods_type.add("plywood");
        goods_type.add("passengers");
        // Entry 0 is a placeholder label. The spinner listener maps position p to the string p +
        // 1, so the placeholder itself yields "1".
        vehicle_type.add("Vehicle Type");
        vehicle_type.add("3 Wheeler");
        vehicle_type.add("Mini");
        vehicle_type.add("Truck 8ft");
        vehicle_type.add("Tata 407");
        vehicle_type.add("Truck 14ft");

        // First link of the location chain. The states task selects a state, that state's listener
        // loads its cities, and the city listener sets zipPosition for the pin checks.
        new HttpAsyncTaskForStates().execute("http://signup.example/app/PROD_version2/webservice1.0/states_list.php");

        bitmap_drawable = BitmapFactory.decodeResource(getApplicationContext().getResources(), android.R.drawable.ic_menu_camera);

        adapter = new ArrayAdapter(getApplicationContext(), R.layout.custom_spinner_item_center, users);
        spUser.setAdapter(adapter);

        // Ticking cbOwner hides the driver section. The same checkbox later decides whether driver
        // name and licence number are required and whether the driver keys are sent, with
        // vowner_is_driver 1 or 0.
        cbOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbOwner.isChecked()) {
                    linDriver.setVisibility(View.GONE);
                } else {
                    linDriver.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial layout matches the business choice: business section and proof images visible,
        // customer photo hidden, user_position 2.
        linUnion.setVisibility(View.GONE);
        linVehicle.setVisibility(View.GONE);
        linBusiness.setVisibility(View.VISIBLE);
        imgProof1.setVisibility(View.VISIBLE);
        linImages.setVisibility(View.VISIBLE);
        relImageCustomer.setVisibility(View.GONE);
        user_position = 2;

        // rbBusiness and rbCustomer are kept in opposite states by hand. CompoundButton fires its
        // listener only when the state actually changes, so checking one button unchecks the
        // other. That button's listener then runs once with isChecked false and reapplies the same
        // layout. As a result nullFields runs twice per switch, and the final layout and
        // user_position agree.
        rbBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    rbCustomer.setChecked(false);
                    // Switching form wipes every input and the proof image, so values typed for
                    // one form are not sent with the other.
                    nullFields();
                    linUnion.setVisibility(View.GONE);
                    linVehicle.setVisibility(View.GONE);
                    linBusiness.setVisibility(View.VISIBLE);
                    // Only the cbAdult label changes with the form. Its checked state is sent as
                    // is_adult "1" or "0" whatever the label says, and nullFields does not untick
                    // it.
                    cbAdult.setText("I hear by certify that I am  older than 18 year & performing legitimate business");
                    imgProof1.setVisibility(View.VISIBLE);
                    linImages.setVisibility(View.VISIBLE);
                    relImageCustomer.setVisibility(View.GONE);
                    user_position = 2;
                    Log.e("User Type", "user type is " + user_position);
                } else {
                    // Reached when rbBusiness is unchecked, which follows from rbCustomer being
                    // checked. It forces rbCustomer on and shows the customer layout with
                    // user_position 3.
                    rbCustomer.setChecked(true);
                    nullFields();
                    linUnion.setVisibility(View.GONE);
                    linVehicle.setVisibility(View.GONE);
                    linBusiness.setVisibility(View.GONE);
                    linImages.setVisibility(View.GONE);
                    cbAdult.setText("I am 18 year older tick");
                    relImageCustomer.setVisibility(View.VISIBLE);
                    user_position = 3;
                    Log.e("User Type", "user type is " + user_position);
                }
            }
        });

        // Mirror of the rbBusiness listener, with the same two layouts. Its business branch does
        // not rewrite the cbAdult label.
        rbCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbBusiness.setChecked(false);
                    nullFields();
                    linUnion.setVisibility(View.GONE);
                    linVehicle.setVisibility(View.GONE);
                    linBusiness.setVisibility(View.GONE);
                    linImages.setVisibility(View.GONE);
                    relImageCustomer.setVisibility(View.VISIBLE);
                    user_position = 3;
                    Log.e("User Type", "user type is " + user_position);
                } else {
                    rbBusiness.setChecked(true);
                    nullFields();
                    linUnion.setVisibility(View.GONE);
                    linVehicle.setVisibility(View.GONE);
                    linBusiness.setVisibility(View.VISIBLE);
                    imgProof1.setVisibility(View.VISIBLE);
                    linImages.setVisibility(View.VISIBLE);
                    relImageCustomer.setVisibility(View.GONE);
                    user_position = 2;
                    Log.e("User Type", "user type is " + user_position);
                }
            }
        });

        // Vehicle type is sent as a 1-based position string rather than the label.
        adapter_vtype = new ArrayAdapter(getApplicationContext(), R.layout.custom_spinner_item, vehicle_type);
        spVehicleType.setAdapter(adapter_vtype);
        spVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The typeface step is wrapped so that a missing row view or text1 child cannot
                // throw out of the listener. The position is still recorded below.
                try {
                    TextView tv = (TextView) view.findViewById(R.id.text1);
                    tv.setTypeface(typeFace);
                } catch (NullPointerException n) {

                }
                // For example "3 Wheeler" at position 1 becomes "2", and the placeholder at
                // position 0 becomes "1".
                strVehicleType = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter_goods = new ArrayAdapter(getApplicationContext(), R.layout.custom_spinner_item, goods_type);
        spGoodsType.setItems(goods_type);

        // Rejects the whole inserted chunk if it holds any whitespace. Returning "" replaces the
        // insertion with nothing, while returning null keeps it as typed. Pasting "ab c" therefore
        // inserts nothing, while typing "abc" goes through.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        // Names and passwords cannot contain spaces, whether typed or pasted.
        etName.setFilters(new InputFilter[]{filter});
        etLastName.setFilters(new InputFilter[]{filter});
        etPass.setFilters(new InputFilter[]{filter});
        etConfirmPass.setFilters(new InputFilter[]{filter});

        // Runs on focus gain and loss but validates only on loss. A pin must be six characters,
        // and its first two characters must equal one of the zip entries of the selected city. So
        // "560001" passes only if that city's list contains "56". Any other value, including an
        // empty one, is cleared with a toast.
        etPin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                strPin = etPin.getText().toString();
                if (!hasFocus) {
                    if (strPin.length() == 6) {
                        String bar = String.valueOf(strPin.substring(0, 2));
                        // Relies on zipPosition pointing into the list loaded for the current
                        // state. The city listener keeps the two in step.
                        ArrayList<String> array = zipCodeListList.get(zipPosition);
                        for (int i = 0; i < array.size(); i++) {
                            if (bar.equals(array.get(i))) {
                                // A match returns early and leaves the pin as typed.
                                return;
                            }
                        }
                        etPin.setText("");
                        strPin = "";
                        Toast.makeText(SignUpScreen.this, "Please enter proper zip code", Toast.LENGTH_SHORT).show();
                    } else {
                        etPin.setText("");
                        strPin = "";
                        Toast.makeText(SignUpScreen.this, "Please enter proper zip code", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // On focus loss, a password shorter than eight characters is wiped and the shared
        // tvPasswordMatch label explains why. The confirm field's listener writes to the same
        // label.
        etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                strPass = etPass.getText().toString();
                if (!hasFocus) {
                    TextView tv = (TextView) findViewById(R.id.tvPasswordMatch);
                    if (strPass.length() < 8) {
                        etPass.setText("");
                        tv.setText("Minimum 8 characters required");
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Compares the two password fields on focus loss. An empty password clears only the
        // confirm field. A mismatch clears both, so the pair must be retyped. A match hides the
        // label.
        etConfirmPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextView tv = (TextView) findViewById(R.id.tvPasswordMatch);
                    if (etPass.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Password First", Toast.LENGTH_LONG).show();
                        etConfirmPass.setText("");
                    } else if (!etPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                        tv.setText("Password does not match");
                        tv.setVisibility(View.VISIBLE);
                        etPass.setText("");
                        etConfirmPass.setText("");
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // An empty phone is left alone here; the sign-up checks catch it. A non-empty value that
        // fails regexStr is cleared, tvMobError is shown and the soft keyboard is requested for
        // the field.
        etPh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                strPh = etPh.getText().toString();
                if (!hasFocus) {
                    if (!strPh.equalsIgnoreCase("")) {
                        if (!strPh.matches(regexStr)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etPh, InputMethodManager.SHOW_IMPLICIT);
                            etPh.setText("");
                            tvMobError.setVisibility(View.VISIBLE);
                        } else {
                            tvMobError.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Validates with isValidEmail on focus loss. An empty address is left for the sign-up
        // checks. An invalid non-empty one is cleared and tvEmailErrorInvalid is shown; a valid
        // one hides it.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                strEmail = etEmail.getText().toString();
                if (!hasFocus) {

                    if (!strEmail.equalsIgnoreCase("")) {
                        if (!isValidEmail(strEmail)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                            etPh.setText("");
                            etEmail.setText("");
                            tvEmailErrorInvalid.setVisibility(View.VISIBLE);
                        } else {
                            tvEmailErrorInvalid.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Every state selection, including the programmatic one made by the states task, starts a
        // city download for that state. Only spaces are percent-encoded in the query value, so
        // "Tamil Nadu" becomes "Tamil%20Nadu".
        etState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.text1);
                tv.setTypeface(typeFace);

                // strState is also read by the city listener to decide whether the Karnataka
                // preset applies.
                strState = states.get(position);
                new HttpAsyncTaskForCities().execute("http://signup.example/app/PROD_version2/webservice1.0/city.php?city_state=" + (strState.replace(" ", "%20")));
                Log.e(TAG + "State", "http://signup.example/app/PROD_version2/webservice1.0/city.php?city_state=" + (strState.replace(" ", "%20")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps strCity, strCityId and zipPosition on one index. This relies on cities, city_id
        // and zipCodeListList being filled in step by the cities task.
        etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView tv = (TextView) view.findViewById(R.id.text1);
                    tv.setTypeface(typeFace);
                } catch (NullPointerException n) {

                }

                strCity = cities.get(position);
                strCityId = city_id.get(position);
                zipPosition = position;

                // On the first load of Karnataka, preselect the default city
                if (strState.equals("Karnataka")) {
                    // The first callback after the Karnataka list loads moves the spinner to the
                    // entry whose id is "549" and points zipPosition at it. The flag is then
                    // cleared, so the callback for the new index, and any later pick by the user,
                    // just records that city.
                    if (firstKarnatak) {
                        etCity.setSelection(city_id.indexOf("549"));
                        zipPosition = city_id.indexOf("549");
                        firstKarnatak = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Focus and click both open the picker, so a tap works whether or not the field already
        // has focus. getDate's argument names the field the chosen date is written into.
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDate(1);
                }
            }
        });

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(1);
            }
        });

        // Same focus-and-click pattern for the vehicle validity date, picker slot 2.
        etVehicleValid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDate(2);
                }
            }
        });

        etVehicleValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(2);
            }
        });

        // Picker slot 3 fills the FC validity field.
        etVehicleFCValidity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDate(3);
                }
            }
        });

        etVehicleFCValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(3);
            }
        });

        // Picker slot 4 fills the insurance validity field, which the vehicle form requires.
        etVehicleInsuranceValid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDate(4);
                }
            }
        });

        etVehicleInsuranceValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(4);
            }
        });

        // Picker slot 5 fills the driver licence validity field.
        etDriverLicenseValidUpto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDate(5);
                }
            }
        });

        etDriverLicenseValidUpto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate(5);
            }
        });

        // The slot is recorded after callCamera returns; see check for why that ordering works.
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();
                check = 0;
            }
        });

        // Slot 1 routes the picture to the ID proof view, which is uploaded for the business form.
        imgProof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();
                check = 1;
            }
        });

        // Slot 4 routes the picture to the customer photo view, the only image uploaded for the
        // customer form.
        imgCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();
                check = 4;
            }
        });

        // Submission entry point: network check, snapshot, pin rule, flags, then per-form required
        // fields and terms. checkConditions runs the finer checks and ends in getCurrentLocation,
        // which starts the upload.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is read or validated; the else branch only shows a
                // dialog.
                if (isNetworkAvailable()) {
                    // Must run first, because every check below reads the str snapshot rather than
                    // the views.
                    getValuesFromEditText();

                    // The pin is optional at submit time: an empty pin skips this block. A
                    // non-empty pin must pass the same six-character and prefix rule as the focus
                    // listener, so "56001", with five characters, is rejected before the prefix is
                    // looked at.
                    if (!strPin.equals("")) {
                        if (strPin.length() == 6) {
                            String bar = String.valueOf(strPin.substring(0, 2));
                            ArrayList<String> array = zipCodeListList.get(zipPosition);
                            Log.e("ZipArrays", "arrayMain is " + zipCodeListList + " size is " + zipCodeListList.size() + " position is " + zipPosition);
                            Log.e("ZipArrays", "array is " + array + " size is " + array.size() + " position is " + zipPosition);
                            for (int i = 0; i < array.size(); i++) {
                                Log.e("ZipArrays", "array is " + array.get(i));
                            }
                            // continu stays true only when no zip entry equals the prefix; in that
                            // case the click ends with a toast.
                            boolean continu = true;
                            for (int i = 0; i < array.size(); i++) {
                                if (bar.equals(array.get(i))) {
                                    continu = false;
                                    break;
                                }
                            }
                            if (continu) {
                                Toast.makeText(SignUpScreen.this, "Please enter proper zip code", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(SignUpScreen.this, "Please enter proper zip code", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // strVehicleCovered feeds the vehicle QR text. con, set in case 1 from the
                    // same checkbox, feeds the vcovered request key.
                    if (cbCon.isChecked()) {
                        strVehicleCovered = "1";
                    } else {
                        strVehicleCovered = "0";
                    }

                    // terms is sent as terms_accepted. Every form also refuses to continue while
                    // cbTerms is unticked.
                    if (cbTerms.isChecked()) {
                        terms = 1;
                    } else {
                        terms = 0;
                    }

                    // Each case tests its required fields with the non-short-circuit |, so every
                    // equalsIgnoreCase call runs. It then requires cbTerms before calling
                    // checkConditions. Case 0 requires name, password, email, phone and confirm
                    // password.
                    switch (user_position) {
                        case 0:
                            if (strName.equalsIgnoreCase("") | strPass.equalsIgnoreCase("") | strEmail.equalsIgnoreCase("") | strPh.equalsIgnoreCase("") | strConfirmPass.equalsIgnoreCase("")) {
                                Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG).show();
                            } else {
                                if (cbTerms.isChecked()) {
                                    checkConditions();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 1:
                            // Case 1 reads the agent and goods choices as strings from the two
                            // multi-spinners before validating.
                            agentIDs = multiSpinner.getSelectedItemsAsString();

                            strGoodsType = spGoodsType.getSelectedItemsAsString();

                            if (cbCon.isChecked()) {
                                con = 1;
                            } else {
                                con = 0;
                            }
                            // Besides the common fields, the vehicle form requires vehicle number,
                            // body type and insurance validity.
                            if (strName.equalsIgnoreCase("") | strPass.equalsIgnoreCase("") | strEmail.equalsIgnoreCase("") | strPh.equalsIgnoreCase("") | strConfirmPass.equalsIgnoreCase("") | strVehicleNum.equalsIgnoreCase("") | strVehicleBodyType.equalsIgnoreCase("") | strVehicleInsuranceValid.equalsIgnoreCase("") | strVehicleType.equalsIgnoreCase("Vehicle Type")) {
                                Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG).show();
                            } else {
                                // If the owner is not the driver, driver name and licence number
                                // are also required.
                                if (!cbOwner.isChecked()) {
                                    if (strDriverName.equalsIgnoreCase("") | strDriverLicenseNo.equalsIgnoreCase("")) {
                                        Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG).show();
                                    } else {
                                        if (cbTerms.isChecked()) {
                                            checkConditions();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    if (cbTerms.isChecked()) {
                                        checkConditions();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            break;
                        case 2:
                            // The business form also requires a business name.
                            if (strName.equalsIgnoreCase("") | strPass.equalsIgnoreCase("") | strEmail.equalsIgnoreCase("") | strPh.equalsIgnoreCase("") | strBusinessName.equalsIgnoreCase("") | strConfirmPass.equalsIgnoreCase("")) {
                                Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG).show();
                            } else {
                                if (cbTerms.isChecked()) {
                                    checkConditions();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 3:
                            if (strName.equalsIgnoreCase("") | strPass.equalsIgnoreCase("") | strEmail.equalsIgnoreCase("") | strPh.equalsIgnoreCase("") | strConfirmPass.equalsIgnoreCase("")) {
                                Toast.makeText(getApplicationContext(), "Please fill all fields", Toast.LENGTH_LONG).show();
                            } else {
                                // Customer form: the two business image views are reset to a plus
                                // icon before checking. For user_position 3 the upload sends
                                // imgCustomer instead of them.
                                imgProof1.setImageResource(android.R.drawable.btn_plus);
                                imgPhoto.setImageResource(android.R.drawable.btn_plus);
                                if (cbTerms.isChecked()) {
                                    checkConditions();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please accept the terms and conditions", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                    }
                } else {

                    // This local dialog shadows the dialog field, so the shared progress dialog is
                    // untouched.
                    final Dialog dialog = new Dialog(SignUpScreen.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG + "LOG1", "called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView btnFailed = (TextView) dialog.findViewById(R.id.tvFailed);
                    btnFailed.setText("Please check your internet connection");
                    Log.e(TAG + "LOG2", "called");
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Log.e(TAG + "LOG3", "called");
                    dialog.show();
                }
            }
        });
    }

    /**
     * Checks camera permission first and storage second, and requests whichever is missing.
     * onRequestPermissionsResult calls back here on a grant, so someone granting both sees the
     * photo chooser after two prompts. When both are already granted, selectImage runs at once.
     */
    private void callCamera() {
        if (checkPermissionForCamera()) {
            if (checkPermissionForWriteExternal()) {
                selectImage();
            } else {
                requestPermissionForWriteExternal();
            }
        } else {
            requestPermissionForCamera();
        }
    }

    /**
     * Grant check for CAMERA only; the result decides whether callCamera requests it.
     */
    private boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG + "permission", "checkpermission , granted");
            return true;
        } else {
            Log.e(TAG + "permission", "checkpermission , denied");
            return false;
        }
    }

    private boolean checkPermissionForWriteExternal() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG + "permission", "checkpermission , granted");
            return true;
        } else {
            Log.e(TAG + "permission", "checkpermission , denied");
            return false;
        }
    }

    /**
     * When the system reports that a rationale should be shown, only a toast appears and no
     * request is made. The chooser then opens only once the permission is granted in settings. The
     * request code routes the answer in onRequestPermissionsResult.
     */
    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA);
        }
    }

    public void requestPermissionForWriteExternal() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL);
        }
    }

    /**
     * Request codes for the two permission prompts, matched in onRequestPermissionsResult.
     */
    private static final int CAMERA = 22;
    private static final int WRITE_EXTERNAL = 24;

    /**
     * Copies every view's current text into the matching str field in one pass, visible or not.
     * Hidden sections are sent as whatever they hold, normally empty after nullFields.
     */
    private void getValuesFromEditText() {
        strName = etName.getText().toString();
        strLastName = etLastName.getText().toString();
        strPass = etPass.getText().toString();
        strConfirmPass = etConfirmPass.getText().toString();
        strDate = etDate.getText().toString();
        strEmail = etEmail.getText().toString();
        strPh = etPh.getText().toString();
        strPin = etPin.getText().toString();
        strAdd = etAdd.getText().toString();
        strVehicleMake = etVehicleMake.getText().toString();
        strVehicleNum = etVehicleNum.getText().toString();
        strVehicleValid = etVehicleValid.getText().toString();
        strVehicleCapacity = etVehicleCapacity.getText().toString();
        strVehicleAreaReg = etVehicleAreaReg.getText().toString();
        strVehicleBusiness = etVehicleBusiness.getText().toString();
        strVehicleBodyType = etVehicleBodyType.getText().toString();
        strVehicleYearOfManufac = etVehicleYearOfManufac.getText().toString();
        strVehicleChasisNo = etVehicleChasisNo.getText().toString();
        strVehicleEngineNo = etVehicleEngineNo.getText().toString();
        strVehicleFCValidity = etVehicleFCValidity.getText().toString();
        strVehicleInsuranceCompany = etVehicleInsuranceCompany.getText().toString();
        strVehicleInsurancePolicyNo = etVehicleInsurancePolicyNo.getText().toString();
        strVehicleInsuranceValid = etVehicleInsuranceValid.getText().toString();
        strVehicleAreaWork = etVehicleAreaWork.getText().toString();
        strVehicleOwnerAdharNo = etVehicleOwnerAdharNo.getText().toString();
        strDriverName = etDriverName.getText().toString();
        strDriverAdharNo = etDriverAdharNo.getText().toString();
        strDriverAdd = etDriverAdd.getText().toString();
        strDriverLicenseNo = etDriverLicenseNo.getText().toString();
        strDriverLicenseValidUpto = etDriverLicenseValidUpto.getText().toString();
        strDriverBadgeNo = etDriverBadgeNo.getText().toString();
        strBusinessArea = etBusinessArea.getText().toString();
        strBusinessInterest = spBusinessInterest.getText().toString();
        strBusinessName = etBusinessName.getText().toString();
        strBusinessId = etBusinessId.getText().toString();
        strBusinessRemarks = etBusinessRemarks.getText().toString();
        strUnionArea = etUnionArea.getText().toString();
        strUnionAgentId = etUnionAgentId.getText().toString();
        strUnionName = etUnionName.getText().toString();
        strUnionId = etUnionId.getText().toString();
        strUnionPAN = etUnionPAN.getText().toString();
        strUnionBank = etUnionBank.getText().toString();
        strUnionAcNO = etUnionAcNO.getText().toString();
        strUnionIFSC = etUnionIFSC.getText().toString();
        strUnionRemarks = etUnionRemarks.getText().toString();
    }

    /**
     * A grant re-enters callCamera, which either asks for the next permission or opens the
     * chooser. A denial, or an empty result array from an interrupted request, only logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    callCamera();
                    Log.e(TAG + "permission", "granted camera");
                } else {
                    Log.e(TAG + "permission", "denied camera");
                }
                break;
            case WRITE_EXTERNAL:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    callCamera();
                    Log.e(TAG + "permission", "granted write external");
                } else {
                    Log.e(TAG + "permission", "denied write external");
                }
                break;
        }
    }

    /**
     * Runs after the required-field checks. The first name needs at least two characters, while
     * last name and address are rejected only at exactly one character, so leaving them empty
     * passes. The phone must have exactly ten characters. The DOB rule then applies to every form
     * except user_position 1, and a passing form goes on to getCurrentLocation, which starts the
     * upload.
     */
    private void checkConditions() {

        if (strName.length() <= 1) {
            Toast.makeText(getApplicationContext(), "Single character is not allowed in first name.", Toast.LENGTH_LONG).show();
        } else if (strLastName.length() == 1) {
            Toast.makeText(getApplicationContext(), "Single character is not allowed in last name.", Toast.LENGTH_LONG).show();
        } else if (strAdd.length() == 1) {
            Toast.makeText(getApplicationContext(), "Single character is not allowed in address.", Toast.LENGTH_LONG).show();
        } else if (strPh.length() != 10) {
            Toast.makeText(getApplicationContext(), "Please enter proper mobile no.", Toast.LENGTH_LONG).show();
        } else {
            // With the business layout (customer photo hidden), both image views are read as
            // bitmaps. The cast expects each to hold a BitmapDrawable.
            if (relImageCustomer.getVisibility() == View.GONE) {
                bitmap_imgPhoto = ((BitmapDrawable) imgPhoto.getDrawable()).getBitmap();
                bitmap_imgProof1 = ((BitmapDrawable) imgProof1.getDrawable()).getBitmap();
            }
            if (user_position != 1) {
                // An empty date passes dobdateValidate, so DOB is optional. A filled date that is
                // not more than 18 years back is cleared and tvDOBError is shown.
                if (dobdateValidate(strDate)) {
                    tvEmailErrorInvalid.setVisibility(View.GONE);
                    tvDOBError.setVisibility(View.GONE);
                    tvMobError.setVisibility(View.GONE);
                    tvPassError.setVisibility(View.GONE);
                    getCurrentLocation();
                } else {
                    tvEmailErrorInvalid.setVisibility(View.GONE);
                    tvMobError.setVisibility(View.GONE);
                    tvPassError.setVisibility(View.GONE);
                    etDate.setText("");
                    tvDOBError.setVisibility(View.VISIBLE);
                }
            } else {
                tvEmailErrorInvalid.setVisibility(View.GONE);
                tvMobError.setVisibility(View.GONE);
                tvPassError.setVisibility(View.GONE);
                getCurrentLocation();
            }
        }
    }

    /**
     * Resets the text inputs, unticks the terms and covered boxes, reloads the goods choices and
     * puts the camera icon back on imgProof1. imgPhoto, imgCustomer, cbOwner, cbAdult and the
     * spinners keep their state.
     */
    private void nullFields() {
        etName.setText("");
        etLastName.setText("");
        etPass.setText("");
        etConfirmPass.setText("");
        etAdd.setText("");
        etPh.setText("");
        etEmail.setText("");
        etDate.setText("");
        etPin.setText("");
        etVehicleMake.setText("");
        etVehicleNum.setText("");
        etVehicleValid.setText("");
        etVehicleCapacity.setText("");
        etVehicleAreaReg.setText("");
        etVehicleBusiness.setText("");
        etVehicleBodyType.setText("");
        etVehicleYearOfManufac.setText("");
        etVehicleChasisNo.setText("");
        etVehicleEngineNo.setText("");
        etVehicleFCValidity.setText("");
        etVehicleInsuranceCompany.setText("");
        etVehicleInsurancePolicyNo.setText("");
        etVehicleInsuranceValid.setText("");
        etVehicleAreaWork.setText("");
        etVehicleOwnerAdharNo.setText("");
        etDriverName.setText("");
        etDriverAdharNo.setText("");
        etDriverAdd.setText("");
        etDriverLicenseNo.setText("");
        etDriverLicenseValidUpto.setText("");
        etDriverBadgeNo.setText("");
        etBusinessArea.setText("");
        etBusinessName.setText("");
        etBusinessId.setText("");
        etBusinessRemarks.setText("");
        etUnionId.setText("");
        etUnionName.setText("");
        etUnionAgentId.setText("");
        etUnionArea.setText("");
        etUnionPAN.setText("");
        etUnionBank.setText("");
        etUnionAcNO.setText("");
        etUnionIFSC.setText("");
        etUnionRemarks.setText("");
        spGoodsType.setItems(goods_type);
        cbTerms.setChecked(false);
        cbCon.setChecked(false);
        imgProof1.setImageResource(android.R.drawable.ic_menu_camera);
        // The tag records which placeholder drawable imgProof1 currently shows.
        imgProof1.setTag(android.R.drawable.ic_menu_camera);
    }

    /**
     * Binds every view field by id and applies the regular typeface. The radio buttons, image
     * views and error labels that the onCreate listeners use all come from here.
     */
    private void findView(Typeface typeFace) {
        linVehicle = (LinearLayout) findViewById(R.id.linVehicle);
        linBusiness = (LinearLayout) findViewById(R.id.linBusiness);
        linUnion = (LinearLayout) findViewById(R.id.linUnion);
        linImages = (LinearLayout) findViewById(R.id.linImages);
        linDriver = (LinearLayout) findViewById(R.id.linDriver);
        rbBusiness = (RadioButton) findViewById(R.id.rbEnglish);
        rbCustomer = (RadioButton) findViewById(R.id.rbKannada);

        relImageCustomer = (RelativeLayout) findViewById(R.id.relImage);
        spUser = (Spinner) findViewById(R.id.spUserType);

        etName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etPass = (EditText) findViewById(R.id.etPassword);
        etConfirmPass = (EditText) findViewById(R.id.etPasswordConfirm);
        etAdd = (EditText) findViewById(R.id.etAdd);
        etPh = (EditText) findViewById(R.id.etPh);
        etEmail = (EditText) findViewById(R.id.etEmail);
        // etDate is a TextView, so its text comes from the date picker rather than typing.
        etDate = (TextView) findViewById(R.id.etDate);
        etPin = (EditText) findViewById(R.id.etPincode);

        etName.setTypeface(typeFace);
        etLastName.setTypeface(typeFace);
        etPass.setTypeface(typeFace);
        etConfirmPass.setTypeface(typeFace);
        etAdd.setTypeface(typeFace);
        etPh.setTypeface(typeFace);
        etEmail.setTypeface(typeFace);
        etDate.setTypeface(typeFace);
        etPin.setTypeface(typeFace);

        etState = (Spinner) findViewById(R.id.etState);
        etCity = (Spinner) findViewById(R.id.etCity);

        etVehicleMake = (EditText) findViewById(R.id.etVehicleMake);
        etVehicleNum = (EditText) findViewById(R.id.etVehicleNumber);
        etVehicleValid = (EditText) findViewById(R.id.etVehicleValid);
        etVehicleCapacity = (EditText) findViewById(R.id.etVehicleCapacity);
        etVehicleAreaReg = (EditText) findViewById(R.id.etVehicleAreaReg);
        etVehicleBusiness = (EditText) findViewById(R.id.etVehicleBusiness);
        cbOwner = (CheckBox) findViewById(R.id.cbVehicleOwnerDriver);
        cbAdult = (CheckBox) findViewById(R.id.cbAdult);

        cbOwner.setTypeface(typeFace);
        cbAdult.setTypeface(typeFace);
        etVehicleMake.setTypeface(typeFace);
        etVehicleNum.setTypeface(typeFace);
        etVehicleValid.setTypeface(typeFace);
        etVehicleCapacity.setTypeface(typeFace);
        etVehicleAreaReg.setTypeface(typeFace);
        etVehicleBusiness.setTypeface(typeFace);

        etVehicleBodyType = (EditText) findViewById(R.id.etVehicleBodyType);
        etVehicleYearOfManufac = (EditText) findViewById(R.id.etVehicleYearOfManufac);
        etVehicleChasisNo = (EditText) findViewById(R.id.etVehicleChasisNo);
        etVehicleEngineNo = (EditText) findViewById(R.id.etVehicleEngineNo);
        etVehicleFCValidity = (EditText) findViewById(R.id.etVehicleFCValidity);
        etVehicleInsuranceCompany = (EditText) findViewById(R.id.etVehicleInsuranceCompany);
        etVehicleInsurancePolicyNo = (EditText) findViewById(R.id.etVehicleInsuranceNo);
        etVehicleInsuranceValid = (EditText) findViewById(R.id.etVehicleInsuranceValid);
        etVehicleAreaWork = (EditText) findViewById(R.id.etVehicleAreaWork);
        etVehicleOwnerAdharNo = (EditText) findViewById(R.id.etVehicleOwnerAdharNo);
        etDriverName = (EditText) findViewById(R.id.etDriverName);
        etDriverAdharNo = (EditText) findViewById(R.id.etDriverAdharNo);
        etDriverAdd = (EditText) findViewById(R.id.etDriverAdd);
        etDriverLicenseNo = (EditText) findViewById(R.id.etDriverLicenseNo);
        etDriverLicenseValidUpto = (EditText) findViewById(R.id.etDriverLicenseValid);
        etDriverBadgeNo = (EditText) findViewById(R.id.etDriverBadgeNo);
        spGoodsType = (MultiSpinner) findViewById(R.id.spVehicleGoods);
        spVehicleType = (Spinner) findViewById(R.id.spVehicleType);

        etBusinessId = (EditText) findViewById(R.id.etBusinessId);
        etBusinessName = (EditText) findViewById(R.id.etBusinessName);
        etBusinessArea = (EditText) findViewById(R.id.etBusinessArea);
        etBusinessRemarks = (EditText) findViewById(R.id.etBusinessRemarks);
        // spBusinessInterest is bound as an EditText and its text is sent as business_intrested.
        spBusinessInterest = (EditText) findViewById(R.id.spBusinessInterest);

        etUnionId = (EditText) findViewById(R.id.etUnionId);
        etUnionName = (EditText) findViewById(R.id.etUnionName);
        etUnionArea = (EditText) findViewById(R.id.etUnionArea);
        etUnionAgentId = (EditText) findViewById(R.id.etUnionAgentId);
        etUnionPAN = (EditText) findViewById(R.id.etUnionPAN);
        etUnionBank = (EditText) findViewById(R.id.etUnionBank);
        etUnionAcNO = (EditText) findViewById(R.id.etUnionAcNO);
        etUnionIFSC = (EditText) findViewById(R.id.etUnionIFSC);
        etUnionRemarks = (EditText) findViewById(R.id.etUnionRemarks);

        etVehicleBodyType.setTypeface(typeFace);
        etVehicleYearOfManufac.setTypeface(typeFace);
        etVehicleChasisNo.setTypeface(typeFace);
        etVehicleEngineNo.setTypeface(typeFace);
        etVehicleFCValidity.setTypeface(typeFace);
        etVehicleInsuranceCompany.setTypeface(typeFace);
        etVehicleInsurancePolicyNo.setTypeface(typeFace);
        etVehicleInsuranceValid.setTypeface(typeFace);
        etVehicleAreaWork.setTypeface(typeFace);
        etVehicleOwnerAdharNo.setTypeface(typeFace);
        etDriverName.setTypeface(typeFace);
        etDriverAdharNo.setTypeface(typeFace);
        etDriverAdd.setTypeface(typeFace);
        etDriverLicenseNo.setTypeface(typeFace);
        etDriverLicenseValidUpto.setTypeface(typeFace);
        etDriverBadgeNo.setTypeface(typeFace);

        etBusinessId.setTypeface(typeFace);
        etBusinessName.setTypeface(typeFace);
        etBusinessArea.setTypeface(typeFace);
        etBusinessRemarks.setTypeface(typeFace);
        spBusinessInterest.setTypeface(typeFace);

        etUnionId.setTypeface(typeFace);
        etUnionName.setTypeface(typeFace);
        etUnionArea.setTypeface(typeFace);
        etUnionAgentId.setTypeface(typeFace);
        etUnionPAN.setTypeface(typeFace);
        etUnionBank.setTypeface(typeFace);
        etUnionAcNO.setTypeface(typeFace);
        etUnionIFSC.setTypeface(typeFace);
        etUnionRemarks.setTypeface(typeFace);

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        imgProof1 = (ImageView) findViewById(R.id.etSelectIDProof1);
        imgCustomer = (ImageView) findViewById(R.id.imgCustomer);

        tvEmailError = (TextView) findViewById(R.id.tvEmailError);
        tvEmailErrorInvalid = (TextView) findViewById(R.id.tvEmailErrorInvalid);
        tvDOBError = (TextView) findViewById(R.id.tvDOBError);
        tvPassError = (TextView) findViewById(R.id.tvPasswordError);
        tvMobError = (TextView) findViewById(R.id.tvMobError);
        tvEmailError.setTypeface(typeFace);
        tvEmailErrorInvalid.setTypeface(typeFace);
        tvDOBError.setTypeface(typeFace);
        tvPassError.setTypeface(typeFace);
        tvMobError.setTypeface(typeFace);

        ((TextView) findViewById(R.id.tvTerms)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.tvPhoto1)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.tvPhoto2)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.tvIDProff)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.tvVehicleCov)).setTypeface(typeFace);

        cbTerms = (CheckBox) findViewById(R.id.cbAccept);
        cbCon = (CheckBox) findViewById(R.id.cbCon);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setTypeface(typeFace);
    }

    /**
     * Returns true for an empty string, so a missing date is accepted. Otherwise the text is
     * parsed as year-month-day and must fall strictly before the current moment shifted back 18
     * years; unparseable text returns false. Parsing yields midnight while the limit keeps the
     * current time of day, so a birthday exactly 18 years ago today already passes. Unpadded
     * parts, such as those getDate writes, parse the same way.
     */
    public static boolean dobdateValidate(String p_stringdate) {
        boolean status = true;
        if (!p_stringdate.equals("")) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            Date date1;
            status = false;
            try {
                date1 = simpledateformat.parse(p_stringdate);
                Calendar maxDOB = Calendar.getInstance();
                maxDOB.add(Calendar.YEAR, -18);
                if (date1.before(maxDOB.getTime())) {
                    status = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * getLocation refreshes the tracker before its coordinates are read, so latitude and longitude
     * hold whatever fix the tracker has at submit time. The switch then starts the upload to the
     * endpoint for the current form. Any other user_position starts nothing.
     */
    public void getCurrentLocation() {
        location.getLocation();

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        switch (user_position) {
            case 0:
                new HttpAsyncTaskForSignup().execute("https://signup.example/app/PROD_version2/webservice1.0/signup_broker.php");
                break;
            case 1:
                new HttpAsyncTaskForSignup().execute("https://signup.example/app/PROD_version2/webservice1.0/signup_vehicle.php");
                break;
            case 2:
                new HttpAsyncTaskForSignup().execute("https://signup.example/app/PROD_version2/webservice1.0/signup_business.php");
                break;
            case 3:
                new HttpAsyncTaskForSignup().execute("https://signup.example/app/PROD_version2/webservice1.0/signup_customer.php");
                break;
        }
    }

    /**
     * Offers three choices: capture into a fixed image.jpg under external storage with
     * CAMERA_PIC_REQUEST, pick from the gallery with SELECT_FILE, or dismiss. Items are matched by
     * their labels, so renaming a label means changing both the array and the comparisons.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpScreen.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture writes to this path and onActivityResult reads the same path
                    // back. Each capture overwrites the previous file.
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, CAMERA_PIC_REQUEST);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Gallery branch: requires RESULT_OK and data, resolves the picked URI to a file path through
     * the DATA column and decodes it at full size. Camera branch: decodes the fixed capture file,
     * scaled toward 500 by 250. In both branches check chooses the target view, and any other
     * value of check leaves all views unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // The path is taken from the first row of the query result.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            switch (check) {
                case 0:
                    imgPhoto.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
                case 1:
                    imgProof1.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
                case 4:
                    imgCustomer.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
            }
        } else if (requestCode == CAMERA_PIC_REQUEST) {
            File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
            switch (check) {
                case 0:
                    imgPhoto.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 500, 250));
                    break;
                case 1:
                    imgProof1.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 500, 250));
                    break;
                case 4:
                    imgCustomer.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(), 500, 250));
                    break;
            }
        }
    }

    /**
     * Null is rejected explicitly. Otherwise the whole text must match the platform email pattern,
     * not merely contain an address.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * fieldId chooses the field that receives the date: 1 etDate, 2 etVehicleValid, 3
     * etVehicleFCValidity, 4 etVehicleInsuranceValid, 5 etDriverLicenseValidUpto. Any other id
     * writes nothing. The picker opens on today's date in the default time zone, and back or an
     * outside touch does not dismiss it.
     */
    public void getDate(final int fieldId) {

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                String year1 = String.valueOf(selectedYear);
                // DatePicker months are zero-based, so one is added. Parts are not zero-padded:
                // the fifth day of the first month is written as year-1-5.
                String month1 = String.valueOf(selectedMonth + 1);
                String day1 = String.valueOf(selectedDay);

                switch (fieldId) {
                    case 1:
                        etDate.setText(year1 + "-" + month1 + "-" + day1);
                        break;
                    case 2:
                        etVehicleValid.setText(year1 + "-" + month1 + "-" + day1);
                        break;
                    case 3:
                        etVehicleFCValidity.setText(year1 + "-" + month1 + "-" + day1);
                        break;
                    case 4:
                        etVehicleInsuranceValid.setText(year1 + "-" + month1 + "-" + day1);
                        break;
                    case 5:
                        etDriverLicenseValidUpto.setText(year1 + "-" + month1 + "-" + day1);
                        break;
                }
            }
        };

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());

        DatePickerDialog datePicker = new DatePickerDialog(this, R.style.AppTheme, datePickerListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        datePicker.setCancelable(false);
        datePicker.setTitle("Select the date");

        datePicker.show();

    }

    /**
     * Two-pass decode. The first pass, with inJustDecodeBounds, only fills outWidth and outHeight;
     * the second decodes with the chosen factor and 16-bit RGB_565 pixels. The factor comes from
     * height first and is replaced by the width ratio if the width would still exceed reqWidth.
     * For a 3000-wide, 4000-tall image at 500 by 250, 4000/250 gives 16 and 3000/16 is 187, so 16
     * stays. For 8000 by 300, 300/250 rounds to 1, so 8000/500 gives 16.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (height > reqHeight)
            inSampleSize = Math.round((float) height / (float) reqHeight);

        // Integer width after the height-based reduction. The width ratio is used only when this
        // still exceeds reqWidth.
        int expectedWidth = width / inSampleSize;

        if (expectedWidth > reqWidth)
            inSampleSize = Math.round((float) width / (float) reqWidth);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Cities task. onPreExecute empties the zip lists and doInBackground empties cities and ids.
     * onPostExecute refills all three in one loop, so index i of each refers to the same city.
     * Each city object carries "city_name", "city_id" and a "zip" array whose objects hold
     * "zipcode".
     */
    private class HttpAsyncTaskForCities extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            zipCodeListList.clear();
            dialog = new ProgressDialog(SignUpScreen.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            cities.clear();
            city_id.clear();
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            try {
                // A parse failure is only logged, and the adapter is still rebuilt from whatever
                // cities were added.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    cities.add(jsonObject.getString("city_name"));
                    city_id.add(jsonObject.getString("city_id"));
                    JSONArray arrayZip = jsonObject.getJSONArray("zip");
                    ArrayList<String> array = new ArrayList<>();
                    for (int j = 0; j < arrayZip.length(); j++) {
                        array.add((arrayZip.getJSONObject(j)).getString("zipcode"));
                    }
                    zipCodeListList.add(array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            // A fresh adapter over the refilled cities list replaces the old one, so the spinner
            // shows the new state's cities.
            adapter_city = new ArrayAdapter(getApplicationContext(), R.layout.custom_spinner_item, cities);
            etCity.setAdapter(adapter_city);

            Log.e(TAG + "City Response", result);
        }
    }

    /**
     * Agent task: GETs a JSON array of objects with "union_agentid" and hands the ids to
     * multiSpinner. Ids are appended to agentId without clearing, so running the task twice lists
     * each id twice.
     */
    private class HttpAsyncTaskForAgentID extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SignUpScreen.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    agentId.add(jsonObject.getString("union_agentid"));
                }

                multiSpinner.setItems(agentId);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }
            Log.e(TAG + "Agents Response", result);
        }
    }

    /**
     * States task: fills states from the "city_state" value of each object, then selects the
     * Karnataka entry and sets firstKarnatak so the city listener applies its preset once.
     */
    private class HttpAsyncTaskForStates extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SignUpScreen.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // states is emptied before the download, so a failed response leaves the spinner with
            // no states.
            states.clear();
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    states.add(jsonObject.getString("city_state"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            // The index is taken before the adapter is set and is -1 when no entry is named
            // Karnataka.
            int position = states.indexOf("Karnataka");
            adapter_states = new ArrayAdapter(getApplicationContext(), R.layout.custom_spinner_item, states);
            etState.setAdapter(adapter_states);
            // The flag must be set before setSelection, so the city list loaded for this selection
            // sees it.
            firstKarnatak = true;
            etState.setSelection(position);

            Log.e(TAG + "Signup Response", result);
        }
    }

    /**
     * Sign-up task. onPreExecute, on the UI thread, shows the progress dialog, enables drawing
     * caches on the three image views and encodes the QR image. doInBackground turns the cached
     * view images into base64 JPEGs, builds the request JSON and posts it. onPostExecute reads
     * "status", "otp" and "message" from the reply.
     */
    private class HttpAsyncTaskForSignup extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SignUpScreen.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

            // Caches are built here on the UI thread because doInBackground copies them with
            // Bitmap.createBitmap.
            imgPhoto.setDrawingCacheEnabled(true);
            imgPhoto.buildDrawingCache();
            imgProof1.setDrawingCacheEnabled(true);
            imgProof1.buildDrawingCache();
            imgCustomer.setDrawingCacheEnabled(true);
            imgCustomer.buildDrawingCache();

            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The QR image is three quarters of the shorter screen side: a 1080 by 1920 screen
            // gives 1080 * 3 / 4 = 810 pixels.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            TelephonyManager mngr = (TelephonyManager) SignUpScreen.this.getSystemService(Context.TELEPHONY_SERVICE);
            QRCodeEncoder qrCodeEncoder = null;

            // The QR text is a JSON-shaped string concatenated by hand. "type" equals
            // user_position, followed by the common personal and address fields and then the
            // fields of that form. It repeats most of the request data but not the password.
            switch (user_position) {
                case 0:
                    String userID = "{\"type\":\"0\",\"first_name\":\"" + strName + "\",\"last_name\":\"" + strLastName + "\",\"email\":\"" + strEmail + "\",\"phone\":\"" + strPh + "\",\"dob\":\"" + strDate + "\",\"state\":\"" + strState + "\",\"city\":\"" + strCity + "\",\"address\":\"" + strAdd + "\",\"pin_code\":\"" + strPin + "\",\"union_id\":\"" + strUnionId + "\",\"union_name\":\"" + strUnionName + "\",\"union_area\":\"" + strUnionArea + "\",\"union_agent_id\":\"" + strUnionAgentId + "\",\"union_pan\":\"" + strUnionPAN + "\",\"union_bank\":\"" + strUnionBank + "\",\"union_ac_no\":\"" + strUnionAcNO + "\",\"union_ifsc\":\"" + strUnionIFSC + "\",\"union_remarks\":\"" + strUnionRemarks + "\"}";
                    qrCodeEncoder = new QRCodeEncoder(userID, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

                    break;
                case 1:
                    // Owner-driver vehicles carry v_owner_is_driver "1" and no driver keys.
                    // Otherwise the value is "0" and the d_ driver keys follow.
                    if (cbOwner.isChecked()) {
                        String user1 = "{\"type\":\"1\",\"first_name\":\"" + strName + "\",\"last_name\":\"" + strLastName + "\",\"email\":\"" + strEmail + "\",\"phone\":\"" + strPh + "\",\"dob\":\"" + strDate + "\",\"state\":\"" + strState + "\",\"city\":\"" + strCity + "\",\"address\":\"" + strAdd + "\",\"pin_code\":\"" + strPin + "\",\"vmake\":\"" + strVehicleMake + "\",\"vnum\":\"" + strVehicleNum + "\",\"vtype\":\"" + strVehicleType + "\",\"vvalid\":\"" + strVehicleValid + "\",\"vcap\":\"" + strVehicleCapacity + "\",\"varea\":\"" + strVehicleAreaReg + "\",\"vcovered\":\"" + strVehicleCovered + "\",\"vgoods_type\":\"" + strGoodsType + "\",\"vbusiness_area\":\"" + strVehicleBusiness + "\",\"vbody_type\":\"" + strVehicleBodyType + "\",\"v_year_manu\":\"" + strVehicleYearOfManufac + "\",\"v_chasis\":\"" + strVehicleChasisNo + "\",\"v_engine_no\":\"" + strVehicleEngineNo + "\",\"v_fc_validity\":\"" + strVehicleFCValidity + "\",\"v_insurance_company\":\"" + strVehicleInsuranceCompany + "\",\"v_policy_no\":\"" + strVehicleInsurancePolicyNo + "\",\"v_insurance_valid\":\"" + strVehicleInsuranceValid + "\",\"v_area_work\":\"" + strVehicleAreaWork + "\",\"v_owner_adhar_no\":\"" + strVehicleOwnerAdharNo + "\",\"v_owner_is_driver\":\"1\"}";
                        qrCodeEncoder = new QRCodeEncoder(user1, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
                    } else {
                        String user1 = "{\"type\":\"1\",\"first_name\":\"" + strName + "\",\"last_name\":\"" + strLastName + "\",\"email\":\"" + strEmail + "\",\"phone\":\"" + strPh + "\",\"dob\":\"" + strDate + "\",\"state\":\"" + strState + "\",\"city\":\"" + strCity + "\",\"address\":\"" + strAdd + "\",\"pin_code\":\"" + strPin + "\",\"vmake\":\"" + strVehicleMake + "\",\"vnum\":\"" + strVehicleNum + "\",\"vtype\":\"" + strVehicleType + "\",\"vvalid\":\"" + strVehicleValid + "\",\"vcap\":\"" + strVehicleCapacity + "\",\"varea\":\"" + strVehicleAreaReg + "\",\"vcovered\":\"" + strVehicleCovered + "\",\"vgoods_type\":\"" + strGoodsType + "\",\"vbusiness_area\":\"" + strVehicleBusiness + "\",\"vbody_type\":\"" + strVehicleBodyType + "\",\"v_year_manu\":\"" + strVehicleYearOfManufac + "\",\"v_chasis\":\"" + strVehicleChasisNo + "\",\"v_engine_no\":\"" + strVehicleEngineNo + "\",\"v_fc_validity\":\"" + strVehicleFCValidity + "\",\"v_insurance_company\":\"" + strVehicleInsuranceCompany + "\",\"v_policy_no\":\"" + strVehicleInsurancePolicyNo + "\",\"v_insurance_valid\":\"" + strVehicleInsuranceValid + "\",\"v_area_work\":\"" + strVehicleAreaWork + "\",\"v_owner_adhar_no\":\"" + strVehicleOwnerAdharNo + "\",\"v_owner_is_driver\":\"0\",\"d_name\":\"" + strDriverName + "\",\"d_adhar_no\":\"" + strDriverAdharNo + "\",\"d_add\":\"" + strDriverAdd + "\",\"d_license_no\":\"" + strDriverLicenseNo + "\",\"d_lic_valid\":\"" + strDriverLicenseValidUpto + "\",\"d_badge_no\":\"" + strDriverBadgeNo + "\"}";
                        qrCodeEncoder = new QRCodeEncoder(user1, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
                    }

                    break;
                case 2:
                    String user2 = "{\"type\":\"2\",\"first_name\":\"" + strName + "\",\"last_name\":\"" + strLastName + "\",\"email\":\"" + strEmail + "\",\"phone\":\"" + strPh + "\",\"dob\":\"" + strDate + "\",\"state\":\"" + strState + "\",\"city\":\"" + strCity + "\",\"address\":\"" + strAdd + "\",\"pin_code\":\"" + strPin + "\",\"business_id\":\"" + strBusinessId + "\",\"business_name\":\"" + strBusinessName + "\",\"business_area\":\"" + strBusinessArea + "\",\"business_interest\":\"" + strBusinessInterest + "\",\"business_remarks\":\"" + strBusinessRemarks + "\"}";
                    qrCodeEncoder = new QRCodeEncoder(user2, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

                    break;
                case 3:
                    String user3 = "{\"type\":\"3\",\"first_name\":\"" + strName + "\",\"last_name\":\"" + strLastName + "\",\"email\":\"" + strEmail + "\",\"phone\":\"" + strPh + "\",\"dob\":\"" + strDate + "\",\"state\":\"" + strState + "\",\"city\":\"" + strCity + "\",\"address\":\"" + strAdd + "\",\"pin_code\":\"" + strPin + "\"}";
                    qrCodeEncoder = new QRCodeEncoder(user3, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
                    break;
            }

            // The QR bitmap is JPEG-compressed at quality 50 and base64-encoded into strQR, which
            // doInBackground adds under "qrcode". A WriterException is only printed.
            try {
                bitmap_QR = qrCodeEncoder.encodeAsBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap_QR.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] imageBytes = baos.toByteArray();
                strQR = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                Log.e(TAG + "QR_Bitmap", "length " + strQR.length());
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {

            // Customers (3) upload only imgCustomer; every other form uploads imgPhoto and
            // imgProof1. Each view's cached drawing is copied, compressed as JPEG at quality 50
            // and base64-encoded with Base64.DEFAULT, which inserts line breaks.
            if (user_position != 3) {
                Bitmap bitmap0 = Bitmap.createBitmap(imgPhoto.getDrawingCache());
                ByteArrayOutputStream baos0 = new ByteArrayOutputStream();
                bitmap0.compress(Bitmap.CompressFormat.JPEG, 50, baos0);
                byte[] imageBytes0 = baos0.toByteArray();
                imageString0 = Base64.encodeToString(imageBytes0, Base64.DEFAULT);

                Bitmap bitmap1 = Bitmap.createBitmap(imgProof1.getDrawingCache());
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, baos1);
                byte[] imageBytes1 = baos1.toByteArray();
                imageString1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
            } else {
                Bitmap bitmap4 = Bitmap.createBitmap(imgCustomer.getDrawingCache());
                ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
                bitmap4.compress(Bitmap.CompressFormat.JPEG, 50, baos4);
                byte[] imageBytes4 = baos4.toByteArray();
                imageString4 = Base64.encodeToString(imageBytes4, Base64.DEFAULT);
            }

            // A new JSONObject is built for each request. accumulate behaves like put here because
            // each key is added once. Common keys come first, then is_adult, the images, the
            // form-specific keys and finally qrcode.
            jsonParam = new JSONObject();
            try {

                // Today's date is sent as "date" in yyyy-MM-dd form, zero-padded, unlike the
                // picker dates.
                Calendar now = Calendar.getInstance();
                System.out.println("Current time => " + now.getTime());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String currentdate = df.format(now.getTime());
                jsonParam.accumulate("firstname", strName);
                jsonParam.accumulate("lastname", strLastName);
                jsonParam.accumulate("password", strPass);

                jsonParam.accumulate("dob", strDate);
                jsonParam.accumulate("email", strEmail);
                jsonParam.accumulate("phone", strPh);
                jsonParam.accumulate("address", strAdd);
                jsonParam.accumulate("city", strCity);
                jsonParam.accumulate("state", strState);
                jsonParam.accumulate("pincode", strPin);
                // user_type and terms_accepted are sent as numbers, while is_adult and
                // vowner_is_driver are sent as the strings "1" or "0".
                jsonParam.accumulate("user_type", user_position);
                jsonParam.accumulate("c_lat", latitude);
                jsonParam.accumulate("c_long", longitude);
                // Home and current coordinates both take the single fix read in
                // getCurrentLocation.
                jsonParam.accumulate("h_lat", latitude);
                jsonParam.accumulate("h_long", longitude);
                jsonParam.accumulate("terms_accepted", terms);
                jsonParam.accumulate("date", currentdate);

                if (cbAdult.isChecked()) {
                    jsonParam.accumulate("is_adult", "1");
                } else {
                    jsonParam.accumulate("is_adult", "0");
                }
                // id_proff1 carries the face photo for the business forms but the customer photo
                // for customers, so the same key holds different images depending on user_type.
                if (user_position != 3) {
                    jsonParam.accumulate("id_proff1", imageString0);
                    jsonParam.accumulate("id_proff2", imageString1);
                    jsonParam.accumulate("id_proff3", imageString2);
                    jsonParam.accumulate("id_proff4", imageString3);
                } else {
                    jsonParam.accumulate("id_proff1", imageString4);
                }
                Log.e(TAG + "Log6", "called");
                // Form-specific keys: union details for 0, vehicle details plus optional driver
                // details for 1, business details for 2, and nothing extra for 3.
                switch (user_position) {
                    case 0:
                        jsonParam.accumulate("union_agentid", strUnionAgentId);
                        jsonParam.accumulate("union_area", strUnionArea);
                        jsonParam.accumulate("union_regid", strUnionId);
                        jsonParam.accumulate("union_name", strUnionName);
                        jsonParam.accumulate("union_pan", strUnionPAN);
                        jsonParam.accumulate("union_bank", strUnionBank);
                        jsonParam.accumulate("union_ac_no", strUnionAcNO);
                        jsonParam.accumulate("union_ifsc", strUnionIFSC);
                        jsonParam.accumulate("union_remarks", strUnionRemarks);
                        break;
                    case 1:
                        Log.e(TAG + "VEH vmake", strVehicleMake);
                        Log.e(TAG + "VEH vnum", strVehicleNum);
                        Log.e(TAG + "VEH vvalid", strVehicleValid);
                        Log.e(TAG + "VEH vcapacity", strVehicleCapacity);
                        Log.e(TAG + "VEH vcovered", "" + con);
                        Log.e(TAG + "VEH vtype", strVehicleType);
                        Log.e(TAG + "VEH reg_area", strVehicleAreaReg);
                        Log.e(TAG + "VEH business_area", strVehicleBusiness);
                        Log.e(TAG + "VEH goods_type", strGoodsType);
                        Log.e(TAG + "VEH agent_id", agentIDs);
                        Log.e(TAG + "VEH vbody_type", strVehicleBodyType);
                        Log.e(TAG + "VEH vyear_manufacture", strVehicleYearOfManufac);
                        Log.e(TAG + "VEH vchasis", strVehicleChasisNo);
                        Log.e(TAG + "VEH vengine_no", strVehicleEngineNo);
                        Log.e(TAG + "VEH vfc_validity", strVehicleFCValidity);
                        Log.e(TAG + "VEH vinsurance_company", strVehicleInsuranceCompany);
                        Log.e(TAG + "VEH vpolicy_no", strVehicleInsurancePolicyNo);
                        Log.e(TAG + "VEH vinsurance_valid", strVehicleInsuranceValid);
                        Log.e(TAG + "VEH varea_work", strVehicleAreaWork);
                        Log.e(TAG + "VEH vowner_adhar_no", strVehicleOwnerAdharNo);
                        jsonParam.accumulate("vmake", strVehicleMake);
                        jsonParam.accumulate("vnum", strVehicleNum);
                        jsonParam.accumulate("vvalid", strVehicleValid);
                        jsonParam.accumulate("vcapacity", strVehicleCapacity);
                        jsonParam.accumulate("vcovered", con);
                        jsonParam.accumulate("vtype", strVehicleType);
                        jsonParam.accumulate("reg_area", strVehicleAreaReg);
                        jsonParam.accumulate("business_area", strVehicleBusiness);
                        jsonParam.accumulate("goods_type", strGoodsType);
                        jsonParam.accumulate("agent_id", agentIDs);
                        jsonParam.accumulate("vbody_type", strVehicleBodyType);
                        jsonParam.accumulate("vyear_manufacture", strVehicleYearOfManufac);
                        jsonParam.accumulate("vchasis", strVehicleChasisNo);
                        jsonParam.accumulate("vengine_no", strVehicleEngineNo);
                        jsonParam.accumulate("vfc_validity", strVehicleFCValidity);
                        jsonParam.accumulate("vinsurance_company", strVehicleInsuranceCompany);
                        jsonParam.accumulate("vpolicy_no", strVehicleInsurancePolicyNo);
                        jsonParam.accumulate("vinsurance_valid", strVehicleInsuranceValid);
                        jsonParam.accumulate("varea_work", strVehicleAreaWork);
                        jsonParam.accumulate("vowner_adhar_no", strVehicleOwnerAdharNo);

                        // Mirrors the QR text: driver keys are sent only when the owner is not the
                        // driver.
                        if (cbOwner.isChecked()) {
                            Log.e(TAG + "VEH vowner_is_driver", "1");
                            jsonParam.accumulate("vowner_is_driver", "1");
                        } else {
                            Log.e(TAG + "VEH vownwe_is_driver", "0");
                            Log.e(TAG + "VEH d_name", strDriverName);
                            Log.e(TAG + "VEH d_adhar_no", strDriverAdharNo);
                            Log.e(TAG + "VEH d_add", strDriverAdd);
                            Log.e(TAG + "VEH d_license_no", strDriverLicenseNo);
                            Log.e(TAG + "VEH d_lic_valid", strDriverLicenseValidUpto);
                            Log.e(TAG + "VEH d_badge_no", strDriverBadgeNo);
                            jsonParam.accumulate("vowner_is_driver", "0");
                            jsonParam.accumulate("d_name", strDriverName);
                            jsonParam.accumulate("d_adhar_no", strDriverAdharNo);
                            jsonParam.accumulate("d_add", strDriverAdd);
                            jsonParam.accumulate("d_license_no", strDriverLicenseNo);
                            jsonParam.accumulate("d_lic_valid", strDriverLicenseValidUpto);
                            jsonParam.accumulate("d_badge_no", strDriverBadgeNo);
                        }
                        break;
                    case 2:
                        jsonParam.accumulate("area_intrested", strBusinessArea);
                        jsonParam.accumulate("business_regid", strBusinessId);
                        jsonParam.accumulate("business_intrested", strBusinessInterest);
                        jsonParam.accumulate("business_name", strBusinessName);
                        jsonParam.accumulate("business_remarks", strBusinessRemarks);
                        break;
                    case 3:
                        break;
                }
                jsonParam.accumulate("qrcode", strQR);
                Log.e(TAG + "Log7", "called");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The URL is the one getCurrentLocation chose for the form. The returned string goes
            // to onPostExecute.
            return Methods.POST_SignUp(urls[0], jsonParam);
        }

        /**
         * A reply whose "status" is true saves the user type and email, opens SignUpVerification
         * with the "otp" value and finishes this screen, so back does not return to the filled
         * form. A false status clears email and phone and shows the server "message", with "!"
         * appended, in tvEmailError. Unparseable replies are only logged.
         */
        @Override
        protected void onPostExecute(String result) {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getBoolean("status")) {
                    if (tvEmailError.getVisibility() == View.VISIBLE) {
                        tvEmailError.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Sign Up Successful", Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = prefSignup.edit();
                    editor.putString("veri_type", String.valueOf(user_position));
                    editor.putString("veri_email", strEmail);
                    // commit writes the values synchronously, before the next activity is started.
                    editor.commit();
                    Intent i = new Intent(SignUpScreen.this, SignUpVerification.class);
                    i.putExtra("otp", jsonObj.getString("otp"));
                    startActivity(i);
                    finish();
                } else {
                    etEmail.setText("");
                    etPh.setText("");
                    tvEmailError.setVisibility(View.VISIBLE);
                    tvEmailError.setText(jsonObj.getString("message") + "!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
                Methods method = new Methods(SignUpScreen.this);
            }
            Log.e(TAG + "Signup Response", result);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; missing network info
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stops the GPS tracker whenever the screen leaves view, including after the finish that
     * follows a successful sign-up.
     */
    @Override
    protected void onStop() {
        super.onStop();
        location.stopGPSTracker();
    }

    /**
     * Compares two bitmaps pixel by pixel. Different sizes return false at once, and so does the
     * first differing pixel. Any exception, such as one from a null argument, also returns false.
     * Same-size bitmaps with all pixels equal return true, and the cost grows with width times
     * height.
     */
    boolean imagesAreEqual(Bitmap imageA, Bitmap imageB) {
        boolean ret = true;
        try {
            if ((imageA.getHeight() == imageB.getHeight()) && (imageA.getWidth() == imageB.getWidth())) {

                for (int y = 0; y < imageA.getHeight(); y++) {
                    for (int x = 0; x < imageA.getWidth(); x++) {
                        if (imageA.getPixel(x, y) != imageB.getPixel(x, y)) {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return ret;
    }
}
