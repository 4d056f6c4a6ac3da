/*
 * Shows the contents of a scanned QR code: when the text parses as a JSON profile, its fields fill
 * a detail card whose sections depend on the numeric "type", and otherwise the raw text is
 * displayed. onCreateView binds and styles the views, reads the text from the "qr" argument into
 * the static qrDetails, and calls scanQR. scanQR first renders that same text as a 350 by 350 QR
 * bitmap into mBitmap and then parses it. On a successful parse it also queues, in the ops field,
 * a raw contact insert followed by name, mobile, email and, when the bitmap exists, photo rows.
 * The save button checks the WRITE_CONTACTS permission, and addToContacts then applies that queue
 * as one batch, so the saved contact matches the last successful parse shown on screen.
 */
package fragments;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import extras.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State flows one way here: onCreateView fills the view fields, scanQR reads JSON into them and
 * into ops, and the click path later reads ops. The methods depend on that order rather than
 * taking parameters.
 */
public class QRDataFragment extends Fragment {
Button btnSaveToContacts;
LinearLayout linDetailsUnion,linDetailsVehicle,linDetailsBusiness;
RelativeLayout relSaveToContacts;
/**
 * Every label here is written by scanQR; etName and etMob are also read back when the contact rows
 * are built, so their text becomes the saved name and number.
 */
TextView etName,etMob,tvEmail,etAddress,etCity,etState,etPin,etBirthDate,tvType
            ,tvVehicleMake,tvVehicleNum,tvVehicleValid,tvVehicleCapacity,tvVehicleAreaReg
            ,tvVehicleBusiness,tvGoodsType,tvVType,tvVehicleCovered
            ,etVehicleAreaWork,etVehicleBodyType,etVehicleChasisNo,etVehicleEngineNo
            ,etVehicleFCValidity,etVehicleInsuranceCompany,etVehicleInsurancePolicyNo
            ,etVehicleInsuranceValid,etVehicleOwnerAdharNo,etVehicleYearOfManufac
            ,tvBusinessId,tvBusinessName,tvBusinessArea,tvBusinessInterest,etBusinessRemarks
            ,tvUnionId,tvUnionName,tvUnionArea,tvUnionAgentId,etUnionPAN,etUnionBank,etUnionAcNO,etUnionIFSC,etUnionRemarks,
        etDriverName,etDriverAdharNo,etDriverAdd,etDriverLicenseNo,etDriverLicenseValidUpto,etDriverBadgeNo,
        etVehicleProfPh
        ;

/**
 * Kept so scanQR can find views that are not stored in fields, such as relImei and etImei.
 */
View view;
/**
 * strMail holds the raw email for the contact row. imei starts as "" and keeps that value when the
 * scanned JSON has no "imei" key.
 */
String strMail,strType,imei="";
/**
 * Set only by generateQRCode. If encoding throws, it keeps its earlier value, which is null on a
 * fresh fragment, and the photo row is then skipped.
 */
Bitmap mBitmap;

  /**
   * Static, so it is shared by every instance. A fragment created without arguments reuses
   * whatever text the previous instance stored.
   */
  static public String qrDetails;
  /**
   * Pending contact batch. scanQR fills it after a successful parse, and addToContacts submits it
   * and then replaces it with a new empty list.
   */
  ArrayList<ContentProviderOperation> ops = new ArrayList<>();
String TAG = "QR ";
/**
 * Inflates the layout, binds and styles every view, and chooses between the detail card and the
 * raw text based on scanQR's result. It then wires the save button, so parsing always finishes
 * before any tap can submit ops.
 */
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_qrcode_details, container, false);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("QR Details");
    // Records this screen in the static FragmentActivity.fragCheck, which the host class can read.
    // The value is the QRDETAILS constant.
    FragmentActivity.fragCheck = Constants.QRDETAILS;
