/*
 * Shows the signed-in user's profile in an editable form, with a different block of fields for
 * each user type, and sends the changes back to the server. The flow is a chain of background
 * requests: onCreateView loads the state list, and choosing a state loads its cities. The first
 * city selection loads the profile, which fills the widgets, downloads the images and the QR
 * picture, and then snapshots every field into the matching "old" strings. On save, the fields are
 * copied into the current strings, and HttpAsyncTaskForUpdate builds and encodes a fresh QR
 * payload. It then posts the id, type and email, the images, and only those fields whose text
 * differs from the snapshot. The static flags and the shared progress dialog tie these steps
 * together, so the order of the requests matters.
 */
package fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import extras.Constants;
import extras.Methods;
import extras.MultiSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qr.code.QRCodeEncoder;

/**
 * The form keeps three parallel sets of fields for each profile value: the widget (et*), the value
 * being saved (str*), and the value as loaded from the server (str*old). The update task compares
 * the last two to decide what to send. strType, read from the "login" preferences, picks which
 * block is shown and which keys are read and sent: "0", "1", "2" or "3".
 */
public class ProfileFragmentUpdate extends Fragment {
    Activity activity;
    Bundle bundle;
    SharedPreferences pref;
    SharedPreferences prefProfileUpdate;
    /**
     * strId and strType come from the "login" preferences in onCreateView and are sent with the
     * profile request; strType also drives every per-type switch below.
     */
    String id,strId,strType;
    /**
     * Set to true by the update task whenever any compared field differs; only then is the
     * regenerated QR code added to the request. It is static, so it is shared by all instances,
     * and only onCreateView resets it to false.
     */
    static boolean updated;
    /**
     * One-shot flags that onCreateView sets to true: check_state and check_city make the first
     * state and city lists select the values saved in preferences, and check_profile lets the
     * first city selection start the profile request exactly once.
     */
    static boolean check_state, check_city,check_profile;
    /**
     * states holds the names shown in the state spinner; a position chosen in etState indexes
     * straight into it.
     */
    ArrayList<String> states = new ArrayList<String>();
    /**
     * cities and city_id are filled in the same loop in the same order, so one spinner position
     * gives both the city name and its id; both are cleared before each cities request.
     */
    ArrayList<String> cities = new ArrayList<String>();
    ArrayList<String> city_id = new ArrayList<String>();
    /**
     * Single progress dialog shared by the states, cities and profile tasks; each one replaces it
     * in onPreExecute and dismisses and nulls it in onPostExecute, which is why every dismissal
     * first checks for null and isShowing.
     */
    ProgressDialog dialog;
    ArrayAdapter adapter_states;
    ArrayAdapter adapter_city;
    ArrayAdapter adapter_vtype;
    ArrayAdapter adapter_goods;
    /**
     * Labels for the vehicle type spinner, filled only for user type "1"; list position p
     * corresponds to the server value p + 1.
     */
    ArrayList<String> v_type_list = new ArrayList<>();
    ArrayList<String> goods_type = new ArrayList<>();

    /**
     * SELECT_FILE and RESULT_LOAD_IMAGE are both 1, so a gallery pick started with SELECT_FILE
     * comes back through the RESULT_LOAD_IMAGE branch of onActivityResult.
     */
    int SELECT_FILE=1;
    /**
     * Request code for the camera intent; its result is read back from the fixed image.jpg file,
     * not from the returned Intent.
     */
    private static final int CAMERA_PIC_REQUEST = 1111;
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Which ImageView gets the next picked or captured image: 1 for imgPhoto, 2 for imgProof1, 3
     * for imgCustomer. It is static and set by the click listeners just before callCamera.
     */
    static int user;

    Typeface typeFace;
    View view;

    EditText etName, etLastName,
            etPass, etConfirmPass, etDate, etAdd, etPh, etPin,
            etEmail;

    TextView tvEmailError,tvEmailErrorInvalid,tvDOBError,tvPassError,tvMobError;
    /**
     * Zero-based vehicle type position derived from the saved "vehicle_type" preference; the
     * update task compares the spinner's position with it to decide whether vtype changed.
     */
    static int v_type;
    //Strings for fields
    String strPinold,strCityold,strStateold;
    /**
     * Values being saved. Most are read from the widgets by getValuesFromEditText; strState,
     * strCity and strEmail come from the spinners and the profile response instead.
     */
    String strName, strLastName, strPass,
            strCity,strState, strDate, strAdd, strMob, strPh, strPin,
            strEmail,imagePath1,imagePath2,imagePath3,imagePath4,imageString4;


    /**
     * Snapshot of the loaded values, taken by getValuesFromEditTextOld after the profile response
     * fills the form; while it is null, checkUpdate treats it as an empty string.
     */
    String strNameold,strLastNameold,strPassold,
            strDateold, strAddold, strPhold;


    //Extra Strings
    String strCityId;
    /**
     * strQR is the QR image location returned by the profile request; strQR64 is the Base64 JPEG
     * of the QR code regenerated on each save.
     */
    String strQR,strQR64;

    /**
     * con becomes "1" or "2" from cbCon's state when a save starts.
     */
    String user_type,con;

    //Linear Layouts

    LinearLayout linVehicle,linDriver, linBusiness, linImages,linUnion;

    /**
     * Container for the single customer image, shown instead of linImages when strType is "3".
     */
    RelativeLayout relImageCustomer;
    //ImageViews
    ImageView imgPhoto, imgProof1,imgCustomer,imgQR;

    CheckBox cbEmail,cbSMS,cbCon;
    /**
     * Set only by the checkbox click listeners, so the profile loader's setChecked calls do not
     * count as edits; receive_msg and receive_email are sent only for a box the user actually
     * tapped.
     */
    static boolean cbSMSUpdated = false,cbEmailUpdated=false;

    //Button and spinner
    Button btnSave;
    Spinner etState, etCity,spVehicleType;
    MultiSpinner spGoodsType;
    EditText spBusinessInterest;


    //Edit Texts

    EditText etVehicleMake, etVehicleNum, etVehicleValid, etVehicleCapacity, etVehicleAreaReg;
    EditText etVehicleBusiness, etVehicleBodyType, etVehicleYearOfManufac, etVehicleChasisNo, etVehicleEngineNo;
    EditText etVehicleFCValidity, etVehicleInsuranceCompany, etVehicleInsurancePolicyNo;
    EditText etVehicleInsuranceValid, etVehicleAreaWork, etVehicleOwnerAdharNo;

    EditText etDriverName, etDriverAdharNo, etDriverAdd, etDriverLicenseNo, etDriverLicenseValidUpto, etDriverBadgeNo;

    EditText etBusinessArea,etBusinessName,etBusinessId;
    EditText etBusinessRemarks;

    EditText etUnionId,etUnionName,etUnionArea,etUnionAgentId;
    EditText etUnionPAN,etUnionBank,etUnionAcNO,etUnionIFSC,etUnionRemarks;


    /**
     * Loaded-value snapshot for the vehicle, driver, business and union blocks, filled by
     * getValuesFromEditTextOld from the same widgets the save path reads.
     */
    String strVehicleMakeold, strVehicleNumold, strVehicleValidold, strVehicleCapacityold, strVehicleAreaRegold;
    String strVehicleBusinessold, strVehicleBodyTypeold, strVehicleYearOfManufacold, strVehicleChasisNoold, strVehicleEngineNoold;
    String strVehicleFCValidityold, strVehicleInsuranceCompanyold, strVehicleInsurancePolicyNoold;
    String strVehicleInsuranceValidold, strVehicleAreaWorkold, strVehicleOwnerAdharNoold;
    String strVehicleTypeold, strVehicleCoveredold, strGoodsTypeold, strBusinessInterestold;

    String strDriverNameold, strDriverAdharNoold, strDriverAddold, strDriverLicenseNoold, strDriverLicenseValidUptoold, strDriverBadgeNoold;

    String strBusinessAreaold,strBusinessNameold,strBusinessIdold;
    String strBusinessRemarksold;

    String strUnionIdold,strUnionNameold,strUnionAreaold,strUnionagentIdold;
    String strUnionPANold,strUnionBankold,strUnionAcNOold,strUnionIFSCold,strUnionRemarksold;

    /**
     * Current values for the type-specific blocks; the profile loader sets them first, and
     * getValuesFromEditText overwrites most of them from the widgets before a save.
     */
    String strVehicleMake, strVehicleNum, strVehicleValid, strVehicleCapacity, strVehicleAreaReg;
    String strVehicleBusiness, strVehicleBodyType, strVehicleYearOfManufac, strVehicleChasisNo, strVehicleEngineNo,strVehicleType;
    String strVehicleFCValidity, strVehicleInsuranceCompany, strVehicleInsurancePolicyNo;
    /**
     * strOwnerIsDriver is "1" or "0" from the profile; it decides whether driver fields are read
     * from the response and whether they appear in the QR payload.
     */
    String strVehicleInsuranceValid, strVehicleAreaWork, strVehicleOwnerAdharNo, strVehicleCovered, strOwnerIsDriver;

