/*
 * Hosts the app's screens in one container view and swaps fragments into it. The swaps are driven
 * by the static fragCheck id, a navigation drawer and the route status of the signed-in user's
 * active orders. onCreate sets the locale from the stored language and wires the toolbar, drawer
 * and place search. It also starts background requests for the version check, the rate card and
 * the profile picture. onResume routes once per creation to the screen named by the "service"
 * preference. Inner AsyncTask classes post JSON to web services and then update shared
 * preferences, toolbar views and dialogs, while static fields carry state between this activity,
 * its fragments and its tasks.
 */
package com.meltania.carrygoapp;

import adapters.CustomListViewDropLocationsAndGoods;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import drawer.NavDrawerItem;
import drawer.NavDrawerListAdapter;

import expandableListview.ExpandListAdapter;

import extras.Constants;
import extras.Methods;

import fragments.AboutUsFragment;
import fragments.ChooseLocationMapFragment;
import fragments.ContactSupportFragment;
import fragments.DropLocationFragment;
import fragments.GeneratePDFFragment;
import fragments.GoodsDetailFragment;
import fragments.MapFragment;
import fragments.MyOrdersFragment;
import fragments.MyQRCodeFragment;
import fragments.MyWalletFragment;
import fragments.NewOrdersForVehicleFragment;
import fragments.OrderAcceptedFragment;
import fragments.OrderConfirmationFragment;
import fragments.OrderDetailsCustomerCompleteFragment;
import fragments.OrderDetailsCustomerFragment;
import fragments.PaymentOptionsFragment;
import fragments.PaytmPaymentOptionFragment;
import fragments.PlaceOrderFragment;
import fragments.ProfileFragment;
import fragments.ProfileFragmentUpdate;
import fragments.QRDataFragment;
import fragments.RateCardFragment;
import fragments.WalletRechargeFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import notifications.MyGcmListenerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.DistanceCalculationService;
import services.GPSTracker;