// Both typefaces are loaded from asset paths named in string resources, and they are reloaded on
// every view creation.
Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
Typeface typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face_bold));
    // All lookups and typeface assignments must finish before scanQR runs at the end of this
    // method, because scanQR writes straight into these fields.
    etName = (TextView)view.findViewById(R.id.etName);
    etMob = (TextView)view.findViewById(R.id.etMobile);
    tvEmail = (TextView)view.findViewById(R.id.etEmail);
    etAddress = (TextView) view.findViewById(R.id.etAddress);
    etCity = (TextView) view.findViewById(R.id.etCity);
    etState = (TextView) view.findViewById(R.id.etState);
    etPin = (TextView) view.findViewById(R.id.etPin);
    etBirthDate = (TextView) view.findViewById(R.id.etBirthDate);
    relSaveToContacts = (RelativeLayout)view.findViewById(R.id.relSavetoContact);

    tvType = (TextView) view.findViewById(R.id.etType);
    tvVehicleMake = (TextView) view.findViewById(R.id.etVehicleMake);
    tvVehicleNum = (TextView) view.findViewById(R.id.etVehicleNum);
    tvVehicleValid = (TextView) view.findViewById(R.id.etVehicleValid);
    tvVehicleCapacity = (TextView) view.findViewById(R.id.etVehicleCapacity);
    tvVehicleAreaReg = (TextView)view.findViewById(R.id.etVehicleArea);
    tvVehicleBusiness = (TextView) view.findViewById(R.id.etVehicleBusiness);
    tvGoodsType = (TextView) view.findViewById(R.id.etVehicleGoods);
    tvVType = (TextView) view.findViewById(R.id.etVehicleType);
    tvVehicleCovered = (TextView) view.findViewById(R.id.etVehicleCovered);
    etVehicleBodyType = (TextView) view.findViewById(R.id.etVehicleBodyType);
    etVehicleYearOfManufac = (TextView) view.findViewById(R.id.etVehicleYearOfManufac);
    etVehicleChasisNo = (TextView) view.findViewById(R.id.etVehicleChasisNo);
    etVehicleEngineNo = (TextView) view.findViewById(R.id.etVehicleEngineNo);
    etVehicleFCValidity = (TextView) view.findViewById(R.id.etVehicleFCValidity);
    etVehicleInsuranceCompany = (TextView) view.findViewById(R.id.etVehicleInsuranceCompany);
    etVehicleInsurancePolicyNo = (TextView) view.findViewById(R.id.etVehicleInsuranceNo);
    etVehicleInsuranceValid = (TextView) view.findViewById(R.id.etVehicleInsuranceValid);
    etVehicleAreaWork = (TextView) view.findViewById(R.id.etVehicleAreaWork);
    etVehicleOwnerAdharNo = (TextView) view.findViewById(R.id.etVehicleOwnerAdharNo);
    etDriverName = (TextView)view.findViewById(R.id.etDriverName);
    etDriverAdharNo = (TextView)view.findViewById(R.id.etDriverAdharNo);
    etDriverAdd = (TextView)view.findViewById(R.id.etDriverAdd);
    etDriverLicenseNo = (TextView)view.findViewById(R.id.etDriverLicenseNo);
    etDriverLicenseValidUpto = (TextView)view.findViewById(R.id.etDriverLicenseValid);
    etDriverBadgeNo = (TextView)view.findViewById(R.id.etDriverBadgeNo);
    etVehicleProfPh = (TextView)view.findViewById(R.id.etVehicleProfPh);
    tvBusinessId = (TextView)view.findViewById(R.id.etBusinessId);
    tvBusinessName = (TextView)view.findViewById(R.id.etBusinessName);
    tvBusinessArea = (TextView)view.findViewById(R.id.etBusinessArea);
    tvBusinessInterest = (TextView)view.findViewById(R.id.etBusinessInterest);
    etBusinessRemarks = (TextView)view.findViewById(R.id.etBusinessRemarks);

    tvUnionId = (TextView)view.findViewById(R.id.etUnionId);
    tvUnionName = (TextView)view.findViewById(R.id.etUnionName);
    tvUnionArea = (TextView)view.findViewById(R.id.etUnionArea);
    tvUnionAgentId = (TextView)view.findViewById(R.id.etUnionAgentId);
    etUnionPAN = (TextView)view.findViewById(R.id.etUnionPAN);
    etUnionBank = (TextView)view.findViewById(R.id.etUnionBank);
    etUnionAcNO = (TextView)view.findViewById(R.id.etUnionAcNO);
    etUnionIFSC = (TextView)view.findViewById(R.id.etUnionIFSC);
    etUnionRemarks = (TextView)view.findViewById(R.id.etUnionRemarks);

    etName.setTypeface(typeFace);
    etMob.setTypeface(typeFace);
    tvEmail.setTypeface(typeFace);
    etAddress.setTypeface(typeFace);
    etCity.setTypeface(typeFace);
    etState.setTypeface(typeFace);
    etPin.setTypeface(typeFace);
    etBirthDate.setTypeface(typeFace);

    tvType.setTypeface(typeFace);
    tvVehicleMake.setTypeface(typeFace);
    tvVehicleNum.setTypeface(typeFace);
    tvVehicleValid.setTypeface(typeFace);
    tvVehicleCapacity.setTypeface(typeFace);
    tvVehicleAreaReg.setTypeface(typeFace);
    tvVehicleBusiness.setTypeface(typeFace);
    tvGoodsType.setTypeface(typeFace);
    tvVType.setTypeface(typeFace);
    tvVehicleCovered.setTypeface(typeFace);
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
    etVehicleProfPh.setTypeface(typeFace);
    etDriverName.setTypeface(typeFace);
    etDriverAdharNo.setTypeface(typeFace);
    etDriverAdd.setTypeface(typeFace);
    etDriverLicenseNo.setTypeface(typeFace);
    etDriverLicenseValidUpto.setTypeface(typeFace);
    etDriverBadgeNo.setTypeface(typeFace);
    tvBusinessId.setTypeface(typeFace);
    tvBusinessName.setTypeface(typeFace);
    tvBusinessArea.setTypeface(typeFace);
    tvBusinessInterest.setTypeface(typeFace);
    etBusinessRemarks.setTypeface(typeFace);

    tvUnionId.setTypeface(typeFace);
    tvUnionName.setTypeface(typeFace);
    tvUnionArea.setTypeface(typeFace);
    tvUnionAgentId.setTypeface(typeFace);
    etUnionPAN.setTypeface(typeFace);
    etUnionBank.setTypeface(typeFace);
    etUnionAcNO.setTypeface(typeFace);
    etUnionIFSC.setTypeface(typeFace);
    etUnionRemarks.setTypeface(typeFace);

    linDetailsUnion = (LinearLayout)view.findViewById(R.id.linDetailsUnion);
    linDetailsVehicle = (LinearLayout)view.findViewById(R.id.linDetailsVehicle);
    linDetailsBusiness = (LinearLayout)view.findViewById(R.id.linDetailsBusiness);
    btnSaveToContacts = (Button)view.findViewById(R.id.btnAddToContact);
    btnSaveToContacts.setTypeface(typeFaceBold);

    ((TextView)view.findViewById(R.id.label_tvEmail)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvMan)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvMobile)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvAddress)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvCity)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvState)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvPin)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvBirthDate)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvUnionId)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvUnionName)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvUnionArea)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvBusinessId)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvBusinessName)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvBusinessArea)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvBusinessInterest)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleMake)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleNum)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleValid)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleBusiness)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleArea)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleCapacity)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleCovered)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleGoods)).setTypeface(typeFace);

    ((TextView)view.findViewById(R.id.label_tvVehicleProfPh)).setTypeface(typeFace);

    new FragmentActivity();
    Bundle bundle = this.getArguments();
    // getString returns "no Data" when the key is missing or mapped to null. That text is not
    // JSON, so it lands in the raw text view.
    if (bundle != null) {
            qrDetails = bundle.getString("qr","no Data");
    }
    // Logs the text about to be parsed, under the "QR QR" tag.
    Log.e(TAG + "QR", "" + qrDetails);
    // Structured profile data shows the detail card; anything else is shown as raw text
    if(scanQR(qrDetails)){
        // relQR is shown only when the whole profile parsed, including every key required by its
        // type.
        view.findViewById(R.id.relQR).setVisibility(View.VISIBLE);
        }else{
        // On failure the full scanned string is shown as plain text.
        view.findViewById(R.id.tvQrData).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.tvQrData)).setText(qrDetails);
        }

    // Permission is checked on every tap. Within this class, only this handler calls
    // addToContacts, so after a grant the save happens on a later tap.
    btnSaveToContacts.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the batch only when WRITE_CONTACTS is already granted. Otherwise it asks for
            // the permission.
            if(checkPermissionForContacts())addToContacts();
            else requestPermissionForContacts();
        }
    });
    return view;
}

 /**
  * Applies every queued operation in one batch. On failure the error is only printed and no toast
  * shows, yet the contacts list is opened in both cases. A successful batch leaves an empty list
  * in its place, so a second tap submits no operations again.
  */
 public void addToContacts(){


        try {
            // All queued operations run as one batch, so the back references in the data rows
            // resolve to the raw contact inserted earlier in the same batch.
            getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Cleared only after applyBatch returns normally. A failed batch leaves ops as it was.
            ops = new ArrayList<>();
            // Uses the base context of the activity. getActivity() must be non-null here, which
            // holds while the fragment is attached and its button is clickable.
            Toast.makeText(getActivity().getBaseContext(), 
                                  "Contact is successfully added", 
                                   Toast.LENGTH_SHORT).show();
        } catch (RemoteException | OperationApplicationException e) {
           e.printStackTrace();
        }

        // Opens the system contacts list. startActivity throws ActivityNotFoundException if no app
        // handles this view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW,ContactsContract.Contacts.CONTENT_URI);
        startActivity(intent);
}

    /**
     * Returns true only when WRITE_CONTACTS is granted. Each result is logged at error level under
     * the "QR permission" tag.
     */
    private boolean checkPermissionForContacts(){
        int result = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_CONTACTS);
        if (result == PackageManager.PERMISSION_GRANTED){
            Log.e(TAG+"permission","checkpermission , granted");
            return true;
        } else {
            Log.e(TAG+"permission","checkpermission , denied");
            return false;
        }
    }
    /**
     * If the system says a rationale should be shown, for example after an earlier denial, only a
     * toast appears and no request is made. Otherwise the dialog is requested with the
     * PERMISSION_CONTACTS request code, and its result is delivered to the activity.
     */
    public void requestPermissionForContacts(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_CONTACTS)){
            Toast.makeText(getActivity(),"Contact permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_CONTACTS},Constants.PERMISSION_CONTACTS);
        }
    }