    String strDriverName, strDriverAdharNo, strDriverAdd, strDriverLicenseNo, strDriverLicenseValidUpto, strDriverBadgeNo;

    String strBusinessArea,strBusinessName,strBusinessId,strGoodsType,strBusinessInterest;
    String strBusinessRemarks;

    String strUnionId,strUnionName,strUnionArea,strUnionagentId;
    String strUnionPAN,strUnionBank,strUnionAcNO,strUnionIFSC,strUnionRemarks;

    /**
     * Prefix for every log tag in this class; each call appends a short suffix.
     */
    String TAG = "Profile ";


    /**
     * Builds the form and starts the request chain. The order is fixed: the typeface, then the
     * inflated view, then findView, because every widget field is null until findView runs and the
     * listeners below need the widgets. Preferences are read and the static flags reset before the
     * states request starts, since its response checks check_state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.e(TAG+"onCV","called");
        // Uses activity, which onAttach sets; the asset name of the typeface comes from a string
        // resource.
        typeFace=Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        view =inflater.inflate(R.layout.fragment_profile_update, container, false);

        findView(typeFace);

        // Mode 0 is MODE_PRIVATE. The "login" preferences supply id, user type, vehicle type, city
        // and state; "profile_update" holds the profile_boolean flag written by selectImage.
        pref = activity.getSharedPreferences("login", 0);
        prefProfileUpdate = activity.getSharedPreferences("profile_update", 0);

        // Both default to "" when no value is stored; with "" neither type branch below runs.
        strId=pref.getString("id","");
        strType=pref.getString("user_type","");

        // Resetting the static flags here gives each new view one round of preselecting the saved
        // state and city and exactly one profile request.
        check_state=true;
        check_city=true;
        check_profile=true;
        updated=false;

        // The four goods labels are given to the MultiSpinner with setItems. Its selection string
        // is sent as goods_type only when it isn't empty.
        goods_type.add("glass");
        goods_type.add("cement");
        goods_type.add("plywood");
        goods_type.add("passengers");

        adapter_goods= new ArrayAdapter(activity, R.layout.custom_spinner_item, goods_type);


        spGoodsType.setItems(goods_type);
        Log.e(TAG+"GOODSTYPE","goods type id :"+spGoodsType.getSelectedItemsAsString().length());

        // Customers ("3") use one image slot in relImageCustomer instead of the two-image group.
        // Vehicle users ("1") get the vehicle type spinner filled and preselected.
        if (strType.equals("3")) {
            linImages.setVisibility(View.GONE);
            relImageCustomer.setVisibility(View.VISIBLE);
        }else if (strType.equals("1")){
            v_type_list.add(getString(R.string.wheeler));
            v_type_list.add(getString(R.string.mini));
            v_type_list.add(getString(R.string.tempo));
            v_type_list.add(getString(R.string.tata));
            v_type_list.add(getString(R.string.truck14ft));

            adapter_vtype = new ArrayAdapter(activity, R.layout.custom_spinner_item, v_type_list);
            spVehicleType.setAdapter(adapter_vtype);

            // The stored vehicle type is one-based, so a stored "3" selects position 2; a missing
            // key gives "0" and therefore -1. A non-numeric value would make parseInt throw here.
            v_type=Integer.parseInt(pref.getString("vehicle_type", "0"))-1;

            spVehicleType.setSelection(v_type);

        }

        // Starts the chain: the states response fills etState, its selection requests cities, and
        // the first city selection requests the profile.
        new HttpAsyncTaskForStates().execute("http://api.example/service/PROD_version2/webservice1.0/states_list.php");


        // Records in the host activity that the profile-update screen is the current fragment.
        FragmentActivity.fragCheck=Constants.PROFILEUPDATE;

        // Each of the five date fields opens the picker on both focus and click: the first tap
        // only moves focus, so the click listener handles later taps on a field that already has
        // focus. The number passed tells getDate which field to fill.
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getDate(1);
                }
            }
        });
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(1);
            }
        });

        etVehicleValid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getDate(2);
                }
            }
        });
        etVehicleValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(2);
            }
        });

        etVehicleFCValidity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getDate(3);
                }
            }
        });
        etVehicleFCValidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(3);
            }
        });


        etVehicleInsuranceValid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getDate(4);
                }
            }
        });
        etVehicleInsuranceValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(4);
            }
        });

        etDriverLicenseValidUpto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getDate(5);
                }
            }
        });
        etDriverLicenseValidUpto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate(5);
            }
        });


        // Each image sets the static user code before callCamera, so onActivityResult knows which
        // ImageView receives the result.
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user = 1;
                callCamera();
            }
        });
        imgProof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user = 2;
                callCamera();
            }
        });

        imgCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user = 3;
                callCamera();
            }
        });
        // Every state selection, including the one caused by setting the adapter, replaces the
        // city list. Only spaces in the state name are percent-encoded in the query.
        etState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                strState = states.get(position);

                new HttpAsyncTaskForCities().execute("http://api.example/service/PROD_version2/webservice1.0/city.php?city_state=" + strState.replace(" ", "%20"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The city name and id are taken at the same position of the two parallel lists. Only the
        // first selection after onCreateView starts the profile request, so later city changes do
        // not reload the profile and overwrite the user's edits.
        etCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {

                strCity = cities.get(position);
                strCityId = city_id.get(position);
                if (check_profile){
                    new HttpAsyncTaskForProfile().execute("https://api.example/service/PROD_version2/webservice1.0/myprofile_new.php");

                    check_profile=false;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Click listeners rather than checked-change listeners, so setChecked during the profile
        // load does not mark the preference as changed.
        cbEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbEmailUpdated=true;
            }
        });
        cbSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSMSUpdated=true;
            }
        });

        // The fields are read into the current strings before the network check, so they are ready
        // when the update task's onPreExecute builds the QR text.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getValuesFromEditText();

                if(((FragmentActivity) activity).isNetworkAvailable()) {

                    new HttpAsyncTaskForUpdate().execute("https://api.example/service/PROD_version2/webservice1.0/" + "update_myprofile.php");
                }else{
                    // This local dialog hides the shared progress-dialog field; it only shows the
                    // connection message, and its Done button dismisses it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG+"LOG1","called");

                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tvFailed = (TextView) dialog.findViewById(R.id.tvFailed);
                    tvFailed.setText("Please check your internet connection");

                    Log.e(TAG+"LOG2","called");

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    Log.e(TAG+"LOG3","called");
                    dialog.show();
                }


            }
        });

        return view;
    }

    /**
     * Every other method reaches the context through this stored activity, so nothing here can run
     * before the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Stores a fixed "test" entry; no form values are saved in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("test", "test");
    }

    /**
     * Opens a date picker set to today and writes the chosen date into one of five fields chosen
     * by dateField (1 to 5); any other value leaves every field unchanged. The month comes from
     * the picker zero-based, hence the +1. Values are not zero-padded, so month index 2 and day 5
     * give "year-3-5".
     */
    public void getDate(final int dateField) {
        DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {


                String year1 = String.valueOf(selectedYear);
                String month1 = String.valueOf(selectedMonth+1);
                String day1 = String.valueOf(selectedDay);
                switch (dateField){
                    case 1:
                        etDate.setText(year1+"-"+month1+"-"+day1);
                        break;
                    case 2:
                        etVehicleValid.setText(year1+"-"+month1+"-"+day1);
                        break;
                    case 3:
                        etVehicleFCValidity.setText(year1+"-"+month1+"-"+day1);
                        break;
                    case 4:
                        etVehicleInsuranceValid.setText(year1+"-"+month1+"-"+day1);
                        break;
                    case 5:
                        etDriverLicenseValidUpto.setText(year1+"-"+month1+"-"+day1);
                        break;
                }
            }

        };

        // The default time zone sets the starting day. setCancelable(false) stops the back key and
        // outside taps from dismissing the picker.
        final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog datePicker = new DatePickerDialog(activity, R.style.AppTheme, datePickerListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        datePicker.setCancelable(false);
        datePicker.setTitle("Select the date");
        datePicker.show();
    }
    /**
     * Asks for at most one permission per tap: camera first, then storage. The source dialog opens
     * only when both are already granted, so the user taps the image again after allowing each
     * one.
     */
    public void callCamera() {
        if (checkPermissionForCamera()) {
            if(checkPermissionForWriteExternal()) {
                selectImage();
            }
            else {
                requestPermissionForWriteExternal();

            }

        } else {
            requestPermissionForCamera();
        }
    }
    /**
     * True only when CAMERA is granted right now; it never prompts.
     */
    private boolean checkPermissionForCamera() {
        int result = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG+"permission","checkpermission , granted");