public class FragmentActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    public static boolean changeQty = false;
    public static ArrayList<String> drop_distances = new ArrayList<>();
    public static ArrayList<String> drop_amounts = new ArrayList<>();
    public static ArrayList<String> drop_times = new ArrayList<>();
    public static boolean mMapIsTouched = false;
    /**
     * Starts true, and both search controls set it true again before opening the place picker.
     * onActivityResult handles a place result only while it is true and clears it at the end of
     * every call.
     */
    public static boolean autoCompETCalled = true;
    public static String dropEstAmount,dropCartTax,dropCharges,dropCartSubTotal,dropDistance,dropCartId;
    /**
     * Toolbar bar that shows the current order; callTasks makes it visible before each dashboard
     * request.
     */
    public static RelativeLayout linCustomer;
    public static ImageView imgToolbar1, imgToolbar2;
    public static String in_agreement = "";
    /**
     * Static handles to the goods dialog and the driver-details dialog; selectQuantity and
     * driverDetailsPopup replace them with a new Dialog on each call.
     */
    public static Dialog dialog_expandable_list, dialog_order_accepted;
    /**
     * Loaded from assets in onCreate. Being static, the inner tasks and dialogs built later all
     * use the fonts from the most recent creation.
     */
    static Typeface typeFace, typeFaceBold;
    public static boolean amountAdded;
    public static boolean checkTimer;
    public static boolean checkPlaceFrag;
    public static String user_city_check, user_email, user_city,user_type;
    /**
     * Id of the screen the code treats as showing. It picks branches in onActivityResult,
     * onRequestPermissionsResult, onBackPressed and the close and cancel handlers of the driver
     * popup. In this file it is written only here, in callQR and after a successful logout.
     */
    public static int fragCheck = Constants.MAPFRAGMENT;
    static LinearLayout linTbCus;
    public Toolbar toolbar;
    public DrawerLayout mDrawerLayout;
    public LinearLayout relPlaceFrag;
    public TextView autocompleteFragment;
    public Spinner spinner;
    public ListView mDrawerList;
    public ProgressBar progressBarTV;
    public Bitmap bmp;
    public static Timer distance_timer;
    /**
     * Group kept open in the goods list. It is static, so it keeps its value across dialogs and
     * starts at 0.
     */
    static int lastExpandedGroupPosition;
    /**
     * Number of active orders from the last dashboard response, or 0 while a request is pending.
     * All three toolbar click handlers do nothing while it is 0.
     */
    static int count;
    /**
     * 1-based index into jsonArray of the order the toolbar is showing. Entry 0 of that array
     * holds the count, so orders sit at indexes 1 to count.
     */
    public static int check_dashboard = 1;
    /**
     * The "MyPref" store; logoutFromTwitter removes its token keys.
     */
    private static SharedPreferences mSharedPreferences;
    private static final String TAG = "autocomp";
    /**
     * Handles to the named preference files opened in onCreate. pref is the "login" file, holding
     * the profile, language, wallet balance, fast_app flag and cached rate card.
     */
    SharedPreferences pref, prefService, prefCustomer, prefOrderDetails, prefLatest, prefVehicle, prefApp, prefPush, prefOrderID;
    GoogleApiClient mGoogleApiClient;
    /**
     * editor_fast writes the fast_app flag into the "login" file; editor_order_details writes
     * place picks into "order_details".
     */
    SharedPreferences.Editor editor_fast, editor_order_details;
    /**
     * mDrawerTitle is the activity title shown while the drawer is open; mTitle is the screen
     * title restored when it closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Titles from R.array.list_items, indexed like navMenuIcons; getWalletAmount appends the
     * wallet balance to entry 6.
     */
    private String[] navMenuTitles;
    int[] navMenuIcons;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    View view;
    private CallbackManager callbackManager;
    int x, y;
    private String text;
    /**
     * Profile values copied from the "login" preferences in onCreate for the drawer header;
     * qrDetails holds the text of the last scan.
     */
    String user_name, image_path,mob,last_name,qrDetails;
    /**
     * Set by onActivityResult when a scan comes back. onResume then skips its service routing,
     * hands qrDetails to scanQR and clears the flag.
     */
    boolean qrCheck=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress window feature has to be requested before setContentView adds content, or
        // requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // Registers the HockeyApp update check, which onPause unregisters.
        checkForUpdates();
        pref = getSharedPreferences("login", 0);
        Log.e(TAG_MAIN + "lang_FA", "is " + pref.getInt("lang", 100));
        // The GPS tracker starts locating as soon as the activity is created; onStop stops it.
        location = new GPSTracker(FragmentActivity.this);
        location.getLocation();
        // Language code 1 in the "login" preferences selects Kannada for India; any other stored
        // value, or none, selects English for India. The configuration is pushed into the base
        // context's resources before setContentView, so the layout inflates with strings of the
        // chosen language.
        if (pref.getInt("lang", 0) == 1) {
            Log.e(TAG_MAIN + "lang", "if called");
            String languageToLoad = "kn";
            Locale locale = new Locale(languageToLoad, "IN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            Log.e(TAG_MAIN + "lang", "else called");
            String languageToLoad = "en";
            Locale locale = new Locale(languageToLoad, "IN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        setContentView(R.layout.fragment_activity);

        Log.e(TAG_MAIN + "onCreate_ACT", "called");

        try {
            // The query carries the installed versionName. HttpAsyncTaskForVersion reads the
            // server's answer and shows the matching dialog.
            String version_url="http://service.example/app/App_PROD_version2/webservice1.0/chk_version.php?type=0&version="+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+"&vdate=16-06-2017";
            Log.e("URLLL","url is "+version_url);
            new HttpAsyncTaskForVersion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, version_url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // initialize Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed, which ignores them. In this file the client
        // is used only for the Google sign-out after logout.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // initialize Facebook
        FacebookSdk.sdkInitialize(this);
        // Receives the results that onActivityResult forwards from the non-scanner branch.
        callbackManager = CallbackManager.Factory.create();

        //setting boolean to false
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("close", false).commit();
        // The "close" flag is written false just before the distance service starts for user type
        // "1". Logout writes it true just before stopping the service.
        if (pref.getString("user_type", "").equals("1"))
            startService(new Intent(this, DistanceCalculationService.class));

        prefService = getSharedPreferences("service_status", 0);
        prefLatest = getSharedPreferences("latest_order_id", 0);
        prefCustomer = getSharedPreferences("selected_user_customers", 0);
        prefVehicle = getSharedPreferences("selected_user_vehicle", 0);
        prefOrderID = getSharedPreferences("order_id", 0);
        prefPush = getSharedPreferences("push", 0);
        prefApp = getSharedPreferences("opened_or_not", 0);
        prefOrderDetails = getSharedPreferences("order_details", 0);
        // Cached once here; the drawer header below shows the name, surname and phone, and the
        // image path decides which picture is downloaded.
        user_name = pref.getString("user_name", "");
        last_name = pref.getString("last_name", "");
        user_type = pref.getString("user_type", "");
        mob = pref.getString("mob", "");
        image_path = pref.getString("image", "");

        progressBarTV = (ProgressBar) findViewById(R.id.progressBarTV);
        relPlaceFrag = (LinearLayout) findViewById(R.id.relPlaceFrag);
        user_email = pref.getString("email_id", "");
        user_city = pref.getString("city", "");
        // City names are normalized for later checks: "Bangalore" in any case becomes "Bengaluru",
        // "Chennai" stays "Chennai", and every other city, including an empty one, falls back to
        // "Bengaluru".
        if (user_city.equalsIgnoreCase("Bangalore")) {
            user_city_check = "Bengaluru";
        } else if (user_city.equalsIgnoreCase("Chennai")) {
            user_city_check = "Chennai";
        } else {
            user_city_check = "Bengaluru";
        }
        editor_order_details = prefOrderDetails.edit();
        // fast_app=true marks a fresh creation. onResume consumes it once, so its routing block
        // does not run again when the same instance resumes later.
        editor_fast = pref.edit();
        editor_fast.putBoolean("fast_app", true);
        editor_fast.commit();

        // Both fonts come from asset paths named in string resources; a wrong path makes
        // createFromAsset throw during creation.
        typeFace = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode

        // A plain TextView serves as the search box. Tapping it opens the overlay autocomplete
        // activity, and onActivityResult writes the chosen place's name and address back into it.
        autocompleteFragment = (TextView) findViewById(R.id.place_autocomplete_fragment_et);
        autocompleteFragment.setTypeface(typeFace);
        autocompleteFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play Services errors are caught and dropped, so a tap does nothing when the
                // services are missing or outdated.
                try {
                    autoCompETCalled = true;
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(FragmentActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                }
            }
        });

        new AutocompleteFilter.Builder()
                .setTypeFilter(2)
                .build();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        linCustomer = (RelativeLayout) findViewById(R.id.linToolbarCustomer);
        tvTbOrderId = (TextView) findViewById(R.id.tvTbOrderId);
        tvTbOrderId.setTypeface(typeFace);
        tvTbTime = (TextView) findViewById(R.id.tvTbTime);
        tvTbTime.setTypeface(typeFace);
        linTbCus = (LinearLayout) findViewById(R.id.linTbCus);
        // Spinner shown while the dashboard request runs.
        relProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgToolbar1 = (ImageView) findViewById(R.id.imgView1);
        imgToolbar2 = (ImageView) findViewById(R.id.imgView2);

        // The search icon opens the same place picker as the text box, with the same flag set
        // first.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    autoCompETCalled = true;
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .build(FragmentActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                } catch (GooglePlayServicesRepairableException e) {
                    // Indicates that Google Play Services is either not installed or not up to date.
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Indicates that Google Play Services is not available and the problem is not easily
                    // resolvable.

                }
            }
        });

        // Opens the screen for the order currently shown in the toolbar, chosen by
        // "latest_route_status". Statuses 1 and 3 open the confirmation, 2 opens the accepted
        // screen, 4, 5 and 8 open customer order details, and 7 opens the completed details; 6 or
        // any other value opens nothing. Before routing it writes key=100, service_boolean=false
        // and latest_boolean=true into their preference files.
        imgToolbar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 0 means no active order or a dashboard request in flight, so the tap
                // is ignored.
                if(count!=0) {
                    SharedPreferences.Editor edit_customer = prefCustomer.edit();
                    edit_customer.putInt("key", 100);
                    edit_customer.commit();
                    SharedPreferences.Editor edit_service = prefService.edit();
                    edit_service.putBoolean("service_boolean", false);
                    edit_service.commit();
                    SharedPreferences.Editor edit_latest_order = prefLatest.edit();
                    edit_latest_order.putBoolean("latest_boolean", true);
                    edit_latest_order.commit();
                    Log.e(TAG_MAIN + "tag", "order id clicked on is " + prefLatest.getString("latest_order_id", ""));
                    // The status string was stored by the dashboard task or the next-order button,
                    // whichever ran last.
                    switch (prefLatest.getString("latest_route_status", "")) {
                        case "1":
                            try {
                                selectFrag(Constants.ORDERCONFIRM, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "4":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "5":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "2":
                            try {
                                selectFrag(Constants.ORDERACCEPTED, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "7":
                            try {
                                selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "3":
                            try {
                                selectFrag(Constants.ORDERCONFIRM, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "8":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                    }
                }
            }
        });

        // The same routing as the status icon, for taps on the order id and time area of the bar.
        linTbCus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(count!=0) {
                    SharedPreferences.Editor edit_customer = prefCustomer.edit();
                    edit_customer.putInt("key", 100);
                    edit_customer.commit();
                    SharedPreferences.Editor edit_service = prefService.edit();
                    edit_service.putBoolean("service_boolean", false);
                    edit_service.commit();
                    SharedPreferences.Editor edit_latest_order = prefLatest.edit();
                    edit_latest_order.putBoolean("latest_boolean", true);
                    edit_latest_order.commit();
                    Log.e(TAG_MAIN + "tag", "order id clicked on is " + prefLatest.getString("latest_order_id", ""));
                    switch (prefLatest.getString("latest_route_status", "")) {
                        case "1":
                            try {
                                selectFrag(Constants.ORDERCONFIRM, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "4":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "5":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "2":
                            try {
                                selectFrag(Constants.ORDERACCEPTED, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "7":
                            try {
                                selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "3":
                            try {
                                selectFrag(Constants.ORDERCONFIRM, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                        case "8":
                            try {
                                selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            break;
                    }
                }
            }
        });

        // Steps the toolbar to the next active order and wraps around. With count 3 and
        // check_dashboard 1, three taps show entries 2, 3 and then 1, and the last tap resets
        // check_dashboard to 1. The order shown is also stored as the latest order, so the status
        // icon then opens that order's screen.
        imgToolbar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(count!=0) {
                    Log.e(TAG_MAIN + "tag", "count is -->" + count);
                    check_dashboard++;
                    Log.e(TAG_MAIN + "tag", "check_dashboard is -->" + check_dashboard);
                    try {
                        // Entries before the last are read at their own index.
                        if (check_dashboard < count) {
                            Log.e(TAG_MAIN + "tag", "if called");
                            // jsonArray is the field that the dashboard task filled; a missing
                            // entry throws JSONException and is caught below.
                            jsonObject = jsonArray.getJSONObject(check_dashboard);
                            strRouteStatus = jsonObject.getString("route_status");
                            Log.e(TAG_MAIN + "tag", "jsonObject" + jsonObject.toString());
                            tvTbOrderId.setText(getString(R.string.order_id) + " : " + jsonObject.getString("order_id"));
                            tvTbTime.setText(getString(R.string.time) + " : " + jsonObject.getString("date"));
                            SharedPreferences.Editor editor = prefLatest.edit();
                            editor.putString("latest_order_id", jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", getString(R.string.order_id) + " stored is " + jsonObject.getString("order_id"));
                            editor.putString("latest_route_status", strRouteStatus);
                            editor.commit();
                            Log.e(TAG_MAIN + "tag", "route_status -->" + strRouteStatus);
                            Log.e(TAG_MAIN + "tag", "order_id -->" + jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", "date -->" + jsonObject.getString("date"));
                            int status_check = 0;
                            // Turns the route status string into a number. A status outside "1" to
                            // "8" keeps 0 and ends on the default icon.
                            switch (strRouteStatus) {
                                case "1":
                                    status_check = 1;
                                    break;
                                case "2":
                                    status_check = 2;
                                    break;
                                case "3":
                                    status_check = 3;
                                    break;
                                case "4":
                                    status_check = 4;
                                    break;
                                case "5":
                                    status_check = 5;
                                    break;
                                case "6":
                                    status_check = 6;
                                    break;
                                case "7":
                                    status_check = 7;
                                    break;
                                case "8":
                                    status_check = 8;
                                    break;
                            }
                            // Status 6 and unknown statuses show the plain status_1 icon. Statuses
                            // 7 and 8 use status_6_selected and status_7_selected, so icon numbers
                            // run one behind status numbers from 7 on.
                            switch (status_check) {
                                case 1:
                                    imgToolbar1.setImageResource(R.drawable.status_1_selected);
                                    break;
                                case 2:
                                    imgToolbar1.setImageResource(R.drawable.status_2_selected);
                                    break;
                                case 3:
                                    imgToolbar1.setImageResource(R.drawable.status_3_selected);
                                    break;
                                case 4:
                                    imgToolbar1.setImageResource(R.drawable.status_4_selected);
                                    break;
                                case 5:
                                    imgToolbar1.setImageResource(R.drawable.status_5_selected);
                                    break;
                                case 6:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                                case 7:
                                    imgToolbar1.setImageResource(R.drawable.status_6_selected);
                                    break;
                                case 8:
                                    imgToolbar1.setImageResource(R.drawable.status_7_selected);
                                    break;
                                default:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                            }
                        } else if (check_dashboard == count) {
                            Log.e(TAG_MAIN + "tag", "if called");
                            jsonObject = jsonArray.getJSONObject(count);
                            strRouteStatus = jsonObject.getString("route_status");
                            Log.e(TAG_MAIN + "tag", "jsonObject" + jsonObject.toString());
                            tvTbOrderId.setText(getString(R.string.order_id) + " : " + jsonObject.getString("order_id"));
                            tvTbTime.setText(getString(R.string.time) + " : " + jsonObject.getString("date"));
                            SharedPreferences.Editor editor = prefLatest.edit();
                            editor.putString("latest_order_id", jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", "order id stored is " + jsonObject.getString("order_id"));
                            editor.putString("latest_route_status", strRouteStatus);
                            editor.commit();
                            Log.e(TAG_MAIN + "tag", "route_status -->" + strRouteStatus);
                            Log.e(TAG_MAIN + "tag", "order_id -->" + jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", "date -->" + jsonObject.getString("date"));
                            int status_check = 0;
                            switch (strRouteStatus) {
                                case "1":
                                    status_check = 1;
                                    break;
                                case "2":
                                    status_check = 2;
                                    break;
                                case "3":
                                    status_check = 3;
                                    break;
                                case "4":
                                    status_check = 4;
                                    break;
                                case "5":
                                    status_check = 5;
                                    break;
                                case "6":
                                    status_check = 6;
                                    break;
                                case "7":
                                    status_check = 7;
                                    break;
                                case "8":
                                    status_check = 8;
                                    break;
                            }
                            switch (status_check) {
                                case 1:
                                    imgToolbar1.setImageResource(R.drawable.status_1_selected);
                                    break;
                                case 2:
                                    imgToolbar1.setImageResource(R.drawable.status_2_selected);
                                    break;
                                case 3:
                                    imgToolbar1.setImageResource(R.drawable.status_3_selected);
                                    break;
                                case 4:
                                    imgToolbar1.setImageResource(R.drawable.status_4_selected);
                                    break;
                                case 5:
                                    imgToolbar1.setImageResource(R.drawable.status_5_selected);
                                    break;
                                case 6:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                                case 7:
                                    imgToolbar1.setImageResource(R.drawable.status_6_selected);
                                    break;
                                case 8:
                                    imgToolbar1.setImageResource(R.drawable.status_7_selected);
                                    break;
                                default:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                            }
                        } else if (check_dashboard > count) {
                            jsonObject = jsonArray.getJSONObject(1);
                            strRouteStatus = jsonObject.getString("route_status");
                            Log.e(TAG_MAIN + "tag", "jsonObject" + jsonObject.toString());
                            tvTbOrderId.setText(getString(R.string.order_id) + " : " + jsonObject.getString("order_id"));
                            tvTbTime.setText(getString(R.string.time) + " : " + jsonObject.getString("date"));
                            SharedPreferences.Editor editor = prefLatest.edit();
                            editor.putString("latest_order_id", jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", "order id stored is " + jsonObject.getString("order_id"));
                            editor.putString("latest_route_status", strRouteStatus);
                            editor.commit();
                            Log.e(TAG_MAIN + "tag", "route_status -->" + strRouteStatus);
                            Log.e(TAG_MAIN + "tag", "order_id -->" + jsonObject.getString("order_id"));
                            Log.e(TAG_MAIN + "tag", "date -->" + jsonObject.getString("date"));
                            // This branch starts at -1 instead of 0; both values fall through to
                            // the default icon.
                            int status_check = -1;
                            switch (strRouteStatus) {
                                case "1":
                                    status_check = 1;
                                    break;
                                case "2":
                                    status_check = 2;
                                    break;
                                case "3":
                                    status_check = 3;
                                    break;
                                case "4":
                                    status_check = 4;
                                    break;
                                case "5":
                                    status_check = 5;
                                    break;
                                case "6":
                                    status_check = 6;
                                    break;
                                case "7":
                                    status_check = 7;
                                    break;
                                case "8":
                                    status_check = 8;
                                    break;
                            }
                            switch (status_check) {
                                case 1:
                                    imgToolbar1.setImageResource(R.drawable.status_1_selected);
                                    break;
                                case 2:
                                    imgToolbar1.setImageResource(R.drawable.status_2_selected);
                                    break;
                                case 3:
                                    imgToolbar1.setImageResource(R.drawable.status_3_selected);
                                    break;
                                case 4:
                                    imgToolbar1.setImageResource(R.drawable.status_4_selected);
                                    break;
                                case 5:
                                    imgToolbar1.setImageResource(R.drawable.status_5_selected);
                                    break;
                                case 6:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                                case 7:
                                    imgToolbar1.setImageResource(R.drawable.status_6_selected);
                                    break;
                                case 8:
                                    imgToolbar1.setImageResource(R.drawable.status_7_selected);
                                    break;
                                default:
                                    imgToolbar1.setImageResource(R.drawable.status_1);
                                    break;
                            }
                            // Reset so the next tap starts again from entry 2.
                            check_dashboard = 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Both titles start as the activity title; setTitle later changes only mTitle.
        mTitle = mDrawerTitle = getTitle();
        setSupportActionBar(toolbar);
        // Home-as-up together with the drawer toggle below turns the toolbar's home button into
        // the drawer indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        /* load slide menu items */
        navMenuTitles = getResources().getStringArray(R.array.list_items);

        // nav drawer icons
        navMenuIcons = new int[]{R.drawable.icon_home, R.drawable.icon_my_orders, R.drawable.icon_profile,
                R.drawable.icon_qrcode, R.drawable.icon_qrcode, R.drawable.icon_rate_card, R.drawable.icon_wallet,
                R.drawable.icon_about_us, R.drawable.icon_support, R.drawable.icon_help, R.drawable.icon_logout};

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_slide_listview,
                mDrawerList, false);

        // The header is added as a non-selectable row, so drawer list positions shift by one:
        // position 1 is the first menu item. That is why displayView subtracts one when it looks
        // up titles.
        mDrawerList.addHeaderView(header, null, false);

        TextView tv_header = (TextView) header.findViewById(R.id.tvHeaderMessage);
        TextView tv_name = (TextView) header.findViewById(R.id.tvDrawerHeader);
        TextView tv_mob = (TextView) header.findViewById(R.id.tvDrawerMob);
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.type_face_bold));

        tv_header.setTypeface(typefaceBold);
        tv_name.setTypeface(typefaceBold);
        tv_mob.setTypeface(typefaceBold);

        img_profile = (CircleImageView) header.findViewById(R.id.imgProfile);

        // Falls back to "Welcome !" when no message is stored.
        tv_header.setText(pref.getString("message", "Welcome !"));
        tv_name.setText(user_name + " " + last_name);
        tv_mob.setText(mob);

        Log.e(TAG_MAIN + "Image Path", "" + image_path);

        // Picks the fallback picture for a failed download. User type "3" gets the drawer header
        // image, and every other type gets the no-image picture.
        if(user_type.equals("3")) {
            new DownloadImageTask(img_profile,1).execute(image_path);
        }
        else {
            new DownloadImageTask(img_profile,0).execute(image_path);
        }
        // This runs before navDrawerItems exists, so it must use the false branch. That branch
        // only edits the title array from which the items are built next.
        getWalletAmount(false);

        navDrawerItems = new ArrayList<NavDrawerItem>();

        // Eleven items, one for each entry of the title and icon arrays. Because of the header row
        // they sit at list positions 1 to 11.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons[0]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons[1]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons[2]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons[3]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons[4]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons[5]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons[6]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons[7]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], navMenuIcons[8]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], navMenuIcons[9]));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[10], navMenuIcons[10]));

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // The vehicle-type field in the shared header layout is hidden.
        View view = header.findViewById(R.id.tvVType);
        view.setVisibility(View.GONE);

        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);

        // The rate card response is cached in the "login" preferences; the task then shows the
        // first entry on the map screen.
        new HttpAsyncTaskForRateCard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "http://service.example/app/App_PROD_version2/webservice1.0/ratecard.php");

        mDrawerList.setAdapter(adapter);

        // Swaps the toolbar title while the drawer is open and rebuilds the options menu on each
        // open and close.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getSupportActionBar().setTitle(mTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted so it runs after the layout pass, when the toggle can read the
        // drawer's real state; onPostCreate syncs it as well.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // app_boolean tracks whether this activity is in the foreground: false here, true again in
        // onResume.
        SharedPreferences.Editor editor = prefApp.edit();
        editor.putBoolean("app_boolean", false);
        editor.commit();
        // Stops the location updates started in onCreate.
        location.stopGPSTracker();
        Log.e(TAG_MAIN + "ON_STOP_ACT", "CALLEd");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only location and contacts grants trigger work here. Camera, storage and call results
        // are just logged, so the user has to repeat the action that asked for them.
        switch (requestCode) {
            case Constants.PERMISSION_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a location grant, the screen that asked for it is loaded again.
                    // fragCheck values without a case here reload nothing.
                    switch (fragCheck) {
                        case 0:
                            try {
                                selectFrag(Constants.MAPFRAGMENT, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            Log.e(TAG_MAIN + "maap method called", "MAPFRAGMENT");
                            break;
                        case Constants.STARTROUTE:
                            try {
                                selectFrag(Constants.STARTROUTE, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            Log.e(TAG_MAIN + "maap method called", "STARTROUTE");
                            break;
                        case Constants.ORDERPICKUP:
                            try {
                                selectFrag(Constants.ORDERPICKUP, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            Log.e(TAG_MAIN + "maap method called", "ORDERPICKUP");
                            break;
                        case Constants.ORDERDROP:
                            try {
                                selectFrag(Constants.ORDERDROP, null);
                            } catch (NullPointerException e1) {
                                Log.e(TAG_MAIN + "SELECTFRAG Error", e1.toString());
                            }
                            Log.e(TAG_MAIN + "maap method called", "ORDERDROP");
                            break;
                    }
                    Log.e(TAG_MAIN + "permission", "granted PERMISSION_LOCATION");
                } else {
                    Log.e(TAG_MAIN + "permission", "denied PERMISSION_LOCATION");
                }
                return;

            case Constants.PERMISSION_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG_MAIN + "permission", "granted camera");
                } else {
                    Log.e(TAG_MAIN + "permission", "denied camera");
                }
                return;

            case Constants.PERMISSION_CONTACTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A contacts grant matters only while the QR details screen is showing. The
                    // fragment in the container is cast to QRDataFragment and asked to add the
                    // scanned contact.
                    if (fragCheck == Constants.QRDETAILS) {
                        QRDataFragment acClass = (QRDataFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
                        acClass.addToContacts();
                    }
                    Log.e(TAG_MAIN + "permission", "granted PERMISSION_CONTACTS");
                } else {
                    Log.e(TAG_MAIN + "permission", "denied PERMISSION_CONTACTS");
                }
                return;

            case Constants.PERMISSION_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG_MAIN + "permission", "granted write external");
                } else {
                    Log.e(TAG_MAIN + "permission", "denied write external");
                }
                return;

            case Constants.PERMISSION_CALL:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG_MAIN + "permission", "granted PERMISSION_CALL");
                } else {
                    Log.e(TAG_MAIN + "permission", "denied PERMISSION_CALL");
                }
                return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG_MAIN + "onStart_ACT", "called");
    }

    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected; a missing
        // active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Google API connection failures are ignored; the client is used only for sign-out.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        /**
         * Positions arrive with the header row counted, which is the numbering displayView
         * expects.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;

        // Positions count the header row. Positions 0 (not tappable, because the header is not
        // selectable) and 1 both show the map. Position 5 launches the QR scanner, 10 closes the
        // drawer and opens HelpActivity, and 11 asks to log out. Those three leave fragment null,
        // so only the else branch's log runs after them.
        switch (position) {
            case 0:
                fragment = new MapFragment();
                break;
            case 1:
                fragment = new MapFragment();
                break;
            case 2:
                fragment = new MyOrdersFragment();
                break;
            case 3:
                fragment = new ProfileFragment();
                break;
            case 4:
                fragment = new MyQRCodeFragment();
                break;
            case 5:
                callQR();
                break;
            case 6:
                fragment = new RateCardFragment();
                break;
            case 7:
                fragment = new MyWalletFragment();
                break;
            case 8:
                fragment = new AboutUsFragment();
                break;
            case 9:
                fragment = new ContactSupportFragment();
                break;
            case 10:
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case 11:
                logout();
                break;
        }

        // The fragment replaces the container without addToBackStack. Since onBackPressed never
        // calls super, the Back key never pops fragments and navigates by fragCheck instead.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentParentViewGroup, fragment).commit();

            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // Titles are offset by the header row, so position 3 shows navMenuTitles[2]. Position
            // 0 is mapped to entry 0 so the index never becomes -1.
            if(position!=0)
                setTitle(navMenuTitles[position-1]);
            else
                setTitle(navMenuTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            // error in creating fragment
            Log.e(TAG_MAIN + "Admin", "Error in creating fragment");
        }
    }

    public void restoreLauncher() {
    }

    /**
     * Asks for confirmation in a two-button question dialog; only Done goes on to log out.
     */
    private void logout() {
        final Dialog dialog = new Dialog(FragmentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_questions);
        Log.e(TAG_MAIN + "LOG1", "called");

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tv = (TextView) dialog.findViewById(R.id.tvQue);

        btnDone.setTypeface(typeFaceBold);
        btnCancel.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);

        tv.setText(getString(R.string.logout));
        Log.e(TAG_MAIN + "LOG2", "called");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps on Done, in order: dismiss the dialog, set the default-preferences "close"
                // flag true, stop the distance service, then send the logout request. Local
                // session data is cleared only after the server confirms.
                dialog.dismiss();

                //closing the location service
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("close", true).commit();
                stopService(new Intent(getApplicationContext(), DistanceCalculationService.class));
                Log.e(TAG_MAIN + "Location", "FragmentActivity ,close : " + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("close", false));

                new HttpAsyncTaskForLogout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "http://service.example/app/App_PROD_version2/webservice1.0/logout.php");
            }
        });
        Log.e(TAG_MAIN + "LOG3", "called");
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG_MAIN + "onActResult_ACT", "called");
        Log.e("WHICH", "fragment is in activity " + fragCheck);

        // Scanner and camera results are handled only while fragCheck equals MAPFRAGMENT; callQR
        // sets it to that value before starting the scanner.
        if (fragCheck == Constants.MAPFRAGMENT) {
            // 523 is the request code callQR uses for the scanner. The scan text is kept for
            // onResume, which runs after this method and passes it to scanQR.
            if (resultCode == RESULT_OK && requestCode == 523) {
                Log.e(TAG_MAIN + "IF 1", "called");

                qrDetails = data.getStringExtra("SCAN_RESULT");
                qrCheck=true;
                Log.e(TAG_MAIN + "FragmentActivity", "Scan Result : " + data.getStringExtra("SCAN_RESULT"));

            } else if (resultCode == RESULT_OK) {
                bmp = (Bitmap) data.getExtras().get("data");
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (autoCompETCalled) {
            // Place picks come back with PLACE_AUTOCOMPLETE_REQUEST_CODE, which is 1.
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    Log.e(TAG_MAIN + TAG, "activityResult");
                    // Raised so other code can tell that a place was picked from the search box.
                    checkPlaceFrag = true;
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    autocompleteFragment.setText(place.getName() + ", " + place.getAddress());

                    LatLng placeLatLng = place.getLatLng();

                    // The camera for the chosen place uses zoom 17 and a 30 degree tilt.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(placeLatLng).zoom(17.0f).tilt(30.0f).build();
                    // With fragCheck 0 the place is stored as order_clat, order_clong and
                    // order_fadd, and the map screen is moved. On the drop screen the keys get
                    // DropLocationFragment.drop_locations as a suffix, for example order_dlat2
                    // when that count is 2, and that screen's map is moved.
                    if (fragCheck == 0) {
                        Log.e(TAG_MAIN + TAG, "map frag1");

                        editor_order_details.putString("order_clat", String.valueOf(placeLatLng.latitude));
                        editor_order_details.putString("order_clong", String.valueOf(placeLatLng.longitude));
                        editor_order_details.putString("order_fadd", place.getName() + ", " + place.getAddress());
                        editor_order_details.commit();

                        Log.e(TAG_MAIN + TAG, "map frag2");
                        MapFragment.setMap(cameraPosition);
                    } else if (fragCheck == Constants.DROP_LOCATION) {
                        Log.e(TAG_MAIN + TAG, "drop frag1");

                        editor_order_details.putString("order_dlat" + DropLocationFragment.drop_locations, String.valueOf(placeLatLng.latitude));
                        editor_order_details.putString("order_dlong" + DropLocationFragment.drop_locations, String.valueOf(placeLatLng.longitude));
                        editor_order_details.putString("order_tadd" + DropLocationFragment.drop_locations, place.getName() + ", " + place.getAddress());
                        editor_order_details.commit();
                        Log.e(TAG_MAIN + TAG, "drop frag2");
                        DropLocationFragment.setMap(cameraPosition);

                    }

                    Log.i(TAG, "Place: " + place.getName());
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Log.i(TAG, status.getStatusMessage());
                }
            } else {
                Log.e(TAG_MAIN + TAG, "resultCode problem");
            }
        }
        // Cleared after every result, so a later result with request code 1 is not treated as a
        // place unless a search control was tapped again first.
        autoCompETCalled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // putString with null removes the key, so the next creation's onResume reads the default
        // "map".
        SharedPreferences.Editor edit1 = prefService.edit();
        edit1.putString("service", null);
        edit1.commit();
        Log.e(TAG_MAIN + "ON_DESTROY", "CALLED");
    }

    public void selectFrag(int k, Bundle bn) {
        Log.e(TAG_MAIN + "fragment is -->>", "" + k);
        Fragment fr = null;
        // Maps a screen id from Constants to a new fragment instance. Ids with no case of their
        // own, and MAPFRAGMENTRECREATE, get a MapFragment.
        switch (k) {
            case Constants.MAPFRAGMENT:
                fr = new MapFragment();
                break;
            case Constants.PROFILE:
                fr = new ProfileFragment();
                break;
            case Constants.PAYMENTOPTION1:
                fr = new PaytmPaymentOptionFragment();
                break;
            case Constants.MYORDER:
                fr = new MyOrdersFragment();
                break;
            case Constants.PROFILEUPDATE:
                fr = new ProfileFragmentUpdate();
                break;
            case Constants.PLACEORDER:
                fr = new PlaceOrderFragment();
                break;
            case Constants.ORDERCONFIRM:
                fr = new OrderConfirmationFragment();
                break;
            case Constants.ORDERDETAILSCUSTOMER:
                fr = new OrderDetailsCustomerFragment();
                break;
            case Constants.MAPFRAGMENTRECREATE:
                fr = new MapFragment();
                break;
            case Constants.QRDETAILS:
                fr = new QRDataFragment();
                break;
            case Constants.ORDERACCEPTED:
                fr = new OrderAcceptedFragment();
                break;
            case Constants.PAYMENTOPTION_BUTTONS:
                fr = new PaymentOptionsFragment();
                break;
            case Constants.NEWORDERS:
                fr = new NewOrdersForVehicleFragment();
                break;
            case Constants.GENERATEPDF:
                fr = new GeneratePDFFragment();
                break;
            case Constants.ORDERDETAILS_CUS_COMPLETE:
                fr = new OrderDetailsCustomerCompleteFragment();
                break;
            case Constants.CHOOSE_LOCATION:
                fr = new ChooseLocationMapFragment();
                break;
            case Constants.DROP_LOCATION:
                fr = new DropLocationFragment();
                break;
            case Constants.GOODS_DETAILS:
                fr = new GoodsDetailFragment();
                break;
            case Constants.WALLETRECHARGE:
                fr = new WalletRechargeFragment();
                break;
            default:
                fr = new MapFragment();
                break;
        }
        // Arguments are set before the transaction. A null bundle is allowed and leaves the
        // fragment without arguments.
        fr.setArguments(bn);
        fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentParentViewGroup, fr);
        // The commit runs asynchronously, and nothing goes on the back stack. The new fragment
        // replaces whatever the container held.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // The drawer toggle consumes the home button and opens or closes the drawer.
            return true;
        }
        // Handle action bar actions click
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps mTitle in step so that the drawer-close callback restores the latest screen title.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear configuration changes to keep its indicator in step.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers HockeyApp crash reporting on every resume.
        checkForCrashes();
        Log.e(TAG_MAIN + "ON_RESUME_ACT", "CALLED");

        // Marks the activity as in the foreground; onStop clears the flag.
        SharedPreferences.Editor editor = prefApp.edit();
        editor.putBoolean("app_boolean", true);
        editor.commit();
        // fast_app is true only on the first resume after onCreate, so the block below runs once
        // per creation. Its routing part is skipped while a QR scan result is pending.
        if (pref.getBoolean("fast_app", false)) {
            editor_fast.putBoolean("fast_app", false);
            editor_fast.commit();
            Bundle bundle;
            Intent i = getIntent();
            // Text from the launching intent, passed to the status screens as the "service_msg"
            // argument.
            String message = i.getStringExtra("service_msg");
            if(!qrCheck) {
                // The "service" preference names what to show, and a missing key reads as "map",
                // which reloads the screen in fragCheck. Route statuses "2" to "7" open their
                // order screens and "01" opens new orders. "apk", "payment", "popup" and
                // "do_payment" start the update download or one of the message dialogs. Any other
                // value shows nothing here.
                switch (prefService.getString("service", "map")) {
                    case "map":
                        try {
                            selectFrag(fragCheck, null);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        break;
                    // No vehicle was found: show the map, tell the user with a one-button dialog,
                    // and refresh the order bar.
                    case "false": {
                        displayView(1);
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_login_failed);
                        Log.e(TAG_MAIN + "LOG1", "called");

                        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                        TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
                        tv.setText(getString(R.string.no_vehicle_available));
                        Log.e(TAG_MAIN + "LOG2", "called");
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        Log.e(TAG_MAIN + "LOG3", "called");
                        dialog.show();
                        Log.e(TAG_MAIN + "CHECKING", "");
                        callTasks("");
                        break;
                    }
                    case "2":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERACCEPTED, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        Log.e(TAG_MAIN + "WHICHSCREEN", "screen is " + fragCheck);
                        // Accepted orders also fetch the driver and vehicle details for the popup.
                        new HttpAsyncTaskForDriverDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                "http://service.example/app/App_PROD_version2/webservice1.0/get_orderstatus.php");
                        // Resets the static service field of MyGcmListenerService once the routed
                        // status has been handled.
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 2...order accepted Fragment");
                        break;
                    case "3":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERCONFIRM, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 3...route started Fragment");
                        break;
                    case "6":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERCANCELLED, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 6...order cancelled...Fragment");
                        break;
                    case "7":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 7...payment done...Fragment");
                        break;
                    case "4":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERDETAILSCUSTOMER, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 4...picked up Fragment");
                        break;
                    case "5":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.ORDERDETAILSCUSTOMER, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 3...route started Fragment");
                        break;
                    case "01":
                        bundle = new Bundle();
                        bundle.putString("service_msg", message);
                        try {
                            selectFrag(Constants.NEWORDERS, bundle);
                        } catch (Exception e2) {
                            Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                        }
                        MyGcmListenerService.service = 0;
                        callTasks("");
                        Log.e(TAG_MAIN + "CHECKING", "route status is 2...order accepted...Fragment");
                        break;
                    case "apk":
                        // showProgress has to run first, because it creates the dialog, pb and
                        // cur_val that downloadFile updates from its thread.
                        showProgress("http://service.example/app/App_PROD_version2/webservice1.0/apks/app_pinned.apk");
                        new Thread(new Runnable() {
                            public void run() {
                                downloadFile();
                            }
                        }).start();
                        break;
                    case "payment":
                        showMessagePayment();
                        break;
                    case "popup":
                        showMessagePopup();
                        break;
                    case "do_payment":
                        showMessageDoPayment();
                        break;
                }
                // Removes the key, since null means remove, so later creations fall back to the
                // map.
                SharedPreferences.Editor edit1 = prefService.edit();
                edit1.putString("service", null);
                edit1.commit();
            }
            // Logs the Facebook app-activate event; onPause logs the matching deactivate.
            AppEventsLogger.activateApp(this);

        }
        // A scan is pending from onActivityResult: validate and show it, close the drawer if it is
        // open, then clear the flag.
        if(qrCheck) {
            scanQR(qrDetails);
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(mDrawerList);
            qrCheck=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the HockeyApp update manager that onCreate registered.
        unregisterManagers();
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Left empty, so nothing is written to the persistable state either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Empty and without the super call, so nothing goes into outState and no view or fragment
     * state is restored from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise fragCheck 0 sends the user to the home
        // screen without finishing the activity. Password change and profile update return to the
        // profile (list position 3), goods details return to place order, and every other screen
        // returns to the map.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(mDrawerList);
        else {
            switch (fragCheck) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    break;
                case Constants.CHANGEPASS:
                    displayView(3);
                    break;
                case Constants.PROFILEUPDATE:
                    displayView(3);
                    break;
                case Constants.GOODS_DETAILS:
                    try {
                        selectFrag(Constants.PLACEORDER, null);
                    } catch (Exception e2) {
                        Log.e(TAG_MAIN + "SELECTFRAG Error", e2.toString());
                    }
                    break;
                default:
                    displayView(1);
                    break;
            }
        }
    }

    /**
     * Sends the logout request. A true "status" clears the session and opens Login; a false one
     * shows the server's message.
     */
    private class HttpAsyncTaskForLogout extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the shared progressDialog field, which the driver-details and cancel tasks also
            // replace and clear.
            progressDialog = new ProgressDialog(FragmentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("username", pref.getString("email_id", null));
                jsonParam.accumulate("logout", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG_MAIN + "jsonParam Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG_MAIN + "Response Data: ", "" + result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // On success each session preference file is cleared in turn and notification 0 is
                // cancelled. Then the Google, Facebook and Twitter sign-outs run, fragCheck is
                // moved off every screen used in this file, and Login starts.
                if (jsonObj.getBoolean("status")) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.clear();
                    edit.commit();
                    NotificationManager mgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    mgr.cancel(0);
                    SharedPreferences.Editor edit_customer = prefCustomer.edit();
                    edit_customer.clear();
                    edit_customer.commit();
                    SharedPreferences.Editor edit_vehicle = prefVehicle.edit();
                    edit_vehicle.clear();
                    edit_vehicle.commit();
                    SharedPreferences.Editor edit_push = prefPush.edit();
                    edit_push.clear();
                    edit_push.commit();
                    SharedPreferences.Editor edit4 = prefOrderID.edit();
                    edit4.clear();
                    edit4.commit();
                    SharedPreferences.Editor edit6 = prefLatest.edit();
                    edit6.clear();
                    edit6.commit();
                    SharedPreferences.Editor edit1_service = prefService.edit();
                    edit1_service.clear();
                    edit1_service.commit();

                    Auth.GoogleSignInApi.signOut(mGoogleApiClient);

                    // The Facebook SDK is initialized again before LoginManager is used.
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    LoginManager.getInstance().logOut();
                    logoutFromTwitter();
                    fragCheck = 100000;
                    Intent i = new Intent(FragmentActivity.this, Login.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // A response that is not JSON, or has no status, lands here without anything being
                // cleared.
                Log.e(TAG_MAIN + "tag", "Catch Called");
                e.printStackTrace();
                new Methods(FragmentActivity.this);
            }
        }
    }

    /**
     * Fetches the rate card and caches the raw response as pref_rate_details in the "login"
     * preferences. setRateDetails(0) then hands the first entry to the map screen if that screen
     * is showing.
     */
    private class HttpAsyncTaskForRateCard extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = Methods.GET(urls[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Log.e(TAG_MAIN + "All Rides", "Response : (params : month , cid)" + result);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("pref_rate_details", result);
            editor.commit();
            // The cache is written before setRateDetails reads it back; a failed request stores
            // whatever Methods.GET returned.
            setRateDetails(0);
        }
    }

    /**
     * Refreshes the active-order bar. count is zeroed first, so the toolbar handlers ignore taps
     * until the response sets it. A non-empty orderID asks the response handler to move the bar to
     * that order.
     */
    public void callTasks(String orderID) {
        Log.e("CallTasks", "order id is " + orderID);
        count = 0;
        linCustomer.setVisibility(View.VISIBLE);
        new HttpAsyncTaskForLatestOrdersCurrentCustomer(orderID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "http://service.example/app/App_PROD_version2/webservice1.0/dashboard.php");
    }

    /**
     * Loads the customer's dashboard. The response is a JSON array whose entry 0 holds "count" and
     * whose entries 1 to count are orders with order_id, date, status and route_status.
     */
    public class HttpAsyncTaskForLatestOrdersCurrentCustomer extends AsyncTask<String, Void, String> {
        String orderId;

        public HttpAsyncTaskForLatestOrdersCurrentCustomer(String id) {
            this.orderId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            relProgressBar.setVisibility(View.VISIBLE);
            Log.e(TAG_MAIN + "tag", "preExe dashboard");
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("c_id", pref.getString("id", null));
                jsonParam.accumulate("dashboard", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG_MAIN + "tag", "send current for customer" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before parsing, so it also disappears when parsing fails.
            relProgressBar.setVisibility(View.GONE);
            try {
                // jsonArray and jsonObject are activity fields, because the next-order handler
                // keeps reading this array after the task has finished.
                jsonArray = new JSONArray(result);
                jsonObject = jsonArray.getJSONObject(0);
                // count arrives as a string; a non-numeric value throws NumberFormatException,
                // which the JSONException catch below does not catch.
                count = Integer.parseInt(jsonObject.getString("count"));
                if (count != 0) {
                    imgToolbar2.setVisibility(View.VISIBLE);
                    jsonObject = jsonArray.getJSONObject(1);
                    status_current = jsonObject.getString("status");
                    // A first order with status "0" leaves the bar text, icon and stored latest
                    // order unchanged, though the next-order button still appears.
                    if (!status_current.equals("0")) {
                        strRouteStatus = jsonObject.getString("route_status");
                        strDashBoard = jsonObject.getString("order_id");
                        tvTbOrderId.setText(getString(R.string.order_id) + " : " + jsonObject.getString("order_id"));
                        tvTbTime.setText(getString(R.string.time) + " : " + jsonObject.getString("date"));
                        SharedPreferences.Editor editor = prefLatest.edit();
                        editor.putString("latest_order_id", jsonObject.getString("order_id"));
                        editor.putString("latest_route_status", strRouteStatus);
                        editor.commit();

                        int status_check = 0;
                        switch (strRouteStatus) {
                            case "1":
                                status_check = 1;
                                break;
                            case "2":
                                status_check = 2;
                                break;
                            case "3":
                                status_check = 3;
                                break;
                            case "4":
                                status_check = 4;
                                break;
                            case "5":
                                status_check = 5;
                                break;
                            case "6":
                                status_check = 6;
                                break;
                            case "7":
                                status_check = 7;
                                break;
                            case "8":
                                status_check = 8;
                                break;
                        }
                        switch (status_check) {
                            case 1:
                                imgToolbar1.setImageResource(R.drawable.status_1_selected);
                                break;
                            case 2:
                                imgToolbar1.setImageResource(R.drawable.status_2_selected);
                                break;
                            case 3:
                                imgToolbar1.setImageResource(R.drawable.status_3_selected);
                                break;
                            case 4:
                                imgToolbar1.setImageResource(R.drawable.status_4_selected);
                                break;
                            case 5:
                                imgToolbar1.setImageResource(R.drawable.status_5_selected);
                                break;
                            case 6:
                                imgToolbar1.setImageResource(R.drawable.status_1);
                                break;
                            case 7:
                                imgToolbar1.setImageResource(R.drawable.status_6_selected);
                                break;
                            case 8:
                                imgToolbar1.setImageResource(R.drawable.status_7_selected);
                                break;
                            default:
                                imgToolbar1.setImageResource(R.drawable.status_1);
                                break;
                        }
                    }
                    // Moves the bar to a given order. The loop finds its index, sets
                    // check_dashboard one below it and simulates a next tap, which increments and
                    // shows that entry. For an order at index 3, check_dashboard becomes 2 and the
                    // tap shows entry 3. If no order matches, position stays 0 and the bar stays
                    // on the first order.
                    if (!orderId.equals("")) {
                        int position = 0;
                        for (int i = 1; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object.getString("order_id").equals(orderId)) {
                                position = i;
                                Log.e("CallTasks", "oid is " + object.getString("order_id") + " position is " + i);
                                break;
                            }
                        }
                        if (position != 0) {
                            check_dashboard = position - 1;
                            imgToolbar2.performClick();
                        }
                    }
                } else {
                    // With no active order, the bar shows the no-active-order text, hides the next
                    // button and resets the icon.
                    tvTbOrderId.setText(getString(R.string.no_active));
                    tvTbTime.setText("   " + getString(R.string.order));
                    imgToolbar2.setVisibility(View.GONE);
                    imgToolbar1.setImageResource(R.drawable.status_1);
                }
            } catch (JSONException e) {
                Log.e(TAG_MAIN + "tag", "Catch Called");
                e.printStackTrace();
            }
            Log.e(TAG_MAIN + "tag", "Response Current for Customer" + result);
        }
    }

    /**
     * Checks the installed version against the server. doInBackground always returns null; the
     * body is kept in server_response, which stays null on a non-200 code or an I/O error.
     */
    public class HttpAsyncTaskForVersion extends AsyncTask<String, Void, String> {

        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            URL url;
            try {
                url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts come from Constants; a timeout surfaces as an IOException and
                // leaves server_response null.
                urlConnection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
                urlConnection.setReadTimeout(Constants.READ_TIMEOUT);

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == 200) {
                    server_response = Constants.readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("autocomp", "error " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("autocomp res", "" + server_response);
            // Without a body, a one-button dialog asks the user to check the connection or the
            // store.
            if(server_response!=null) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(server_response);

                    // A status of "true" (any case) means an update is offered. The server's "msg"
                    // is shown, and Done opens the store listing through the market scheme,
                    // falling back to the web listing when no app handles that scheme.
                    if (jsonObj.getString("status").equalsIgnoreCase("true")) {
                        final Dialog dialog = new Dialog(FragmentActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_questions);

                        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                        TextView tv = (TextView) dialog.findViewById(R.id.tvQue);

                        tv.setTypeface(typeFace);
                        btnCancel.setTypeface(typeFaceBold);
                        btnDone.setTypeface(typeFaceBold);

                        tv.setText(jsonObj.getString("msg"));
                        Log.e("LOG2", "called");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    Log.e("autocomperrr : ", "" + e.toString());
                    final Dialog dialog = new Dialog(FragmentActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_questions);

                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvQue);

                    tv.setTypeface(typeFace);
                    btnCancel.setTypeface(typeFaceBold);
                    btnDone.setTypeface(typeFaceBold);
                    btnCancel.setVisibility(View.GONE);
                    tv.setText("Sorry for Inconvienence !! Please check Internet Connection or check for latest version available on store.");
                    Log.e("LOG2", "called");
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            }
            else
            {

                final Dialog dialog = new Dialog(FragmentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_questions);

                Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                TextView tv = (TextView) dialog.findViewById(R.id.tvQue);

                tv.setTypeface(typeFace);
                btnCancel.setTypeface(typeFaceBold);
                btnDone.setTypeface(typeFaceBold);
                btnCancel.setVisibility(View.GONE);
                tv.setText("Sorry for Inconvienence !! Please check Internet Connection or check for latest version available on store.");
                Log.e("LOG2", "called");
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Removes the token, secret and login flag from the "MyPref" store; other keys there are kept.
     */
    private void logoutFromTwitter() {
        // Clear the shared preferences
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.remove("oauth_token");
        e.remove("oauth_token_secret");
        e.remove("isTwitterLogedIn");
        e.commit();
    }

    /**
     * Loads a bitmap from a URL off the main thread into a CircleImageView. check turns false only
     * when opening or decoding throws. In that case placeholderType 1 shows the drawer header
     * image, and any other value shows the no-image picture.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView bmImage;
        boolean check = true;
        int placeholderType;

        public DownloadImageTask(CircleImageView bmImage,int placeholder) {
            this.bmImage = bmImage;
            this.placeholderType=placeholder;
            Log.e(TAG_MAIN + "Constructor", "called");
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                check = false;
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            if (check) {
                bmImage.setImageBitmap(result);
            } else {
                if(placeholderType==1){
                    bmImage.setImageResource(R.drawable.drawer_header_image);
                }else{
                    bmImage.setImageResource(R.drawable.no_image_found);
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result: 10.5 dp at density
     * 1.5 gives 15.75, returned as 15.
     */
    public int dpToPx(float f) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, metrics);
        Log.e(TAG_MAIN + "Bitmap", "dp is " + f + " px is " + px);
        return px;
    }

    /**
     * Great-circle distance by the spherical law of cosines, in statute miles: the central angle
     * in degrees, times 60 nautical miles per degree, times 1.1515 miles per nautical mile. Two
     * points one degree of latitude apart on the same meridian give an angle of 1 and return
     * 69.09. The result is rounded to two decimals through DecimalFormat and parsed back into a
     * double.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        DecimalFormat df = new DecimalFormat("##.##");
        return Double.parseDouble(df.format(dist));
    }

    /**
     * Degrees to radians, e.g. 180 gives pi.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Radians back to degrees, so the central angle can be scaled by 60 nautical miles per degree.
     */
    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Matches by fully qualified class name against every running service the system reports to
     * this app.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric: "12.5", " 7 " and "1e3" give true,
     * while "" and "12a" give false.
     */
    public boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Dialog for the cheque and cash amounts of one drop. Empty fields are stored as "0" under
     * drop_amount_cheque and drop_amount_cash, suffixed with
     * CustomListViewDropLocationsAndGoods.change_goods_position. All drops are then read back,
     * missing ones as "", and passed to the PlaceOrderFragment that has to be in the container.
     */
    public void selectAmount() {
        final Dialog dialog = new Dialog(FragmentActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_every_drop);

        Button btnDone = (Button) dialog.findViewById(R.id.btnSubmit);
        TextView tv0 = (TextView) dialog.findViewById(R.id.tv);
        TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
        final EditText etAmountCheque = (EditText) dialog.findViewById(R.id.etAmountCheque);
        final EditText etAmountCash = (EditText) dialog.findViewById(R.id.etAmountCash);

        btnDone.setTypeface(typeFaceBold);
        tv0.setTypeface(typeFace);
        tv2.setTypeface(typeFace);
        etAmountCheque.setTypeface(typeFace);
        etAmountCash.setTypeface(typeFace);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strCheque = etAmountCheque.getText().toString();
                String strCash = etAmountCash.getText().toString();

                if (strCheque.equals("")) {
                    strCheque = "0";
                }
                if (strCash.equals("")) {
                    strCash = "0";
                }

                final SharedPreferences.Editor editor_amount = prefOrderDetails.edit();

                editor_amount.putString("drop_amount_cheque" + CustomListViewDropLocationsAndGoods.change_goods_position, strCheque);
                editor_amount.putString("drop_amount_cash" + CustomListViewDropLocationsAndGoods.change_goods_position, strCash);
                editor_amount.commit();

                ArrayList<String> amount_cheque = new ArrayList<>();
                ArrayList<String> amount_cash = new ArrayList<>();

                // Keys are 1-based: with 3 drops the loop reads suffixes 1, 2 and 3.
                for (int i = 0; i < DropLocationFragment.drop_locations; i++) {
                    amount_cheque.add(prefOrderDetails.getString("drop_amount_cheque" + (i + 1), ""));
                    amount_cash.add(prefOrderDetails.getString("drop_amount_cash" + (i + 1), ""));
                    Log.e("AMOUNT", "amount is " + prefOrderDetails.getString("drop_amount_cheque" + (i + 1), ""));
                    Log.e("AMOUNT", "type is " + prefOrderDetails.getString("drop_amount_cash" + (i + 1), ""));
                }
                // The cast assumes the place-order screen is showing; any other fragment there
                // throws ClassCastException.
                PlaceOrderFragment acClass = (PlaceOrderFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
                acClass.updateAdapterAmount(amount_cheque, amount_cash);
                PlaceOrderFragment.setLoading();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns 1 when the checked button's trimmed text matches rb_cheque ignoring case, 2 for
     * rb_cash, and 0 otherwise. The group must have a checked button that lives in fragDialog, or
     * findViewById returns null.
     */
    public int getSelectedRadioButton(RadioGroup radioGroup, Dialog fragDialog) {
        int selected_btn_flag = 0;
        int selectedId = radioGroup.getCheckedRadioButtonId();
        RadioButton selectedBtn = (RadioButton) fragDialog.findViewById(selectedId);
        if (selectedBtn.getText().toString().trim().equalsIgnoreCase(getString(R.string.rb_cheque))) {
            selected_btn_flag = 1;
        } else if (selectedBtn.getText().toString().trim().equalsIgnoreCase(getString(R.string.rb_cash))) {
            selected_btn_flag = 2;
        }
        return selected_btn_flag;
    }

    /**
     * Shows the goods-type list in a dialog and starts the goods request that fills it. The
     * listeners keep at most one group expanded at a time.
     */
    public void selectQuantity() {
        dialog_expandable_list = new Dialog(this);
        dialog_expandable_list.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_expandable_list.setContentView(R.layout.fragment_goods_detail);
        expListView = (ExpandableListView) dialog_expandable_list.findViewById(R.id.exp_list);
        // This progress bar is hidden by the goods task once the list has data.
        progressBar = (ProgressBar) dialog_expandable_list.findViewById(R.id.progressBar);
        Button button = (Button) dialog_expandable_list.findViewById(R.id.btnCancel);
        callGoodsAPI();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_expandable_list.dismiss();
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the tapped group itself.
                return false;
            }
        });
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Close previously expanded Groups
                if (groupPosition != lastExpandedGroupPosition) {
                    expListView.collapseGroup(lastExpandedGroupPosition);
                }

                // Stored in a static field, so the next dialog starts out collapsing the group
                // that was open last.
                lastExpandedGroupPosition = groupPosition;
            }
        });
        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false leaves child taps to the list's default handling.
                return false;
            }
        });

        dialog_expandable_list.show();
    }

    /**
     * The request fills listType and listId and sets the adapter on the dialog that selectQuantity
     * just built.
     */
    public void callGoodsAPI() {
        new HttpAsyncTaskForGoods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "http://service.example/app/App_PROD_version2/webservice1.0/goods_types.php");
    }

    private void checkForCrashes() {
        // Registers HockeyApp crash reporting for this activity; onResume calls it on every
        // resume.
        CrashManager.register(this);
    }

    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    private void unregisterManagers() {
        // Only the update manager is unregistered; crash reporting is registered again on the next
        // resume.
        UpdateManager.unregister();
    }

    /**
     * Reads the cached rate card, takes the entry at position and adds its min_basecharge and
     * wait_charge: "150" and "20" give 170. The values go to the map screen only when a
     * MapFragment is what the container shows. A missing cache reads as "", which is not a JSON
     * array and is logged by the catch.
     */
    public void setRateDetails(int position) {
        Log.e(TAG_MAIN + "animation", "setRateDetails called");
        String result = pref.getString("pref_rate_details", "");
        try {
            JSONArray jsonArray = new JSONArray(result);
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            int minCharge = Integer.parseInt(jsonObject.getString("min_basecharge"))
                    + Integer.parseInt(jsonObject.getString("wait_charge"));
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
            if (shown instanceof MapFragment) ((MapFragment) shown).setRateTV(jsonObject, minCharge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that a scanned code is a profile JSON before showing it, because getString throws
     * JSONException for any missing key. Every code needs the common personal fields. Type "0"
     * also needs the union fields, type "1" the vehicle fields plus the driver fields unless
     * v_owner_is_driver is "1", and type "2" the business fields. A valid code opens QRDETAILS
     * with the raw text under "qr"; an invalid one shows that text in an error dialog.
     */
    private void scanQR(final String qrDetails) {
        try {
            JSONObject jsonObj = new JSONObject(qrDetails);
            String type = jsonObj.getString("type");
            // every expected key is read so that a missing one is reported as an invalid code
            jsonObj.getString("email");
            jsonObj.getString("first_name");
            jsonObj.getString("last_name");
            jsonObj.getString("phone");
            jsonObj.getString("email");
            jsonObj.getString("address");
            jsonObj.getString("city");
            jsonObj.getString("state");
            jsonObj.getString("pin_code");
            jsonObj.getString("dob");
            jsonObj.getString("type");
            // imei is read in its own try, so a code without it is still accepted.
            try {
                jsonObj.getString("imei");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Types other than "0", "1" and "2" need only the common fields.
            switch (type) {
                case "0":
                    jsonObj.getString("union_id");
                    jsonObj.getString("union_name");
                    jsonObj.getString("union_area");
                    jsonObj.getString("union_agent_id");
                    jsonObj.getString("union_pan");
                    jsonObj.getString("union_bank");
                    jsonObj.getString("union_ac_no");
                    jsonObj.getString("union_ifsc");
                    jsonObj.getString("union_remarks");
                    break;
                case "1":
                    if (jsonObj.getString("v_owner_is_driver").equals("1")) {
                        jsonObj.getString("vmake");
                        jsonObj.getString("vnum");
                        jsonObj.getString("vvalid");
                        jsonObj.getString("vcap");
                        jsonObj.getString("varea");
                        jsonObj.getString("vbusiness_area");
                        jsonObj.getString("vgoods_type");
                        jsonObj.getString("vbody_type");
                        jsonObj.getString("v_year_manu");
                        jsonObj.getString("v_chasis");
                        jsonObj.getString("v_engine_no");
                        jsonObj.getString("v_fc_validity");
                        jsonObj.getString("v_insurance_company");
                        jsonObj.getString("v_policy_no");
                        jsonObj.getString("v_insurance_valid");
                        jsonObj.getString("v_area_work");
                        jsonObj.getString("v_owner_adhar_no");
                    } else {
                        jsonObj.getString("vmake");
                        jsonObj.getString("vnum");
                        jsonObj.getString("vvalid");
                        jsonObj.getString("vcap");
                        jsonObj.getString("varea");
                        jsonObj.getString("vbusiness_area");
                        jsonObj.getString("vgoods_type");
                        jsonObj.getString("vbody_type");
                        jsonObj.getString("v_year_manu");
                        jsonObj.getString("v_chasis");
                        jsonObj.getString("v_engine_no");
                        jsonObj.getString("v_fc_validity");
                        jsonObj.getString("v_insurance_company");
                        jsonObj.getString("v_policy_no");
                        jsonObj.getString("v_insurance_valid");
                        jsonObj.getString("v_area_work");
                        jsonObj.getString("v_owner_adhar_no");
                        jsonObj.getString("d_name");
                        jsonObj.getString("d_adhar_no");
                        jsonObj.getString("d_add");
                        jsonObj.getString("d_license_no");
                        jsonObj.getString("d_lic_valid");
                        jsonObj.getString("d_badge_no");
                    }
                    jsonObj.getString("vtype");
                    jsonObj.getString("vcovered");
                    break;
                case "2":
                    jsonObj.getString("business_area");
                    jsonObj.getString("business_name");
                    jsonObj.getString("business_id");
                    jsonObj.getString("business_interest");
                    jsonObj.getString("business_remarks");
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("qr", qrDetails);
            try {
                selectFrag(Constants.QRDETAILS, bundle);
            } catch (Exception e) {
                Log.e(TAG_MAIN + "SELECTFRAG Error", e.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG_MAIN + "catchQR", "called\n" + e.toString());
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_qr_error);

            Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
            TextView tv = (TextView) dialog.findViewById(R.id.tvQrData);

            tv.setTypeface(typeFace);
            btnDone.setTypeface(typeFaceBold);
            tv.setText(qrDetails);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Pixel size of the marker_dp dimension, already scaled to the display by the resource system.
     */
    public int dpToPx() {
        Log.e(TAG_MAIN + "DP", "" + getResources().getDimensionPixelSize(R.dimen.marker_dp));
        return getResources().getDimensionPixelSize(R.dimen.marker_dp);
    }

    /**
     * The same for the vehicle marker size, marker_dp_veh.
     */
    public int dpToPx_veh() {
        Log.e(TAG_MAIN + "DP", "" + getResources().getDimensionPixelSize(R.dimen.marker_dp_veh));
        return getResources().getDimensionPixelSize(R.dimen.marker_dp_veh);
    }

    //Goods
    private class HttpAsyncTaskForGoods extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are cleared before each request so a new dialog does not repeat old rows.
            listId.clear();
            listType.clear();
        }

        @Override
        protected String doInBackground(String... urls) {

            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Log.e(TAG_MAIN + "Goods", "response is " + result);
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listType.add(jsonObject.getString("type"));
                    listId.add(jsonObject.getString("id"));
                }
                // The spinner is hidden only on success; after a parse failure it keeps turning.
                progressBar.setVisibility(View.GONE);
                listAdapter = new ExpandListAdapter(FragmentActivity.this, listType, listId);
                expListView.setAdapter(listAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG_MAIN + "catch", "called " + e.toString());
                new Methods(getApplicationContext());
            }
            Log.e(TAG_MAIN + "Verification Res", result);
        }
    }

    /**
     * Fetches the driver and vehicle of the order in service_order_id and opens one popup for each
     * entry in "data".
     */
    private class HttpAsyncTaskForDriverDetails extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FragmentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.e(TAG_MAIN + "MARKER", "OrderDetailsCustomer preExe");
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("order_id", prefService.getString("service_order_id", ""));
                jsonParam.accumulate("c_id", pref.getString("id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG_MAIN + "jsonParam Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG_MAIN + "MARKER DetailsCus", "result : " + result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                Log.e(TAG_MAIN + "MARKER", "1");

                JSONObject jsonObj = new JSONObject(result);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Log.e(TAG_MAIN + "MARKER", "2");

                    String type = "", v_no, v_make, v_name, v_mob, img, ratings;
                    // v_type "1" to "5" map to fixed labels; any other value leaves the label
                    // empty.
                    switch (jsonObject.getString("v_type")) {
                        case "1":
                            type = "3 Wheeler";
                            break;
                        case "2":
                            type = "Mini";
                            break;
                        case "3":
                            type = "Truck8ft";
                            break;
                        case "4":
                            type = "Tata407";
                            break;
                        case "5":
                            type = "Truck14ft";
                            break;
                    }
                    v_name = jsonObject.getString("s_name");
                    v_mob = jsonObject.getString("Vphone");
                    img = jsonObject.getString("v_photo");
                    ratings = jsonObject.getString("ratings");
                    v_no = jsonObject.getString("vnumber");
                    v_make = jsonObject.getString("vmake");

                    Log.e("NUMBER", "v num is " + v_no);

                    driverDetailsPopup(v_name, v_mob, ratings, img, type, v_no, v_make);
                    Log.e(TAG_MAIN + "MARKER", "5");
                }
            } catch (JSONException e) {
                Log.e(TAG_MAIN + "FA", "Catch Called" + e.toString() + "\n" + e.getMessage());
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Reached when the result is null, since new JSONObject(null) throws
                // NullPointerException.
                Log.e(TAG_MAIN + "error-->", e.toString());
            }
            Log.e(TAG_MAIN + "Response Data: ", "" + result);
        }
    }

    /**
     * Non-cancelable dialog held in the static dialog_order_accepted, so only Close or a
     * successful cancel dismisses it. The driver photo loads in the background with the no-image
     * fallback.
     */
    private void driverDetailsPopup(String name, String mob, String ratings, String img, String type, String v_no, String v_make) {
        dialog_order_accepted = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog_order_accepted.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_order_accepted.setCancelable(false);
        dialog_order_accepted.setContentView(R.layout.custom_order_accepted_dialog);
        Button btnClose = (Button) dialog_order_accepted.findViewById(R.id.btnClose);
        Button btnCancel = (Button) dialog_order_accepted.findViewById(R.id.btnCancel);
        final TextView tvDriverName = (TextView) dialog_order_accepted.findViewById(R.id.tvDriverName);
        final TextView tvDriverMob = (TextView) dialog_order_accepted.findViewById(R.id.tvDriverMob);
        TextView tvVType = (TextView) dialog_order_accepted.findViewById(R.id.tvVType);
        TextView tvVNo = (TextView) dialog_order_accepted.findViewById(R.id.tvVNo);
        TextView tvVMake = (TextView) dialog_order_accepted.findViewById(R.id.tvVMake);
        RatingBar driverRating = (RatingBar) dialog_order_accepted.findViewById(R.id.driverRating);
        ImageView imgCall = (ImageView) dialog_order_accepted.findViewById(R.id.imgCall);
        CircleImageView imgDriver = (CircleImageView) dialog_order_accepted.findViewById(R.id.imgDriver);

        new DownloadImageTask(imgDriver,0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,img);

        tvDriverName.setTypeface(typeFace);
        tvDriverMob.setTypeface(typeFace);
        tvVType.setTypeface(typeFace);
        tvVNo.setTypeface(typeFace);
        tvVMake.setTypeface(typeFace);
        btnCancel.setTypeface(typeFaceBold);
        btnClose.setTypeface(typeFaceBold);

        tvDriverName.setText(name);
        tvDriverMob.setText(mob);
        tvVType.setText(type);
        Log.e("NUMBER","v num is "+v_no);
        // The vehicle line joins number and make, so the make also appears here besides its own
        // field.
        tvVNo.setText(getString(R.string.vehicle_num)+" : "+v_no+" "+v_make);
        tvVMake.setText(v_make);
        driverRating.setRating(Float.parseFloat(ratings));
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the driver directly when CALL_PHONE is granted. Otherwise it requests the
                // permission, and the user has to tap again after granting it.
                if (checkPermissionForCall()) {
                    String strTelNo = tvDriverMob.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + strTelNo);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    requestPermissionForCall();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the order confirmation screen also returns to the map.
                if (fragCheck == Constants.ORDERCONFIRM) {
                    displayView(1);
                }
                dialog_order_accepted.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps the popup open until the server confirms; the task then
                // dismisses it.
                new HttpAsyncTaskForCancel(dialog_order_accepted).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "http://service.example/app/App_PROD_version2/webservice1.0/set_orderstatus.php");
            }
        });
        dialog_order_accepted.show();
    }

    /**
     * Asks the server to set the order to action 3 with the message "Rejected". On success it
     * closes the driver popup, refreshes the order bar and, from the confirmation screen, returns
     * to the map. Otherwise it shows a dialog saying the order can no longer be cancelled.
     */
    private class HttpAsyncTaskForCancel extends AsyncTask<String, Void, String> {
        Dialog dialogAccept;

        private HttpAsyncTaskForCancel(Dialog dialogAccept) {
            this.dialogAccept = dialogAccept;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FragmentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("order_id", prefService.getString("service_order_id", ""));
                jsonParam.accumulate("action", "3");
                jsonParam.accumulate("msg", "Rejected");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG_MAIN + "jsonParam Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG_MAIN + "OrderAcceptedFr", "Response : " + result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("status")) {
                    dialogAccept.dismiss();
                    callTasks("");
                    if (fragCheck == Constants.ORDERCONFIRM) {
                        displayView(1);
                    }
                    Toast.makeText(getApplicationContext(), "Order Cancelled", Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog dialog = new Dialog(FragmentActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG_MAIN + "LOG1", "called");

                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);

                    btnDone.setTypeface(FragmentActivity.typeFaceBold);
                    tv.setTypeface(FragmentActivity.typeFace);
                    tv.setText("You cannot cancel order now");
                    Log.e(TAG_MAIN + "LOG2", "called");
                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Log.e(TAG_MAIN + "LOG3", "called");
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Methods(getApplicationContext());
            }
        }
    }

    /**
     * Returns true only when CALL_PHONE is already granted.
     */
    private boolean checkPermissionForCall() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG_MAIN + "permission", "checkpermission , granted");
            return true;
        } else {
            Log.e(TAG_MAIN + "permission", "checkpermission , denied");
            return false;
        }
    }

    /**
     * When the system says a rationale is due, only a toast is shown and no request is made.
     * Otherwise the request uses code 203, which onRequestPermissionsResult handles only where
     * that value matches one of its cases.
     */
    public void requestPermissionForCall() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            Toast.makeText(this, "Telephone permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 203);
        }
    }

    /**
     * Progress dialog shared by showProgress, downloadFile and showError; other methods build
     * local dialogs with the same name.
     */
    Dialog dialog;
    /**
     * Shared by the logout, driver-details and cancel tasks. Each onPreExecute replaces it, and
     * each onPostExecute dismisses and clears whatever it then holds.
     */
    ProgressDialog progressDialog;
    TextView tvTbOrderId, tvTbTime, cur_val;
    ImageView imgSearch;
    /**
     * strRouteStatus starts at "10", outside "1" to "8", so it maps to the default icon until a
     * dashboard response sets it.
     */
    String strRouteStatus = "10", count_current_order = "abc", count_new_order="0", count_upcoming_order = "abc", route_status_current="null";
    String TAG_MAIN = "Acti", strDashBoard, status_current = "1";
    /**
     * The last dashboard response and the entry read from it, shared between the dashboard task
     * and the next-order click handler.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;
    RelativeLayout relProgressBar;
    CircleImageView img_profile;
    String route_status_Upcoming, order_id_Upcoming, order_id_current;

    ProgressBar pb;
    /**
     * Written on the download thread and read by runnables posted to the UI thread.
     */
    int downloadedSize = 0;
    long totalSize=0;

    GPSTracker location;

    /**
     * Request code for the place picker, compared in onActivityResult.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    ExpandableListView expListView;
    ExpandListAdapter listAdapter;
    ProgressBar progressBar;
    /**
     * Parallel lists for the goods adapter; index i of listType belongs to index i of listId.
     */
    ArrayList<String> listType = new ArrayList<>();
    ArrayList<String> listId = new ArrayList<>();

    FragmentManager fm;

    /**
     * Runs on a plain thread started in onResume and needs the dialog, pb and cur_val from
     * showProgress. It streams the file named by MyGcmListenerService.apkName to the external
     * storage root under its base name, in 1 KB reads, and reports progress against
     * MyGcmListenerService.totalSize. When the stream ends it closes the file and, on the UI
     * thread, dismisses the dialog and starts HttpAsyncTaskForUpdateApp; any exception goes to
     * showError instead.
     */
    void downloadFile(){

        downloadedSize=0;

        try {
            String apk_name="http://www.service.example/app/App_DEV/apks/"+MyGcmListenerService.apkName;
            Log.e(TAG_MAIN+"APK NAME",apk_name);
            URL url = new URL(apk_name);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            File SDCardRoot = Environment.getExternalStorageDirectory();
            File file = new File(SDCardRoot, apkFileName());
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream inputStream = urlConnection.getInputStream();

            totalSize = MyGcmListenerService.totalSize;
            Log.e(TAG_MAIN + "APK", "total size is " + totalSize);

            runOnUiThread(new Runnable() {
                public void run() {
                    // The bar's maximum is the size announced with the push, cast to int.
                    pb.setMax((int) totalSize);
                }
            });
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize+=bufferLength;
                Log.e(TAG_MAIN + "APK","downloaded size is "+downloadedSize);

                // The runnable reads downloadedSize when it runs, so the value shown can be ahead
                // of the chunk that posted it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        //updating progress bar
                        pb.setProgress(downloadedSize);
                        // Percent of the announced size, capped at 100 because the stream can run
                        // past it: 512000 of 1024000 bytes shows 50%.
                        float per = ((float)downloadedSize/totalSize) * 100;
                        if (per> 100.f) {
                            per=100;
                        }
                        cur_val.setText(getString(R.string.downloaded)+" (" + (int)per + "%)");
                    }
                });
            }
            fileOutput.close();

            runOnUiThread(new Runnable() {
                public void run() {
                    dialog.dismiss();
                    new HttpAsyncTaskForUpdateApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });

        } catch (final MalformedURLException e) {
            showError("Error : MalformedURLException " + e);
            e.printStackTrace();
        } catch (final IOException e) {
            showError("Error : IOException " + e);
            e.printStackTrace();
        }
        catch (final Exception e) {
            showError("Error : Please check your internet connection " + e);
        }
    }

    /**
     * Last path segment of the announced name: "updates/app.apk" gives "app.apk".
     */
    private String apkFileName() {
        return new File(MyGcmListenerService.apkName).getName();
    }

    /**
     * True only when the archive at path can be parsed, carries at least one signature, and its
     * signature array equals the installed package's in order and content. If the installed
     * package cannot be found, it returns false.
     */
    private boolean hasSameSigner(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Can be called from the download thread: it posts to the UI thread, closes the progress
     * dialog if it is showing, and shows a long toast.
     */
    void showError(final String err){
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(FragmentActivity.this, err, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds and shows the non-cancelable update dialog. It keeps the dialog in dialog, its
     * percent text in cur_val and its bar in pb, for downloadFile and showError to use.
     */
    void showProgress(String file_path){

        dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.tv1);
        text.setText(getString(R.string.update_available));
        cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText(getString(R.string.start_download));
        dialog.show();

        pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);
        pb.setProgressDrawable(getResources().getDrawable(R.drawable.pb_drawable));
    }

    /**
     * Downloads sUrl[0] to the path built from apkFileName, publishing percent progress. It then
     * starts the package installer for that file, but only if the file has the app's own signer.
     * Any failure in the download is logged and the path is still returned, so onPostExecute
     * checks whatever file is at that path.
     */
    private class HttpAsyncTaskForUpdateApp extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG_MAIN + "YourApp", "Pre exe");
        }

        @Override
        protected String doInBackground(String... sUrl) {
            String path = "/sdcard/"+apkFileName();
            try {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(path);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e(TAG_MAIN + "YourApp", "Well that didn't work out so well...");
                Log.e(TAG_MAIN + "YourApp", e.getMessage());
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {

            // No installer is launched for a file that fails the signer check; the user sees an
            // error toast instead.
            if (!hasSameSigner(path)) {
                showError("Error : the downloaded update could not be verified");
                return;
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // The file is handed to the installer through a file URI with the package-archive MIME
            // type.
            i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            Log.e(TAG_MAIN + "YourApp", "About to install new .apk");

            FragmentActivity.this.startActivity(i);
        }
    }

    /**
     * Shows popup_message in a dialog as wide as the screen and 75% of its height: a display 1920
     * pixels high gives 1440.
     */
    void showMessagePopup() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int height1 = height * (75) / 100;

        final Dialog dialog = new Dialog(FragmentActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_message);
        dialog.getWindow().setLayout(width, height1);

        TextView text = (TextView) dialog.findViewById(R.id.tvMessage);
        text.setTypeface(typeFace);
        text.setText(prefService.getString("popup_message", ""));
        dialog.show();

    }

    /**
     * Non-cancelable one-button dialog showing popup_message.
     */
    void showMessagePayment() {

        final Dialog dialog = new Dialog(FragmentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_login_failed);
        dialog.setCancelable(false);
        Log.e("autocomp", "called");

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);

        btnDone.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText(prefService.getString("popup_message", ""));
        Log.e("autocomp", "called");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Log.e("autocomp", "called");
        dialog.show();

    }

    /**
     * Reuses the question layout with relabelled buttons: Cancel becomes Pay From Wallet and Done
     * becomes Pay Online. Online opens the payment screen with the order id, popup_total (default
     * "0") and the user's type, name, email and phone. Wallet pays through
     * HttpAsyncTaskForPayment, and the dialog stays up until that payment succeeds.
     */
    void showMessageDoPayment() {

        final Dialog dialog = new Dialog(FragmentActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_questions);
        dialog.setCancelable(false);
        Log.e("autocomp", "called");

        Button btnWallet = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOnline = (Button) dialog.findViewById(R.id.btnDone);
        TextView tv = (TextView) dialog.findViewById(R.id.tvQue);

        btnWallet.setText("Pay From Wallet");
        btnOnline.setText("Pay Online");

        btnWallet.setTypeface(typeFaceBold);
        btnOnline.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText(prefService.getString("popup_message", ""));
        Log.e("autocomp", "called");

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bn=new Bundle();
                bn.putString("o_id",prefService.getString("service_order_id", ""));
                bn.putString("amount",prefService.getString("popup_total", "0"));
                bn.putString("user_type",pref.getString("user_type",""));
                bn.putString("name",pref.getString("user_name",""));
                bn.putString("email",pref.getString("email_id",""));
                bn.putString("mob",pref.getString("mob",""));
                try {
                    selectFrag(Constants.PAYMENTOPTION1, bn);
                } catch (NullPointerException e1) {
                    Log.e("autocompSELECTFRAGError", e1.toString());
                }
                dialog.dismiss();
            }
        });

        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HttpAsyncTaskForPayment(dialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://service.example/app/App_PROD_version2/webservice1.0/change_payment_status.php");
            }
        });
        Log.e("autocomp", "called");
        dialog.show();
    }

    /**
     * With b true it retitles drawer item 6 in place and refreshes the adapter, so the items and
     * adapter must already exist. With b false it only changes navMenuTitles[6], which is how
     * onCreate sets the title before the items are built. Either way the title is the my_wallet
     * string followed by the stored balance in brackets, such as (250), or (0) when none is
     * stored.
     */
    public void getWalletAmount(boolean b) {
        if (b) {
            navDrawerItems.get(6).setTitle(getString(R.string.my_wallet) + " ("
                    + getSharedPreferences("login", 0).getString("wallet", "0") + ")");
            adapter.notifyDataSetChanged();
        } else {
            navMenuTitles[6] = getString(R.string.my_wallet) + " ("
                    + getSharedPreferences("login", 0).getString("wallet", "0") + ")";
        }
    }

    /**
     * fragCheck is set to MAPFRAGMENT so that onActivityResult takes its scanner branch for
     * request 523. Without camera permission it only requests the permission; the grant is logged,
     * and the user has to choose the drawer item again.
     */
    private void callQR() {
        if (checkPermissionForCamera()) {
            Intent intent = new Intent(getApplicationContext(), ZBarScannerActivity.class);
            startActivityForResult(intent, 523);
            fragCheck = Constants.MAPFRAGMENT;
        } else {
            requestPermissionForCamera();
        }
    }

    /**
     * Returns true only when CAMERA is already granted.
     */
    private boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e("autocomppermission", "checkpermission , granted");
            return true;
        } else {
            Log.e("autocomppermission", "checkpermission , denied");
            return false;
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermissionForWriteExternal() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e("autocomppermission", "checkpermission , granted");
            return true;
        } else {
            Log.e("autocomppermission", "checkpermission , denied");
            return false;
        }
    }

    /**
     * When a rationale is due, only a toast is shown; otherwise the request goes out with
     * PERMISSION_CAMERA, which onRequestPermissionsResult just logs.
     */
    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(this, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSION_CAMERA);
        }
    }

    /**
     * Same pattern for storage, with PERMISSION_STORAGE as the request code.
     */
    public void requestPermissionForWriteExternal() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
        }
    }

    /**
     * Pays the pending order from the wallet. Its own progressDialog and dialog fields shadow the
     * activity's, so it does not touch the dialogs of other tasks.
     */
    private class HttpAsyncTaskForPayment extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        Dialog dialog;

        public HttpAsyncTaskForPayment(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FragmentActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.e("autocompGoogle api", "preExe");
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e("autocompGoogle api", "doInBackground");

            JSONObject jsonParam = new JSONObject();
            try {
                // Sends status 1 and pay_action 1, with popup_total as both the paid amount and
                // the grand total.
                jsonParam.accumulate("orderid", prefService.getString("service_order_id", ""));
                jsonParam.accumulate("status", "1");
                jsonParam.accumulate("paid_amt", prefService.getString("popup_total", ""));
                jsonParam.accumulate("grand_total", prefService.getString("popup_total", ""));
                jsonParam.accumulate("pay_action", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("autocompSent Data", "" + jsonParam.toString());

            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                JSONObject json = new JSONObject(result);
                // On a "status" of "true" it closes the pay dialog, stores the returned wallet
                // balance and updates the drawer title. Otherwise it shows the server's msg in a
                // toast.
                if(json.getString("status").equals("true")){
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    pref.edit().putString("wallet",json.getString("wallet")).commit();
                    getWalletAmount(true);
                    Toast.makeText(FragmentActivity.this, "Payment successful", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(FragmentActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("autocompGoogle api", "catch called" + e.getMessage());
            }
            Log.e("autocompGoogle Response", "" + result);
        }
    }
}