/**
 * Turns the text into a 350 by 350 black-and-white bitmap stored in mBitmap, which scanQR later
 * uses as the contact photo. An encoding error is printed and leaves mBitmap unchanged.
 */
private void generateQRCode(String data) {
    Writer writer = new QRCodeWriter();
    // The text is percent-encoded with Uri.encode before encoding, so the QR image holds the
    // escaped form of the scan, not the raw characters.
    String finaldata = Uri.encode(data, "ISO-8859-1");

    try {
        // Asking for a 350 by 350 size makes QRCodeWriter scale the modules and add its quiet-zone
        // margin to fill that area. The loops below therefore read exactly 350 by 350 cells.
        BitMatrix bm = writer.encode(finaldata, BarcodeFormat.QR_CODE, 350, 350);
        // ARGB_8888 uses 4 bytes per pixel, so this bitmap takes 350 × 350 × 4 = 490,000 bytes.
        mBitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);

        // Copies the matrix one cell per pixel, 350 × 350 = 122,500 setPixel calls. i is the x
        // coordinate and j the y coordinate for both the matrix and the bitmap, so the image is
        // not transposed.
        for (int i = 0; i < 350; i++) {//width
            for (int j = 0; j < 350; j++) {//height
                mBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
    } catch (WriterException e) {
        e.printStackTrace();
    }
}



/**
 * Returns false on any JSON error or a non-numeric type, leaving ops untouched. On success it
 * fills the views, rebuilds ops, and returns true. The bitmap is generated before parsing, so
 * mBitmap is refreshed even for text that is not JSON.
 */
private boolean scanQR(String qrDetails) {
    generateQRCode(qrDetails);
        try {
            Log.e(TAG + "QR", "try Called");
            // Throws JSONException unless the whole string is a JSON object. Plain text therefore
            // goes straight to the catch.
            JSONObject jsonObj = new JSONObject(qrDetails);
            Log.e(TAG + "QR", "0");
            // Each getString throws when its key is missing, and Android's JSONObject converts
            // non-string values such as numbers to text. One absent required key anywhere below
            // ends the parse with false, and text already set on earlier views stays.
            strMail = jsonObj.getString("email");
            // Joins the two names with one space, so "Ann" and "Lee" give "Ann Lee". This text is
            // later saved as the contact's display name.
            etName.setText(jsonObj.getString("first_name") + " " + jsonObj.getString("last_name"));
            etMob.setText(jsonObj.getString("phone"));
            tvEmail.setText(jsonObj.getString("email"));
            Log.e(TAG + "QR", "1");
            etAddress.setText(jsonObj.getString("address"));
            etCity.setText(jsonObj.getString("city"));
            etState.setText(jsonObj.getString("state"));
            Log.e(TAG + "QR", "2");
            etPin.setText(jsonObj.getString("pin_code"));
            etBirthDate.setText(jsonObj.getString("dob"));
            Log.e(TAG + "QR", "3");
            // Kept as a string and parsed by the switch below, so both "1" and 1 in the JSON
            // select the same case.
            strType = jsonObj.getString("type");
            try{
                // The IMEI is optional. Its absence is caught here, so relImei stays hidden while
                // the rest of the parse continues.
                imei = jsonObj.getString("imei");
                view.findViewById(R.id.relImei).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.etImei)).setText(imei);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A type that is not a number throws NumberFormatException, which is handled like a
            // JSON error. A number outside 0 to 3 matches no case, so no detail section
            // is shown and the method still returns true.
            switch (Integer.parseInt(strType)) {
                // Type 0 shows the union section and requires every union_ key read below.
                case 0:
                    tvType.setText("Broker");
                    linDetailsUnion.setVisibility(View.VISIBLE);

                    Log.e(TAG + "QR", "4");
                    tvUnionId.setText(jsonObj.getString("union_id"));
                    tvUnionName.setText(jsonObj.getString("union_name"));
                    Log.e(TAG + "QR", "5");
                    tvUnionAgentId.setText(jsonObj.getString("union_agent_id"));
                    Log.e(TAG + "QR", "6");
                    tvUnionArea.setText(jsonObj.getString("union_area"));
                    etUnionPAN.setText( jsonObj.getString("union_pan"));
                    etUnionBank.setText( jsonObj.getString("union_bank"));
                    etUnionAcNO.setText( jsonObj.getString("union_ac_no"));
                    etUnionIFSC.setText( jsonObj.getString("union_ifsc"));
                    etUnionRemarks.setText( jsonObj.getString("union_remarks"));
                    break;
                // Type 1 shows the vehicle section. Both branches read the same vehicle keys and
                // set the phone row from the top-level "phone".
                case 1:
                    tvType.setText("Vehicle Owner");
                    linDetailsVehicle.setVisibility(View.VISIBLE);
                    // Only the exact string "1" counts as the owner driving. Any other value, such
                    // as "0" or "true", also requires the six d_ driver keys.
                    if(jsonObj.getString("v_owner_is_driver").equals("1")){
                        tvVehicleMake.setText(jsonObj.getString("vmake"));
                        tvVehicleNum.setText(jsonObj.getString("vnum"));
                        tvVehicleValid.setText(jsonObj.getString("vvalid"));
                        tvVehicleCapacity.setText(jsonObj.getString("vcap"));
                        tvVehicleAreaReg.setText(jsonObj.getString("varea"));
                        tvVehicleBusiness.setText(jsonObj.getString("vbusiness_area"));
                        tvGoodsType.setText(jsonObj.getString("vgoods_type"));
                        etVehicleBodyType.setText(jsonObj.getString("vbody_type"));
                        etVehicleYearOfManufac.setText(jsonObj.getString("v_year_manu"));
                        etVehicleChasisNo.setText(jsonObj.getString("v_chasis"));
                        etVehicleEngineNo.setText(jsonObj.getString("v_engine_no"));
                        etVehicleFCValidity.setText(jsonObj.getString("v_fc_validity"));
                        etVehicleInsuranceCompany.setText(jsonObj.getString("v_insurance_company"));
                        etVehicleInsurancePolicyNo.setText(jsonObj.getString("v_policy_no"));
                        etVehicleInsuranceValid.setText(jsonObj.getString("v_insurance_valid"));
                        etVehicleAreaWork.setText(jsonObj.getString("v_area_work"));
                        etVehicleOwnerAdharNo.setText(jsonObj.getString("v_owner_adhar_no"));
                        etVehicleProfPh.setText(jsonObj.getString("phone"));
                    }else{
                        tvVehicleMake.setText(jsonObj.getString("vmake"));
                        tvVehicleNum.setText(jsonObj.getString("vnum"));
                        tvVehicleValid.setText(jsonObj.getString("vvalid"));
                        tvVehicleCapacity.setText(jsonObj.getString("vcap"));
                        tvVehicleAreaReg.setText(jsonObj.getString("varea"));
                        tvVehicleBusiness.setText(jsonObj.getString("vbusiness_area"));
                        tvGoodsType.setText(jsonObj.getString("vgoods_type"));
                        etVehicleBodyType.setText(jsonObj.getString("vbody_type"));
                        etVehicleYearOfManufac.setText(jsonObj.getString("v_year_manu"));
                        etVehicleChasisNo.setText(jsonObj.getString("v_chasis"));
                        etVehicleEngineNo.setText(jsonObj.getString("v_engine_no"));
                        etVehicleFCValidity.setText(jsonObj.getString("v_fc_validity"));
                        etVehicleInsuranceCompany.setText(jsonObj.getString("v_insurance_company"));
                        etVehicleInsurancePolicyNo.setText(jsonObj.getString("v_policy_no"));
                        etVehicleInsuranceValid.setText(jsonObj.getString("v_insurance_valid"));
                        etVehicleAreaWork.setText(jsonObj.getString("v_area_work"));
                        etVehicleOwnerAdharNo.setText(jsonObj.getString("v_owner_adhar_no"));

                        etDriverName.setText(jsonObj.getString("d_name"));
                        etDriverAdharNo.setText(jsonObj.getString("d_adhar_no"));
                        etDriverAdd.setText(jsonObj.getString("d_add"));
                        etDriverLicenseNo.setText(jsonObj.getString("d_license_no"));
                        etDriverLicenseValidUpto.setText(jsonObj.getString("d_lic_valid"));
                        etDriverBadgeNo.setText(jsonObj.getString("d_badge_no"));
                        etVehicleProfPh.setText(jsonObj.getString("phone"));
                    }
                    // Maps codes "1" to "5" to vehicle labels. Any other value matches no case,
                    // and the view keeps its layout text.
                    switch (jsonObj.getString("vtype")) {

                        case "1":
                            tvVType.setText("3 Wheeler");
                            break;
                        case "2":
                            tvVType.setText("Mini");
                            break;
                        case "3":
                            tvVType.setText("Truck 8ft");
                            break;
                        case "4":
                            tvVType.setText("Tata 407");
                            break;
                        case "5":
                            tvVType.setText("Truck 14ft");
                            break;
                    }

                    // Only "1" and "0" are mapped. Other values leave the covered field as laid
                    // out, but the key must still exist.
                    switch (jsonObj.getString("vcovered")) {

                        case "1":
                            tvVehicleCovered.setText("Yes");
                            break;
                        case "0":
                            tvVehicleCovered.setText("No");
                            break;
                    }




                    break;
                // Type 2 shows the business section and requires the five business_ keys.
                case 2:
                    tvType.setText("Business Owner");
                    linDetailsBusiness.setVisibility(View.VISIBLE);

                    tvBusinessArea.setText(jsonObj.getString("business_area"));
                    tvBusinessName.setText(jsonObj.getString("business_name"));
                    tvBusinessId.setText(jsonObj.getString("business_id"));
                    tvBusinessInterest.setText(jsonObj.getString("business_interest"));
                    etBusinessRemarks.setText(jsonObj.getString("business_remarks"));
                    break;
                // Type 3 sets only the type label and opens no detail section. The contact rows
                // are still queued.
                case 3:
                    tvType.setText("Customer");
                    break;
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG + "catchQR", "called\n" + e.toString());
            // Returns before ops is rebuilt. On a new fragment ops is then empty, and a tap
            // submits an empty batch before opening the contacts list.
            return false;
        }

        // The raw-contact insert is added at index ops.size(), and every data row below
        // back-references that index, so it must stay the first insert of this group. With an
        // empty list the index is 0; the list is cleared first, so a repeated scan on the same
        // fragment replaces any earlier group instead of adding a second one.
        ops.clear();
        int rawContactID = ops.size();

        // The raw contact has null account type and name, so it is stored on the device rather
        // than under any sync account. The name, phone and email rows that follow all point back
        // to it.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //------------------------------------------------------ Names
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.
                        StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        etName.getText().toString()).build());

        //------------------------------------------------------ Mobile Number
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, etMob.getText().toString())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                   ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE )
                .build());

        //------------------------------------------------------ Email
        ops.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, strMail)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
                .build());


        //------------------------------------------------------ Photo
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Takes the bitmap produced at the start of scanQR, which may come from an earlier call if
        // this one failed to encode.
        Bitmap bm = mBitmap;
        // With no bitmap, ops holds four operations: raw contact, name, phone and email. With one,
        // the photo row makes five.
        if(bm!=null){
            // PNG is lossless, so Bitmap.compress ignores the quality value 75, and the stream
            // receives the full QR image.
            bm.compress(Bitmap.CompressFormat.PNG, 75, stream);

            // IS_SUPER_PRIMARY set to 1 makes this photo the default one for the aggregated
            // contact.
            ops.add(ContentProviderOperation.
                                   newInsert(ContactsContract.Data.CONTENT_URI)
                               .withValueBackReference(ContactsContract.Contacts.Photo.RAW_CONTACT_ID, rawContactID)
                               .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                               .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                               .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
                               .build());
            try {
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    // Reached after any successful parse, with ops holding the fresh group ready for
    // addToContacts.
    return true;
}

}