            return true;

        } else {
            Log.e(TAG+"permission","checkpermission , denied");

            return false;
        }
    }
    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted right now; it never prompts.
     */
    private boolean checkPermissionForWriteExternal() {
        int result = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG+"permission","checkpermission , granted");

            return true;

        } else {
            Log.e(TAG+"permission","checkpermission , denied");

            return false;
        }
    }
    /**
     * If the platform says a rationale should be shown, only a toast appears and no request is
     * made; otherwise the system dialog is requested with the camera request code from Constants.
     */
    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {

            Toast.makeText(activity,
                    "Camera permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    Constants.PERMISSION_CAMERA);
        }
    }
    /**
     * Same pattern as the camera request, for storage; the toast text is the same as in the camera
     * case.
     */
    public void requestPermissionForWriteExternal() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(activity,
                    "Camera permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.PERMISSION_STORAGE);
        }
    }

    /**
     * Offers camera, gallery or cancel, matching the choice by its label text, so changing a label
     * means changing its comparison too. Either source writes profile_boolean = false to the
     * "profile_update" preferences with a synchronous commit before the result comes back.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is told to write to a fixed file at the external storage root.
                    // Each capture overwrites it, and onActivityResult reads the same path back.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg")));

                    startActivityForResult(intent, CAMERA_PIC_REQUEST);

                    SharedPreferences.Editor editor = prefProfileUpdate.edit();
                    editor.putBoolean("profile_boolean",false);
                    editor.commit();
                    Log.e(TAG+"TEST","Take Photo selected...boolean is false");

                } else if (items[item].equals("Choose from Gallery")) {
                    // ACTION_PICK on the external images collection, wrapped in a chooser and
                    // started with SELECT_FILE; the result reaches the RESULT_LOAD_IMAGE branch
                    // because both codes are 1.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

                    SharedPreferences.Editor editor = prefProfileUpdate.edit();
                    editor.putBoolean("profile_boolean",false);
                    editor.commit();
                    Log.e(TAG+"TEST","Choose from gallery selected...boolean is false");


                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Two paths. A gallery result must be RESULT_OK with data; it is resolved to a file path
     * through the MediaStore DATA column and decoded at full size. A camera result is decoded from
     * the fixed image.jpg, downsampled toward 500x250. In both paths the static user code picks
     * the target view; any other code leaves the views unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && data != null)
        {
            // Let's read picked image data - its URI
            Uri selectedImage = data.getData();
            // Let's read picked image path using content resolver
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Queries only the DATA column of the picked URI; moveToFirst positions the cursor on
            // the single row before getString reads the path.
            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // Now we need to set the GUI ImageView data with data read from the picked file.
            Log.e(TAG+"TEST","if called in activity result "+picturePath);

            switch (user) {
                case 1:
                    imgPhoto.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
                case 2:
                    imgProof1.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
                case 3:
                    imgCustomer.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                    break;
            }

        }
        else if(requestCode == CAMERA_PIC_REQUEST)
        {

            // The same path that selectImage passed as EXTRA_OUTPUT.
            File imgFile = new File(Environment.getExternalStorageDirectory()+File.separator + "image.jpg");

            Log.e(TAG+"TEST","else if called in activity result");


            switch (user) {
                case 1:
                    imgPhoto.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(),500,250));
                    break;
                case 2:
                    imgProof1.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(),500,250));
                    break;
                case 3:
                    imgCustomer.setImageBitmap(decodeSampledBitmapFromFile(imgFile.getAbsolutePath(),500,250));
                    break;
            }


        }
    }

    /**
     * Two-pass decode. The first pass reads only the dimensions; the second decodes with a sample
     * size in RGB_565, which uses 2 bytes per pixel. The height ratio is tried first, then
     * replaced by the width ratio if the width would still be too wide. Example: 4000 wide by 3000
     * high against 500x250 gives round(3000/250) = 12, then 4000/12 = 333 ≤ 500, so 12 stays. For
     * 3000 wide by 500 high: round(500/250) = 2, 3000/2 = 1500 > 500, so round(3000/500) = 6.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path,
                                                     int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (height > reqHeight) {
            inSampleSize = Math.round((float)height / (float)reqHeight);
        }
        int expectedWidth = width / inSampleSize;

        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float)width / (float)reqWidth);
        }
        options.inSampleSize = inSampleSize;
        // Must be cleared, or the second decodeFile would again return only the bounds.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Binds every widget field from the inflated view and applies the typeface to most text
     * widgets. It needs the view field set by onCreateView, and it must run before any listener,
     * adapter or setText call in this class.
     */
    private void findView(Typeface typeFace) {


        linVehicle=(LinearLayout) view.findViewById(R.id.linVehicle);

        linBusiness=(LinearLayout) view.findViewById(R.id.linBusiness);
        linUnion=(LinearLayout) view.findViewById(R.id.linUnion);

        linImages=(LinearLayout) view.findViewById(R.id.linImages);

        linDriver=(LinearLayout) view.findViewById(R.id.linDriver);

        relImageCustomer =(RelativeLayout)view.findViewById(R.id.relImage);

        etName = (EditText)view.findViewById(R.id.etFirstName);
        etLastName = (EditText)view.findViewById(R.id.etLastName);
        etPass = (EditText)view.findViewById(R.id.etPassword);
        etConfirmPass = (EditText)view.findViewById(R.id.etPasswordConfirm);
        etAdd = (EditText) view.findViewById(R.id.etAdd);
        etPh = (EditText) view.findViewById(R.id.etPh);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        etDate = (EditText) view.findViewById(R.id.etDate);
        etPin = (EditText) view.findViewById(R.id.etPincode);
        cbEmail=(CheckBox)view.findViewById(R.id.cbEmail);
        cbSMS=(CheckBox)view.findViewById(R.id.cbSMS);



        etName.setTypeface(typeFace);
        etLastName.setTypeface(typeFace);
        etPass.setTypeface(typeFace);
        etAdd.setTypeface(typeFace);
        etPh.setTypeface(typeFace);
        etDate.setTypeface(typeFace);
        etPin.setTypeface(typeFace);
        cbEmail.setTypeface(typeFace);
        cbSMS.setTypeface(typeFace);


        etState = (Spinner) view.findViewById(R.id.etState);
        etCity = (Spinner) view.findViewById(R.id.etCity);


        etVehicleMake = (EditText) view.findViewById(R.id.etVehicleMake);
        etVehicleNum = (EditText) view.findViewById(R.id.etVehicleNumber);
        etVehicleValid = (EditText) view.findViewById(R.id.etVehicleValid);
        etVehicleCapacity = (EditText) view.findViewById(R.id.etVehicleCapacity);
        etVehicleAreaReg = (EditText) view.findViewById(R.id.etVehicleAreaReg);
        etVehicleBusiness = (EditText) view.findViewById(R.id.etVehicleBusiness);
        etVehicleBodyType = (EditText) view.findViewById(R.id.etVehicleBodyType);
        etVehicleYearOfManufac = (EditText) view.findViewById(R.id.etVehicleYearOfManufac);
        etVehicleChasisNo = (EditText) view.findViewById(R.id.etVehicleChasisNo);
        etVehicleEngineNo = (EditText) view.findViewById(R.id.etVehicleEngineNo);
        etVehicleFCValidity = (EditText) view.findViewById(R.id.etVehicleFCValidity);
        etVehicleInsuranceCompany = (EditText) view.findViewById(R.id.etVehicleInsuranceCompany);
        etVehicleInsurancePolicyNo = (EditText) view.findViewById(R.id.etVehicleInsuranceNo);
        etVehicleInsuranceValid = (EditText) view.findViewById(R.id.etVehicleInsuranceValid);
        etVehicleAreaWork = (EditText) view.findViewById(R.id.etVehicleAreaWork);
        etVehicleOwnerAdharNo = (EditText) view.findViewById(R.id.etVehicleOwnerAdharNo);

        etDriverName = (EditText) view.findViewById(R.id.etDriverName);
        etDriverAdharNo = (EditText) view.findViewById(R.id.etDriverAdharNo);
        etDriverAdd = (EditText) view.findViewById(R.id.etDriverAdd);
        etDriverLicenseNo = (EditText) view.findViewById(R.id.etDriverLicenseNo);
        etDriverLicenseValidUpto = (EditText) view.findViewById(R.id.etDriverLicenseValid);
        etDriverBadgeNo = (EditText) view.findViewById(R.id.etDriverBadgeNo);

        etVehicleMake.setTypeface(typeFace);
        etVehicleNum.setTypeface(typeFace);
        etVehicleValid.setTypeface(typeFace);
        etVehicleCapacity.setTypeface(typeFace);
        etVehicleAreaReg.setTypeface(typeFace);
        etVehicleBusiness.setTypeface(typeFace);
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


        // The goods selector is a MultiSpinner; this class only uses its setItems and
        // getSelectedItemsAsString.
        spGoodsType = (MultiSpinner) view.findViewById(R.id.spVehicleGoods);
        spVehicleType= (Spinner) view.findViewById(R.id.spVehicleType);

        etBusinessId=(EditText) view.findViewById(R.id.etBusinessId);
        etBusinessName=(EditText) view.findViewById(R.id.etBusinessName);
        etBusinessArea=(EditText) view.findViewById(R.id.etBusinessArea);
        etBusinessRemarks=(EditText) view.findViewById(R.id.etBusinessRemarks);

        etBusinessId.setTypeface(typeFace);
        etBusinessName.setTypeface(typeFace);
        etBusinessArea.setTypeface(typeFace);
        etBusinessRemarks.setTypeface(typeFace);

        // Business interest is an EditText despite its sp prefix; the profile loader fills it, but
        // getValuesFromEditText does not read it back.
        spBusinessInterest=(EditText) view.findViewById(R.id.spBusinessInterest);

        etUnionId=(EditText) view.findViewById(R.id.etUnionId);
        etUnionName=(EditText) view.findViewById(R.id.etUnionName);
        etUnionArea=(EditText) view.findViewById(R.id.etUnionArea);
        etUnionAgentId=(EditText) view.findViewById(R.id.etUnionAgentId);
        etUnionPAN=(EditText) view.findViewById(R.id.etUnionPAN);
        etUnionBank=(EditText) view.findViewById(R.id.etUnionBank);
        etUnionAcNO=(EditText) view.findViewById(R.id.etUnionAcNO);
        etUnionIFSC=(EditText) view.findViewById(R.id.etUnionIFSC);
        etUnionRemarks=(EditText) view.findViewById(R.id.etUnionRemarks);

        etUnionPAN.setTypeface(typeFace);
        etUnionBank.setTypeface(typeFace);
        etUnionAcNO.setTypeface(typeFace);
        etUnionIFSC.setTypeface(typeFace);
        etUnionRemarks.setTypeface(typeFace);


        spBusinessInterest.setTypeface(typeFace);

        etUnionId.setTypeface(typeFace);
        etUnionName.setTypeface(typeFace);
        etUnionArea.setTypeface(typeFace);
        etUnionAgentId.setTypeface(typeFace);



        imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
        imgProof1 = (ImageView) view.findViewById(R.id.etSelectIDProof1);
        imgCustomer=(ImageView) view.findViewById(R.id.imgCustomer);
        imgQR=(ImageView) view.findViewById(R.id.imgQR);
        tvEmailError=(TextView)view.findViewById(R.id.tvEmailError);
        tvEmailErrorInvalid=(TextView)view.findViewById(R.id.tvEmailErrorInvalid);
        tvDOBError=(TextView)view.findViewById(R.id.tvDOBError);
        tvPassError=(TextView)view.findViewById(R.id.tvPasswordError);
        tvMobError=(TextView)view.findViewById(R.id.tvMobError);

        tvEmailError.setTypeface(typeFace);
        tvEmailErrorInvalid.setTypeface(typeFace);
        tvDOBError.setTypeface(typeFace);
        tvPassError.setTypeface(typeFace);
        tvMobError.setTypeface(typeFace);


        cbCon = (CheckBox)view.findViewById(R.id.cbCon);

        btnSave = (Button) view.findViewById(R.id.btnSave);

        btnSave.setTypeface(typeFace);

    }

    /**
     * Copies the current widget text into the str* fields just before a save. The vehicle type
     * becomes the spinner position plus one, so position 2 gives "3". State, city, email, goods
     * and business interest are not read here and keep the values the spinners or the profile
     * loader set.
     */
    private void getValuesFromEditText(){
        strName=etName.getText().toString();
        strLastName = etLastName.getText().toString();
        strPass = etPass.getText().toString();
        strDate = etDate.getText().toString();
        strPh = etPh.getText().toString();
        strPin = etPin.getText().toString();
        strAdd = etAdd.getText().toString();


        strVehicleMake = etVehicleMake.getText().toString();
        strVehicleNum = etVehicleNum.getText().toString();
        strVehicleValid = etVehicleValid.getText().toString();
        strVehicleCapacity = etVehicleCapacity.getText().toString();
        strVehicleAreaReg = etVehicleAreaReg.getText().toString();
        strVehicleType = String.valueOf(spVehicleType.getSelectedItemPosition() + 1);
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
        strBusinessName = etBusinessName.getText().toString();
        strBusinessId = etBusinessId.getText().toString();
        strBusinessRemarks = etBusinessRemarks.getText().toString();

        strUnionArea = etUnionArea.getText().toString();
        strUnionagentId = etUnionAgentId.getText().toString();
        strUnionName = etUnionName.getText().toString();
        strUnionId = etUnionId.getText().toString();
        strUnionPAN = etUnionPAN.getText().toString();
        strUnionBank = etUnionBank.getText().toString();
        strUnionAcNO = etUnionAcNO.getText().toString();
        strUnionIFSC = etUnionIFSC.getText().toString();
        strUnionRemarks = etUnionRemarks.getText().toString();
    }

    /**
     * Snapshot of the form as loaded, compared field by field during the save. It runs only after
     * the profile response has filled the widgets. City and state come from the saved preferences
     * rather than the spinners, so a spinner that landed on another city still counts as a change.
     */
    private void getValuesFromEditTextOld(){
        strNameold=etName.getText().toString();
        strLastNameold = etLastName.getText().toString();
        strPassold = etPass.getText().toString();
        strDateold = etDate.getText().toString();

        strCityold=pref.getString("city","");
        strStateold=pref.getString("state","");
        strPhold = etPh.getText().toString();
        strPinold = etPin.getText().toString();
        strAddold = etAdd.getText().toString();

        strVehicleMakeold = etVehicleMake.getText().toString();
        strVehicleNumold = etVehicleNum.getText().toString();
        strVehicleValidold = etVehicleValid.getText().toString();
        strVehicleCapacityold = etVehicleCapacity.getText().toString();
        strVehicleAreaRegold = etVehicleAreaReg.getText().toString();
        strVehicleBusinessold = etVehicleBusiness.getText().toString();
        strVehicleBodyTypeold = etVehicleBodyType.getText().toString();
        strVehicleYearOfManufacold = etVehicleYearOfManufac.getText().toString();
        strVehicleChasisNoold = etVehicleChasisNo.getText().toString();
        strVehicleEngineNoold = etVehicleEngineNo.getText().toString();
        strVehicleFCValidityold = etVehicleFCValidity.getText().toString();
        strVehicleInsuranceCompanyold = etVehicleInsuranceCompany.getText().toString();
        strVehicleInsurancePolicyNoold = etVehicleInsurancePolicyNo.getText().toString();
        strVehicleInsuranceValidold = etVehicleInsuranceValid.getText().toString();
        strVehicleAreaWorkold = etVehicleAreaWork.getText().toString();
        strVehicleOwnerAdharNoold = etVehicleOwnerAdharNo.getText().toString();

        strDriverNameold = etDriverName.getText().toString();
        strDriverAdharNoold = etDriverAdharNo.getText().toString();
        strDriverAddold = etDriverAdd.getText().toString();
        strDriverLicenseNoold = etDriverLicenseNo.getText().toString();
        strDriverLicenseValidUptoold = etDriverLicenseValidUpto.getText().toString();
        strDriverBadgeNoold = etDriverBadgeNo.getText().toString();

        strBusinessAreaold = etBusinessArea.getText().toString();
        strBusinessNameold = etBusinessName.getText().toString();
        strBusinessIdold = etBusinessId.getText().toString();
        strBusinessRemarksold = etBusinessRemarks.getText().toString();

        strUnionAreaold = etUnionArea.getText().toString();
        strUnionagentIdold = etUnionAgentId.getText().toString();
        strUnionNameold = etUnionName.getText().toString();
        strUnionIdold = etUnionId.getText().toString();
        strUnionPANold = etUnionPAN.getText().toString();
        strUnionBankold = etUnionBank.getText().toString();
        strUnionAcNOold = etUnionAcNO.getText().toString();
        strUnionIFSCold = etUnionIFSC.getText().toString();
        strUnionRemarksold = etUnionRemarks.getText().toString();
    }

    /**
     * Reports whether a field changed, treating a null snapshot as "". For example: (null, "") is
     * false, (null, "a") is true, ("a", "a") is false, and any old value against a null edited
     * value is true.
     */
    public Boolean checkUpdate(String old_data,String edited){

        if ((old_data == null ? "" : old_data).equals(edited)){
            return  false;
        }else {
            return true;
        }
    }
    /**
     * Fetches the full profile for strId and strType, then fills the common fields and the block
     * for the user's type. It shows the shared progress dialog while it runs.
     */
    private class HttpAsyncTaskForProfile extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // The request body holds only user_type and id; accumulate on a fresh object adds each
            // key once.
            JSONObject jsonParam = new JSONObject();
            try {


                jsonParam.accumulate("user_type", strType);
                jsonParam.accumulate("id", strId);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG + "jsonParam Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0],jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Another task may already have replaced or cleared the shared dialog, hence the null
            // and isShowing checks before dismissing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }


            // The response carries the password, so only its size is logged
            Log.e(TAG + "Signup Response", "length " + (result == null ? 0 : result.length()));

            try {
                JSONObject jsonObj = new JSONObject(result);

                // getString throws JSONException when a key is missing. That jumps to the catch
                // and skips every later step, including the status block and the snapshot, so one
                // absent key leaves the form partly filled and the old strings null.
                strEmail=jsonObj.getString("email");
                strPass=jsonObj.getString("password");
                strName=jsonObj.getString("firstname");
                strLastName=jsonObj.getString("lastname");
                strMob=jsonObj.getString("phone");
                strQR=jsonObj.getString("qrcode");

                // Checkbox states are set from the "1"/"0" flags; setChecked does not fire the
                // click listeners, so the update flags stay false.
                if (jsonObj.getString("receive_email").equals("1")){
                    cbEmail.setChecked(true);
                }else{
                    cbEmail.setChecked(false);
                }

                if (jsonObj.getString("receive_msg").equals("1")){
                    cbSMS.setChecked(true);
                }else{
                    cbSMS.setChecked(false);
                }

                // Loads the server QR image into imgQR in parallel on the thread pool; placeholder
                // type 2 shows the no-image drawable on failure.
                new ProfileFragmentUpdate.DownloadImageTask(imgQR, 2)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strQR);

                // strType must parse as an integer here; the cases show the union ("0"), vehicle
                // ("1") or business ("2") block, or load the single customer image ("3").
                switch (Integer.parseInt(strType)) {

                    case 0:
                        linUnion.setVisibility(View.VISIBLE);

                        strUnionId = jsonObj.getString("union_regid");
                        strUnionName = jsonObj.getString("union_name");
                        strUnionArea = jsonObj.getString("union_area");
                        strUnionagentId = jsonObj.getString("union_agentid");

                        imagePath1=jsonObj.getString("id_proff1");
                        imagePath2=jsonObj.getString("id_proff2");

                        strUnionPAN = jsonObj.getString("union_pan");
                        strUnionBank = jsonObj.getString("union_bank");
                        strUnionAcNO = jsonObj.getString("union_ac_no");
                        strUnionIFSC = jsonObj.getString("union_ifsc");
                        strUnionRemarks = jsonObj.getString("union_remarks");

                        etUnionId.setText(strUnionId);
                        etUnionName.setText(strUnionName);
                        etUnionAgentId.setText(strUnionagentId);
                        etUnionArea.setText(strUnionArea);
                        etUnionPAN.setText(strUnionPAN);
                        etUnionBank.setText(strUnionBank);
                        etUnionAcNO.setText(strUnionAcNO);
                        etUnionIFSC.setText(strUnionIFSC);
                        etUnionRemarks.setText(strUnionRemarks);

                        // The two proof images load in parallel, each falling back to the no-image
                        // drawable if the download fails.
                        new ProfileFragmentUpdate.DownloadImageTask(imgPhoto, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath1);
                        new ProfileFragmentUpdate.DownloadImageTask(imgProof1, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath2);

                        break;
                    case 1:
                        linVehicle.setVisibility(View.VISIBLE);

                        strVehicleMake = jsonObj.getString("vmake");
                        strVehicleNum = jsonObj.getString("vnum");
                        strVehicleValid = jsonObj.getString("vvalid");
                        strVehicleBusiness = jsonObj.getString("business_area");
                        strVehicleAreaReg = jsonObj.getString("reg_area");
                        strVehicleCapacity = jsonObj.getString("vcapacity");
                        strVehicleCovered = jsonObj.getString("vcovered");
                        strGoodsType = jsonObj.getString("goods_type");

                        strVehicleBodyType = jsonObj.getString("vbody_type");
                        strVehicleYearOfManufac = jsonObj.getString("vyear_manufacture");
                        strVehicleChasisNo = jsonObj.getString("vchasis");
                        strVehicleEngineNo = jsonObj.getString("vengine_no");
                        strVehicleFCValidity = jsonObj.getString("vfc_validity");
                        strVehicleInsuranceCompany = jsonObj.getString("vinsurance_company");
                        strVehicleInsurancePolicyNo = jsonObj.getString("vpolicy_no");
                        strVehicleInsuranceValid = jsonObj.getString("vinsurance_valid");
                        strVehicleAreaWork = jsonObj.getString("varea_work");
                        strVehicleOwnerAdharNo = jsonObj.getString("vowner_adhar_no");
                        strOwnerIsDriver=jsonObj.getString("vowner_is_driver");

                        // Driver details are read only when the owner is not the driver ("0").
                        // Otherwise the driver fields stay empty, and their snapshot records "".
                        if (strOwnerIsDriver.equals("0")){

                            strDriverName = jsonObj.getString("d_name");
                            strDriverAdharNo = jsonObj.getString("d_adhar_no");
                            strDriverAdd = jsonObj.getString("d_add");
                            strDriverLicenseNo = jsonObj.getString("d_license_no");
                            strDriverLicenseValidUpto = jsonObj.getString("d_lic_valid");
                            strDriverBadgeNo = jsonObj.getString("d_badge_no");
                            etDriverName.setText(strDriverName);
                            etDriverAdharNo.setText(strDriverAdharNo);
                            etDriverAdd.setText(strDriverAdd);
                            etDriverLicenseNo.setText(strDriverLicenseNo);
                            etDriverLicenseValidUpto.setText(strDriverLicenseValidUpto);
                            etDriverBadgeNo.setText(strDriverBadgeNo);

                        }

                        imagePath1=jsonObj.getString("id_proff1");
                        imagePath2=jsonObj.getString("id_proff2");

                        etVehicleMake.setText(strVehicleMake);
                        etVehicleNum.setText(strVehicleNum);
                        etVehicleValid.setText(strVehicleValid);
                        etVehicleCapacity.setText(strVehicleCapacity);
                        etVehicleAreaReg.setText(strVehicleAreaReg);
                        etVehicleBusiness.setText(strVehicleBusiness);
                        etVehicleBodyType.setText(strVehicleBodyType);
                        etVehicleYearOfManufac.setText(strVehicleYearOfManufac);
                        etVehicleChasisNo.setText(strVehicleChasisNo);
                        etVehicleEngineNo.setText(strVehicleEngineNo);
                        etVehicleFCValidity.setText(strVehicleFCValidity);
                        etVehicleInsuranceCompany.setText(strVehicleInsuranceCompany);
                        etVehicleInsurancePolicyNo.setText(strVehicleInsurancePolicyNo);
                        etVehicleInsuranceValid.setText(strVehicleInsuranceValid);
                        etVehicleAreaWork.setText(strVehicleAreaWork);
                        etVehicleOwnerAdharNo.setText(strVehicleOwnerAdharNo);



                        // The covered checkbox is only ever checked here when the flag is "1"; it
                        // is never unchecked for other values.
                        if (strVehicleCovered.equals("1")) {
                            cbCon.setChecked(true);
                        }
                        new ProfileFragmentUpdate.DownloadImageTask(imgPhoto, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath1);
                        new ProfileFragmentUpdate.DownloadImageTask(imgProof1, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath2);


                        break;
                    case 2:
                        linBusiness.setVisibility(View.VISIBLE);


                        strBusinessId = jsonObj.getString("business_regid");
                        strBusinessName = jsonObj.getString("business_name");
                        strBusinessArea = jsonObj.getString("area_intrested");

                        strBusinessInterest = jsonObj.getString("business_intrested");

                        strBusinessRemarks = jsonObj.getString("business_remarks");

                        imagePath1=jsonObj.getString("id_proff1");
                        imagePath2=jsonObj.getString("id_proff2");


                        etBusinessArea.setText(strBusinessArea);
                        etBusinessName.setText(strBusinessName);
                        etBusinessId.setText(strBusinessId);
                        spBusinessInterest.setText(strBusinessInterest);
                        etBusinessRemarks.setText(strBusinessRemarks);

                        new ProfileFragmentUpdate.DownloadImageTask(imgPhoto, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath1);
                        new ProfileFragmentUpdate.DownloadImageTask(imgProof1, 2)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath2);

                        break;

                    case 3:
                        imagePath1 = jsonObj.getString("id_proff1");

                        Log.e(TAG+"TEST","if called in profile api");


                        // Customer images use placeholder type 1, the drawer header drawable,
                        // instead of the no-image drawable.
                        new DownloadImageTask(imgCustomer,1)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath1);
                        break;
                }

                // Common fields are filled only when status is true. The snapshot is taken after
                // every setText above and below, so it records exactly what the user sees; with
                // status false the old strings stay null.
                if (jsonObj.getBoolean("status") == true) {


                    etPass.setText(strPass);
                    etName.setText(strName);
                    etLastName.setText(strLastName);
                    etPh.setText(strMob);

                    etAdd.setText(jsonObj.getString("address"));
                    etPin.setText(jsonObj.getString("pincode"));
                    etDate.setText(jsonObj.getString("dob"));

                    getValuesFromEditTextOld();

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            Log.e(TAG + "Profile Response: ", "length " + (result == null ? 0 : result.length()));

        }
    }



    /**
     * Downloads one bitmap from a URL into the given ImageView. check becomes false on any
     * exception during open or decode, and then the placeholder is shown: type 1 is the drawer
     * header image, any other type the no-image drawable.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        int placeholderType;
        boolean check=true;

        public DownloadImageTask(ImageView bmImage,int placeholderType) {
            this.bmImage = bmImage;
            this.placeholderType=placeholderType;
            Log.e(TAG+"Constructor","called");
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Opens the URL stream directly; the bitmap is decoded off the UI thread, and
                // onPostExecute applies it on the UI thread.
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG+"Error", e.getMessage());
                e.printStackTrace();
                check=false;
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            if (check){
                // Reached whenever no exception occurred, so a stream that decodes to null sets a
                // null bitmap.
                bmImage.setImageBitmap(result);
            }else {
                if (placeholderType==1){
                    bmImage.setImageResource(R.drawable.drawer_header_image);
                }else{
                    bmImage.setImageResource(R.drawable.no_image_found);
                }
            }
        }
    }
    /**
     * Loads the cities of the selected state into the two parallel lists and rebuilds the city
     * spinner. On the first load it also selects the city saved in preferences.
     */
    private class HttpAsyncTaskForCities extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Both lists are emptied together before the request so they stay index-aligned.
            cities.clear();
            city_id.clear();
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {


                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element supplies city_name and city_id; a JSONException stops the loop,
                    // and only the cities read so far are kept.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);


                    cities.add(jsonObject.getString("city_name"));
                    city_id.add(jsonObject.getString("city_id"));


                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            // A new adapter is built even after a parse error, so the spinner always matches the
            // list. The selection the spinner then reports is what starts the city listener and,
            // the first time, the profile request.
            adapter_city = new ArrayAdapter(activity, R.layout.custom_spinner_item, cities);
            etCity.setAdapter(adapter_city);

            if (check_city){
                // indexOf needs an exact name match with the saved city; no match gives -1. The
                // flag is then cleared, so later state changes do not jump back to the saved city.
                int position_city = cities.indexOf(pref.getString("city", "0"));
                etCity.setSelection(position_city);
                Log.e(TAG+"POSITION_CITY",position_city+"");
                check_city=false;
            }

            Log.e(TAG + "City Response", result);
        }
    }
    /**
     * Loads the state list and fills etState. On the first load it also selects the saved state,
     * and that selection triggers the cities request.
     */
    private class HttpAsyncTaskForStates extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG+"HttpAsyncTaskForStates","called");
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // The list is emptied before the request so a repeated load does not duplicate states.
            states.clear();
            new JSONObject();
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {


                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each element's city_state value becomes one spinner entry, in response
                    // order.
                    states.add(jsonObject.getString("city_state"));


                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            adapter_states = new ArrayAdapter(activity, R.layout.custom_spinner_item, states);
            etState.setAdapter(adapter_states);

            if (check_state){
                // Matches the saved state name exactly; no match gives -1. The flag is then
                // cleared so the preset happens only once per view.
                int position_state = states.indexOf(pref.getString("state", "0"));

                etState.setSelection(position_state);
                Log.e(TAG+"STATE",pref.getString("state", ""));
                Log.e(TAG+"POSITION_STATE",position_state+"");

                check_state=false;
            }

            Log.e(TAG + "state Response", result);
        }
    }

    /**
     * Saves the profile in three steps. On the UI thread it prepares the image caches, builds the
     * QR text for the user type and encodes it. In the background it encodes the images and
     * collects the changed fields. When it finishes it reopens the host activity and, on success,
     * switches fragments.
     */
    private class HttpAsyncTaskForUpdate extends AsyncTask<String, Void, String> {
        /**
         * goodsBoolean is true when the MultiSpinner has any selection; imageString0 and
         * imageString1 hold the encoded photo and proof for non-customer users.
         */
        boolean goodsBoolean;
        String imageString0;
        String imageString1;
        QRCodeEncoder qrCodeEncoder = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Drawing caches are built on the UI thread here so doInBackground can copy them later
            // with getDrawingCache.
            imgPhoto.setDrawingCacheEnabled(true);
            imgPhoto.buildDrawingCache();

            imgProof1.setDrawingCacheEnabled(true);
            imgProof1.buildDrawingCache();

            imgCustomer.setDrawingCacheEnabled(true);
            imgCustomer.buildDrawingCache();

            if (!(spGoodsType.getSelectedItemsAsString()).equals(""))
            {
                goodsBoolean = true;
                Log.e(TAG+"GOODSTYPE","true");
            }
            else
            {
                goodsBoolean = false;
                Log.e(TAG + "GOODSTYPE", "false");

            }

            if (cbCon.isChecked()) {
                con = "1";
            } else {
                con = "2";
            }

            // The QR size is three quarters of the smaller screen side: a 1080x1920 display gives
            // 1080 * 3 / 4 = 810 pixels.
            WindowManager manager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            // strType must be one of these four values, because the encoder is created only inside
            // these cases. Each payload is a JSON text built by string concatenation from the
            // current values, with type and personal fields first and the type-specific fields
            // after them.
            switch (strType) {


                case "0":

                    String union = "{\"type\":\"0\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"union_id\":\""+strUnionId+"\",\"union_name\":\""+strUnionName+"\",\"union_area\":\""+strUnionArea+"\",\"union_agent_id\":\""+strUnionagentId+"\",\"union_pan\":\""+strUnionPAN+"\",\"union_bank\":\""+strUnionBank+"\",\"union_ac_no\":\""+strUnionAcNO+"\",\"union_ifsc\":\""+strUnionIFSC+"\",\"union_remarks\":\""+strUnionRemarks+"\"}";

                    qrCodeEncoder = new QRCodeEncoder(union,
                            null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

                    Log.e(TAG + "QR Data", "length " + union.length());

                    break;

                case "1":

                    String vehicle;
                    // Four vehicle variants. Goods come from the MultiSpinner when anything is
                    // selected, otherwise from the value the profile loaded. Driver details are
                    // appended only when the owner is not the driver.
                    if (goodsBoolean){
                        if (strOwnerIsDriver.equals("1")){

                            vehicle="{\"type\":\"1\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"vmake\":\""+strVehicleMake+"\",\"vnum\":\""+strVehicleNum+"\",\"vtype\":\""+strVehicleType+"\",\"vvalid\":\""+strVehicleValid+"\",\"vcap\":\""+strVehicleCapacity+"\",\"varea\":\""+strVehicleAreaReg+"\",\"vcovered\":\""+strVehicleCovered+"\",\"vgoods_type\":\""+spGoodsType.getSelectedItemsAsString()+"\",\"vbusiness_area\":\""+strVehicleBusiness+"\",\"vbody_type\":\""+strVehicleBodyType+"\",\"v_year_manu\":\""+strVehicleYearOfManufac+"\",\"v_chasis\":\""+strVehicleChasisNo+"\",\"v_engine_no\":\""+strVehicleEngineNo+"\",\"v_fc_validity\":\""+strVehicleFCValidity+"\",\"v_insurance_company\":\""+strVehicleInsuranceCompany+"\",\"v_policy_no\":\""+strVehicleInsurancePolicyNo+"\",\"v_insurance_valid\":\""+strVehicleInsuranceValid+"\",\"v_area_work\":\""+strVehicleAreaWork+"\",\"v_owner_adhar_no\":\""+strVehicleOwnerAdharNo+"\",\"v_owner_is_driver\":\"1\"}";

                        }else {
                            vehicle="{\"type\":\"1\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"vmake\":\""+strVehicleMake+"\",\"vnum\":\""+strVehicleNum+"\",\"vtype\":\""+strVehicleType+"\",\"vvalid\":\""+strVehicleValid+"\",\"vcap\":\""+strVehicleCapacity+"\",\"varea\":\""+strVehicleAreaReg+"\",\"vcovered\":\""+strVehicleCovered+"\",\"vgoods_type\":\""+spGoodsType.getSelectedItemsAsString()+"\",\"vbusiness_area\":\""+strVehicleBusiness+"\",\"vbody_type\":\""+strVehicleBodyType+"\",\"v_year_manu\":\""+strVehicleYearOfManufac+"\",\"v_chasis\":\""+strVehicleChasisNo+"\",\"v_engine_no\":\""+strVehicleEngineNo+"\",\"v_fc_validity\":\""+strVehicleFCValidity+"\",\"v_insurance_company\":\""+strVehicleInsuranceCompany+"\",\"v_policy_no\":\""+strVehicleInsurancePolicyNo+"\",\"v_insurance_valid\":\""+strVehicleInsuranceValid+"\",\"v_area_work\":\""+strVehicleAreaWork+"\",\"v_owner_adhar_no\":\""+strVehicleOwnerAdharNo+"\",\"v_owner_is_driver\":\"0\",\"d_name\":\""+strDriverName+"\",\"d_adhar_no\":\""+strDriverAdharNo+"\",\"d_add\":\""+strDriverAdd+"\",\"d_license_no\":\""+strDriverLicenseNo+"\",\"d_lic_valid\":\""+strDriverLicenseValidUpto+"\",\"d_badge_no\":\""+strDriverBadgeNo+"\",\"v_owner_is_driver\":\"0\"}";

                        }

                    }else {
                        if (strOwnerIsDriver.equals("1")){

                            vehicle="{\"type\":\"1\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"vmake\":\""+strVehicleMake+"\",\"vnum\":\""+strVehicleNum+"\",\"vtype\":\""+strVehicleType+"\",\"vvalid\":\""+strVehicleValid+"\",\"vcap\":\""+strVehicleCapacity+"\",\"varea\":\""+strVehicleAreaReg+"\",\"vcovered\":\""+strVehicleCovered+"\",\"vgoods_type\":\""+strGoodsType+"\",\"vbusiness_area\":\""+strVehicleBusiness+"\",\"vbody_type\":\""+strVehicleBodyType+"\",\"v_year_manu\":\""+strVehicleYearOfManufac+"\",\"v_chasis\":\""+strVehicleChasisNo+"\",\"v_engine_no\":\""+strVehicleEngineNo+"\",\"v_fc_validity\":\""+strVehicleFCValidity+"\",\"v_insurance_company\":\""+strVehicleInsuranceCompany+"\",\"v_policy_no\":\""+strVehicleInsurancePolicyNo+"\",\"v_insurance_valid\":\""+strVehicleInsuranceValid+"\",\"v_area_work\":\""+strVehicleAreaWork+"\",\"v_owner_adhar_no\":\""+strVehicleOwnerAdharNo+"\",\"v_owner_is_driver\":\"1\"}";

                        }else {
                            vehicle="{\"type\":\"1\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"vmake\":\""+strVehicleMake+"\",\"vnum\":\""+strVehicleNum+"\",\"vtype\":\""+strVehicleType+"\",\"vvalid\":\""+strVehicleValid+"\",\"vcap\":\""+strVehicleCapacity+"\",\"varea\":\""+strVehicleAreaReg+"\",\"vcovered\":\""+strVehicleCovered+"\",\"vgoods_type\":\""+strGoodsType+"\",\"vbusiness_area\":\""+strVehicleBusiness+"\",\"vbody_type\":\""+strVehicleBodyType+"\",\"v_year_manu\":\""+strVehicleYearOfManufac+"\",\"v_chasis\":\""+strVehicleChasisNo+"\",\"v_engine_no\":\""+strVehicleEngineNo+"\",\"v_fc_validity\":\""+strVehicleFCValidity+"\",\"v_insurance_company\":\""+strVehicleInsuranceCompany+"\",\"v_policy_no\":\""+strVehicleInsurancePolicyNo+"\",\"v_insurance_valid\":\""+strVehicleInsuranceValid+"\",\"v_area_work\":\""+strVehicleAreaWork+"\",\"v_owner_adhar_no\":\""+strVehicleOwnerAdharNo+"\",\"v_owner_is_driver\":\"0\",\"d_name\":\""+strDriverName+"\",\"d_adhar_no\":\""+strDriverAdharNo+"\",\"d_add\":\""+strDriverAdd+"\",\"d_license_no\":\""+strDriverLicenseNo+"\",\"d_lic_valid\":\""+strDriverLicenseValidUpto+"\",\"d_badge_no\":\""+strDriverBadgeNo+"\",\"v_owner_is_driver\":\"0\"}";

                        }
                    }

                    qrCodeEncoder = new QRCodeEncoder(vehicle,
                            null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);
                    break;

                case "2":

                    // Business interest comes from the value loaded with the profile, since the
                    // save path does not read spBusinessInterest.
                    String business="{\"type\":\"2\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\",\"business_id\":\""+strBusinessId+"\",\"business_name\":\""+strBusinessName+"\",\"business_area\":\""+strBusinessArea+"\",\"business_interest\":\""+strBusinessInterest+"\",\"business_remarks\":\""+strBusinessRemarks+"\"}";

                    qrCodeEncoder = new QRCodeEncoder(business,
                            null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

                    break;
                case "3":

                    String customer="{\"type\":\"3\",\"first_name\":\""+strName+"\",\"last_name\":\""+strLastName+"\",\"email\":\""+strEmail+"\",\"phone\":\""+strPh+"\",\"dob\":\""+strDate+"\",\"state\":\""+strState+"\",\"city\":\""+strCity+"\",\"address\":\""+strAdd+"\",\"pin_code\":\""+strPin+"\"}";

                    qrCodeEncoder = new QRCodeEncoder(customer,
                            null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

                    break;
            }

            try {


                // The QR bitmap is stored as a JPEG at quality 50, then as Base64 with the DEFAULT
                // flags, which wrap the output into lines. If encoding throws WriterException,
                // strQR64 keeps its previous value.
                Bitmap bitmap_QR = qrCodeEncoder.encodeAsBitmap();


                ByteArrayOutputStream bos_0 = new ByteArrayOutputStream();
                bitmap_QR.compress(Bitmap.CompressFormat.JPEG, 50, bos_0);
                byte[] bb_0 = bos_0.toByteArray();

                strQR64 = Base64.encodeToString(bb_0, Base64.DEFAULT);
                Log.e(TAG+"QR_Bitmap","length " + strQR64.length());
            } catch (WriterException e) {
                e.printStackTrace();
            }

        }

        /**
         * Copies the prepared drawing caches into standalone bitmaps and encodes each one as a
         * JPEG at quality 100 in Base64. Non-customers send photo and proof; customers send their
         * one image. It then builds the request from the fields that differ from the snapshot.
         */
        @Override
        protected String doInBackground(String... urls) {

            if (!strType.equals("3")) {


                Bitmap bitmap_0 = Bitmap.createBitmap(imgPhoto.getDrawingCache());
                ByteArrayOutputStream bos_0 = new ByteArrayOutputStream();
                bitmap_0.compress(Bitmap.CompressFormat.JPEG, 100, bos_0);
                imageString0 = Base64.encodeToString(bos_0.toByteArray(), Base64.DEFAULT);

                Bitmap bitmap_1 = Bitmap.createBitmap(imgProof1.getDrawingCache());
                ByteArrayOutputStream bos_1 = new ByteArrayOutputStream();
                bitmap_1.compress(Bitmap.CompressFormat.JPEG, 100, bos_1);
                imageString1 = Base64.encodeToString(bos_1.toByteArray(), Base64.DEFAULT);

            } else {

                Bitmap bitmap_4 = Bitmap.createBitmap(imgCustomer.getDrawingCache());
                ByteArrayOutputStream bos_4 = new ByteArrayOutputStream();
                bitmap_4.compress(Bitmap.CompressFormat.JPEG, 100, bos_4);
                byte[] bb_4 = bos_4.toByteArray();

                imageString4 = Base64.encodeToString(bb_4, Base64.DEFAULT);
            }


            JSONObject jsonParam = new JSONObject();
            try {

                // One preferences editor is reused for the whole save; names, phone, city, state
                // and vehicle type are written back to "login" so later reads of those preferences
                // see the saved values.
                SharedPreferences.Editor edit = pref.edit();

                // id, user_type and email are always sent; every other profile field is added only
                // when checkUpdate reports a change.
                jsonParam.accumulate("id",pref.getString("id",""));
                jsonParam.accumulate("user_type",pref.getString("user_type",""));
                jsonParam.accumulate("email",strEmail);



                if (checkUpdate(strNameold,strName)){
                    jsonParam.accumulate("firstname", strName);

                    edit.putString("user_name", strName);
                    edit.commit();

                    updated=true;
                }
                if (checkUpdate(strLastNameold,strLastName)){
                    jsonParam.accumulate("lastname", strLastName);

                    edit.putString("last_name", strLastName);
                    edit.commit();

                    updated=true;
                }
                if (checkUpdate(strPassold,strPass)){
                    jsonParam.accumulate("password", strPass);

                    updated=true;
                }
                if (checkUpdate(strDateold,strDate)){
                    jsonParam.accumulate("dob", strDate);

                    updated=true;
                }
                if (checkUpdate(strPhold,strPh)){
                    jsonParam.accumulate("phone", strPh);

                    edit.putString("mob", strPh);
                    edit.commit();

                    updated=true;
                }
                if (checkUpdate(strAddold,strAdd)){
                    jsonParam.accumulate("address", strAdd);

                    updated=true;
                }
                // The old city and state come from preferences and the new ones from the spinners,
                // so re-selecting the saved city sends nothing.
                if (checkUpdate(strCityold,strCity)){
                    jsonParam.accumulate("city", strCity);

                    edit.putString("city", strCity);
                    edit.commit();

                    updated=true;
                }
                if (checkUpdate(strStateold,strState)){
                    jsonParam.accumulate("state", strState);

                    edit.putString("state", strState);
                    edit.commit();

                    updated=true;
                }
                if (checkUpdate(strPinold,strPin)){
                    jsonParam.accumulate("pincode", strPin);

                    updated=true;
                }
                // Images are sent on every save whether they changed or not; customers use only
                // id_proff1.
                if (!strType.equals("3")) {
                    jsonParam.accumulate("id_proff1", imageString0);
                    jsonParam.accumulate("id_proff2", imageString1);
                }
                else {
                    jsonParam.accumulate("id_proff1", imageString4);
                }

                Log.e(TAG+"Log6","called");

                // Each preference is sent only if its checkbox was tapped since the view was
                // created, and then with the box's state at save time.
                if (cbSMSUpdated){
                    if (cbSMS.isChecked()) {
                        jsonParam.accumulate("receive_msg", "1");
                    } else {
                        jsonParam.accumulate("receive_msg", "0");
                    }
                }

                if (cbEmailUpdated){
                    if (cbEmail.isChecked()) {
                        jsonParam.accumulate("receive_email", "1");
                    } else {
                        jsonParam.accumulate("receive_email", "0");
                    }
                }



                // Type-specific fields follow the same pattern: each one is compared with its
                // snapshot and added under the key the profile response uses. Type "3" has no
                // extra fields.
                switch (strType) {


                    case "0":

                        if (checkUpdate(strUnionagentIdold,strUnionagentId)){
                            jsonParam.accumulate("union_agentid", strUnionagentId);

                            updated=true;
                        }

                        if (checkUpdate(strUnionAreaold,strUnionArea)){
                            jsonParam.accumulate("union_area", strUnionArea);

                            updated=true;
                        }

                        if (checkUpdate(strUnionIdold,strUnionId)){
                            jsonParam.accumulate("union_regid", strUnionId);

                            updated=true;
                        }

                        if (checkUpdate(strUnionNameold,strUnionName)){
                            jsonParam.accumulate("union_name", strUnionName);

                            updated=true;
                        }

                        if (checkUpdate(strUnionPANold,strUnionPAN)){
                            jsonParam.accumulate("union_pan", strUnionPAN);

                            updated=true;
                        }

                        if (checkUpdate(strUnionBankold,strUnionBank)){
                            jsonParam.accumulate("union_bank", strUnionBank);

                            updated=true;
                        }

                        if (checkUpdate(strUnionAcNOold,strUnionAcNO)){
                            jsonParam.accumulate("union_ac_no", strUnionAcNO);

                            updated=true;
                        }

                        if (checkUpdate(strUnionIFSCold,strUnionIFSC)){
                            jsonParam.accumulate("union_ifsc", strUnionIFSC);

                            updated=true;
                        }

                        if (checkUpdate(strUnionRemarksold,strUnionRemarks)){
                            jsonParam.accumulate("union_remarks", strUnionRemarks);

                            updated=true;
                        }

                        break;


                    case "1":


                        if (checkUpdate(strVehicleMakeold,strVehicleMake)){
                            jsonParam.accumulate("vmake", strVehicleMake);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleNumold,strVehicleNum)){
                            jsonParam.accumulate("vnum", strVehicleNum);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleValidold,strVehicleValid)){
                            jsonParam.accumulate("vvalid", strVehicleValid);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleCapacityold,strVehicleCapacity)){
                            jsonParam.accumulate("vcapacity", strVehicleCapacity);

                            updated=true;
                        }

                        Log.e(TAG+"v_type",spVehicleType.getSelectedItemPosition() + "asdf");
                        // The spinner position is compared with v_type from onCreateView. On a
                        // change, position p is sent and stored as p + 1, so position 3 becomes
                        // "4".
                        if (spVehicleType.getSelectedItemPosition() != v_type) {
                            switch (spVehicleType.getSelectedItemPosition()) {
                                case 0:
                                    jsonParam.accumulate("vtype","1");
                                    edit.putString("vehicle_type", "1");
                                    break;
                                case 1:
                                    jsonParam.accumulate("vtype","2");
                                    edit.putString("vehicle_type", "2");
                                    break;
                                case 2:
                                    jsonParam.accumulate("vtype","3");
                                    edit.putString("vehicle_type", "3");
                                    break;
                                case 3:
                                    jsonParam.accumulate("vtype","4");
                                    edit.putString("vehicle_type", "4");
                                    break;
                                case 4:
                                    jsonParam.accumulate("vtype","5");
                                    edit.putString("vehicle_type", "5");
                                    break;
                            }

                            edit.commit();
                            updated=true;
                        }

                        if (checkUpdate(strVehicleAreaRegold,strVehicleAreaReg)){
                            jsonParam.accumulate("reg_area", strVehicleAreaReg);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleBusinessold,strVehicleBusiness)){
                            jsonParam.accumulate("business_area", strVehicleBusiness);

                            updated=true;
                        }

                        // Goods are sent, and updated is set, whenever any goods are selected,
                        // even if they match what was loaded.
                        if (goodsBoolean){
                            jsonParam.accumulate("goods_type", spGoodsType.getSelectedItemsAsString());

                            updated=true;
                        }

                        if (checkUpdate(strVehicleBodyTypeold,strVehicleBodyType)){
                            jsonParam.accumulate("vbody_type", strVehicleBodyType);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleYearOfManufacold,strVehicleYearOfManufac)){
                            jsonParam.accumulate("vyear_manufacture", strVehicleYearOfManufac);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleChasisNoold,strVehicleChasisNo)){
                            jsonParam.accumulate("vchasis", strVehicleChasisNo);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleEngineNoold,strVehicleEngineNo)){
                            jsonParam.accumulate("vengine_no", strVehicleEngineNo);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleFCValidityold,strVehicleFCValidity)){
                            jsonParam.accumulate("vfc_validity", strVehicleFCValidity);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleInsuranceCompanyold,strVehicleInsuranceCompany)){
                            jsonParam.accumulate("vinsurance_company", strVehicleInsuranceCompany);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleInsurancePolicyNoold,strVehicleInsurancePolicyNo)){
                            jsonParam.accumulate("vpolicy_no", strVehicleInsurancePolicyNo);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleInsuranceValidold,strVehicleInsuranceValid)){
                            jsonParam.accumulate("vinsurance_valid", strVehicleInsuranceValid);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleAreaWorkold,strVehicleAreaWork)){
                            jsonParam.accumulate("varea_work", strVehicleAreaWork);

                            updated=true;
                        }

                        if (checkUpdate(strVehicleOwnerAdharNoold,strVehicleOwnerAdharNo)){
                            jsonParam.accumulate("vowner_adhar_no", strVehicleOwnerAdharNo);

                            updated=true;
                        }



                        // Driver fields are compared even when the owner is the driver; empty
                        // fields that are still empty send nothing.
                        if (checkUpdate(strDriverNameold,strDriverName)){
                            jsonParam.accumulate("d_name", strDriverName);

                            updated=true;
                        }

                        if (checkUpdate(strDriverAddold,strDriverAdd)){
                            jsonParam.accumulate("d_add", strDriverAdd);

                            updated=true;
                        }

                        if (checkUpdate(strDriverAdharNoold,strDriverAdharNo)){
                            jsonParam.accumulate("d_adhar_no", strDriverAdharNo);

                            updated=true;
                        }

                        if (checkUpdate(strDriverLicenseValidUptoold,strDriverLicenseValidUpto)){
                            jsonParam.accumulate("d_lic_valid", strDriverLicenseValidUpto);

                            updated=true;
                        }

                        if (checkUpdate(strDriverLicenseNoold,strDriverLicenseNo)){
                            jsonParam.accumulate("d_license_no", strDriverLicenseNo);

                            updated=true;
                        }

                        if (checkUpdate(strDriverBadgeNoold,strDriverBadgeNo)){
                            jsonParam.accumulate("d_badge_no", strDriverBadgeNo);

                            updated=true;
                        }


                        break;
                    case "2":


                        if (checkUpdate(strBusinessAreaold,strBusinessArea)){
                            jsonParam.accumulate("area_intrested", strBusinessArea);

                            updated=true;
                        }

                        if (checkUpdate(strBusinessIdold,strBusinessId)){
                            jsonParam.accumulate("business_regid", strBusinessId);

                            updated=true;
                        }

                        if (checkUpdate(strBusinessNameold,strBusinessName)){
                            jsonParam.accumulate("business_name", strBusinessName);

                            updated=true;
                        }

                        if (checkUpdate(strBusinessRemarksold,strBusinessRemarks)){
                            jsonParam.accumulate("business_remarks", strBusinessRemarks);

                            updated=true;
                        }

                        break;
                }

                // Commits any edits left pending, such as a stored vehicle_type.
                edit.commit();

                // The new QR code is attached only when a compared field changed. Because updated
                // is static and reset only in onCreateView, every later save in the same view also
                // attaches it.
                if (updated) {
                    jsonParam.accumulate("qrcode", strQR64);
                }

                Log.e(TAG+"Log7","called");



            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the field names are logged; the values may include the password
            Log.e(TAG + "Sign Up Data: ", "" + jsonParam.names());
            // Posts the collected parameters to the update endpoint; the returned string is parsed
            // in onPostExecute.
            return Methods.POST_SignUp(urls[0], jsonParam);

        }

        /**
         * The host activity is started again before the response is checked, so this happens
         * whether or not the save worked; a null activity only swallows the NullPointerException.
         */
        @Override
        protected void onPostExecute(String result) {

            try{
                Intent i= new Intent(activity,FragmentActivity.class);
                activity.startActivity(i);

            }catch (NullPointerException e){
            }

            try {
                // A true status shows a toast and asks the host to switch to the recreated map
                // fragment. False status or unparsable JSON only logs, with no message to the
                // user.
                JSONObject jsonObject = new JSONObject(result);
                boolean status=jsonObject.getBoolean("status");
                if (status){


                    Toast.makeText(activity,"Updated Successfully",Toast.LENGTH_LONG).show();


                    try {
                        ((FragmentActivity) activity).selectFrag(Constants.MAPFRAGMENTRECREATE, null);
                    } catch (NullPointerException e) {
                        Log.e(TAG+"SELECTFRAG Error", e.toString());
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
            }

            Log.e(TAG + "Signup Response", result);

        }
    }


}
