/*
 * Lets the user choose cash on delivery or online payment for a cart held in FragmentActivity's
 * static fields, then posts the order and opens the order-confirmation screen. onCreateView shows
 * the subtotal, tax and trip amounts and wires the place-order button. getSelectedRadioButton
 * turns the checked radio into 1 or 2, and each choice opens a dialog that sets msgStatus and
 * strPaymentType before starting HttpAsyncTaskForOrderPlace. The task builds the JSON body from
 * those fields and the login preferences, and on a true status stores the returned order id in
 * several preference files and clears the shared drop lists.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance fields are written by the dialog listeners on the main thread and read by the
 * background task, so a request uses the values set just before it started.
 */
public class PaymentOptionsFragment extends Fragment {
    Typeface typeFaceBold, typeFace;
    Button btnPlaceOrder;
    View view;
    RadioButton rbCashOnDel, rbPayNow;
    RadioGroup radioGroup;
    Activity activity;
    /**
     * strPaymentType is "0" for cash and "1" for online, set just before the task runs; imgString
     * keeps the empty default when the fragment has no arguments.
     */
    String TAG = "PayType ", strPaymentType, imgString = "";
    TextView tvSubtotal, tvTax, tvTrip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_option, container, false);
        // Records this screen in FragmentActivity's shared fragCheck field as the payment-option
        // screen.
        FragmentActivity.fragCheck = Constants.PAYMENTOPTION_BUTTONS;

        Bundle bundle = getArguments();
        if (bundle != null) {
            imgString = bundle.getString("photo");
        }

        // activity is assigned in onAttach, which runs before onCreateView, so it is already set
        // here.
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rbCashOnDel = (RadioButton) view.findViewById(R.id.rbCashOnDel);
        rbPayNow = (RadioButton) view.findViewById(R.id.rbPayNow);
        tvSubtotal = (TextView) view.findViewById(R.id.tvSubtotal);
        tvTax = (TextView) view.findViewById(R.id.tvTax);
        tvTrip = (TextView) view.findViewById(R.id.tvTrip);
        btnPlaceOrder = (Button) view.findViewById(R.id.btnPlaceOrder);

        rbCashOnDel.setTypeface(typeFaceBold);
        rbPayNow.setTypeface(typeFaceBold);
        tvSubtotal.setTypeface(typeFace);
        tvTax.setTypeface(typeFace);
        tvTrip.setTypeface(typeFace);
        btnPlaceOrder.setTypeface(typeFaceBold);
        ((TextView) view.findViewById(R.id.tv1)).setTypeface(typeFace);
        ((TextView) view.findViewById(R.id.tv2)).setTypeface(typeFace);
        ((TextView) view.findViewById(R.id.tv3)).setTypeface(typeFace);

        // These handles are opened only here, and the task reads pref, preferences, prefService,
        // prefLatest and prefCustomer, so an order can be placed only after this view is created.
        pref = activity.getSharedPreferences("login", 0); // 0 - for private mode
        prefOrder = activity.getSharedPreferences("order_details", 0); // 0 - for private mode
        preferences = activity.getSharedPreferences("order_id", 0);  // 0 - for private mode
        prefCustomer = activity.getSharedPreferences("selected_user_customers", 0);  // 0 - for private mode
        prefService = activity.getSharedPreferences("service_status", 0);  // 0 - for private mode
        prefLatest = activity.getSharedPreferences("latest_order_id", 0);  // 0 - for private mode
        // orderWhen 0 selects the "now" endpoint and 1 the "later" one; a missing key yields 100,
        // which matches neither branch, so confirming a dialog then sends no request.
        orderWhen = prefOrder.getInt("order_when", 100);

        tvSubtotal.setText(FragmentActivity.dropCartSubTotal + " Rs.");
        tvTax.setText(FragmentActivity.dropCartTax + " Rs.");
        tvTrip.setText(FragmentActivity.dropEstAmount + " Rs.");

        // When in_agreement is "1" the whole charges block is hidden, though the amount texts are
        // still filled in above.
        if (FragmentActivity.in_agreement.equals("1")) {
            view.findViewById(R.id.linCharges).setVisibility(View.GONE);
        }

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is cash, 2 is online and 0 means nothing usable is selected; see
                // getSelectedRadioButton.
                switch (getSelectedRadioButton()) {
                    case 1:
                        // Cash goes through smsPopup only with a network; otherwise the same
                        // offline dialog as the online branch is shown.
                        if (((FragmentActivity) activity).isNetworkAvailable()) {
                            smsPopup();
                        } else {
                            // Offline notice with a single button that only closes it; no order
                            // state changes.
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_login_failed);

                            Log.e(TAG + "LOG1", "called");
                            Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                            TextView textView = (TextView) dialog.findViewById(R.id.tvFailed);
                            textView.setText("Please check your internet connection");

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
                        break;
                    case 2:
                        if (((FragmentActivity) activity).isNetworkAvailable()) {
                            // Online payment first shows the online_charges text and needs an
                            // explicit confirm; Cancel leaves every field as it was.
                            final Dialog dialog1 = new Dialog(activity);
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.custom_dialog_onlinr_payment);

                            Button btnDone = (Button) dialog1.findViewById(R.id.btnDone);
                            Button btnCancel = (Button) dialog1.findViewById(R.id.btnCancel);
                            TextView tv = (TextView) dialog1.findViewById(R.id.tvQue);
                            final CheckBox cb = (CheckBox) dialog1.findViewById(R.id.cbMsg);

                            tv.setTypeface(typeFace);
                            btnCancel.setTypeface(typeFaceBold);
                            btnDone.setTypeface(typeFaceBold);

                            tv.setText(getString(R.string.online_charges));

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });

                            btnDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The checkbox decides msg_status in the request: checked
                                    // gives 1, unchecked 0.
                                    if (cb.isChecked()) {
                                        msgStatus = 1;
                                    } else {
                                        msgStatus = 0;
                                    }
                                    activity.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
                                    activity.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
                                    strPaymentType = "1";

                                    // Same endpoint choice as in smsPopup; only strPaymentType
                                    // differs between the two paths.
                                    if (orderWhen == 0) {
                                        new HttpAsyncTaskForOrderPlace().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://delivery.example/app/PROD_version2/webservice1.0/hirenow_multidrop_new_tax.php");
                                        Log.e(TAG + "ORDER", "Now");
                                    } else if (orderWhen == 1) {
                                        new HttpAsyncTaskForOrderPlace().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://delivery.example/app/PROD_version2/webservice1.0/hirelater_multidrop_new_tax.php");
                                        Log.e(TAG + "ORDER", "Later");
                                    }
                                    dialog1.dismiss();
                                }
                            });

                            dialog1.show();
                        } else {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog_login_failed);

                            Log.e(TAG + "LOG1", "called");
                            Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                            TextView textView = (TextView) dialog.findViewById(R.id.tvFailed);
                            textView.setText("Please check your internet connection");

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
                        break;
                    case 0:
                        // Reached when no radio is checked or the checked button's text matches
                        // neither string resource.
                        Toast.makeText(getActivity(), "Please select any order type", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Keeps the host activity for dialogs, preferences and the casts to FragmentActivity used
     * across this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * msgStatus is set by the confirm dialogs and orderWhen by onCreateView; both are then read by
     * the background task.
     */
    int msgStatus, orderWhen;

    /**
     * Confirmation dialog for cash on delivery: Done sets msgStatus from the checkbox, sets
     * strPaymentType to "0" and starts the order request; Cancel only closes it.
     */
    private void smsPopup() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_msg_popup);

        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final CheckBox cb = (CheckBox) dialog.findViewById(R.id.cbMsg);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    msgStatus = 1;
                } else {
                    msgStatus = 0;
                }
                activity.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
                activity.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
                strPaymentType = "0";

                if (orderWhen == 0) {
                    new HttpAsyncTaskForOrderPlace().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://delivery.example/app/PROD_version2/webservice1.0/hirenow_multidrop_new_tax.php");
                    Log.e(TAG + "ORDER", "Now");
                } else if (orderWhen == 1) {
                    new HttpAsyncTaskForOrderPlace().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://delivery.example/app/PROD_version2/webservice1.0/hirelater_multidrop_new_tax.php");
                    Log.e(TAG + "ORDER", "Later");
                }
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Log.e(TAG + "LOG3", "called");
        dialog.show();
    }

    /**
     * Matches the checked button by its visible text against string resources, not by view id.
     * With nothing checked the id is -1, findViewById returns null and getText throws, which the
     * catch turns into the result 0. Example: if rbPayNow's text equals online_payment ignoring
     * case, the result is 2.
     */
    public int getSelectedRadioButton() {
        int selected_btn_flag = 0;
        try {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            RadioButton selectedBtn = (RadioButton) view.findViewById(selectedId);
            String strBtn = selectedBtn.getText().toString();
            if (strBtn.equalsIgnoreCase(getString(R.string.cash_on_delivery))) {
                selected_btn_flag = 1;
            } else if (strBtn.equalsIgnoreCase(getString(R.string.online_payment))) {
                selected_btn_flag = 2;
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "error is " + e.toString());
        }
        return selected_btn_flag;
    }

    /**
     * Field dialog holds the progress dialog between onPreExecute and onPostExecute; jsonParam and
     * jsonArray are rebuilt on each run.
     */
    SharedPreferences preferences, pref, prefCustomer, prefService, prefLatest, prefOrder;
    ProgressDialog dialog;
    JSONObject jsonParam;
    JSONArray jsonArray;
    String formattedTime;

    /**
     * Posts the order on the thread pool and handles the reply on the main thread; progress
     * dialog, request body, preference updates and navigation all happen in one run.
     */
    private class HttpAsyncTaskForOrderPlace extends AsyncTask<String, Void, String> {
        /**
         * now is "1" for an immediate order and "0" for a later one, and is later written to the
         * customer preferences.
         */
        String now;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user stays on this screen until onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
            Log.e(TAG + "ORDER", "For Current");
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                jsonParam = new JSONObject();
                jsonArray = new JSONArray();
                // accumulate on a new object stores each key once, giving plain single values
                // rather than arrays.
                jsonParam.accumulate("payment_type", strPaymentType);
                jsonParam.accumulate("status", "1");
                jsonParam.accumulate("route_status", "1");
                jsonParam.accumulate("city", pref.getString("city", ""));
                jsonParam.accumulate("msg_status", msgStatus);
                // pay_amount carries the cart subtotal, not the trip amount shown in tvTrip.
                jsonParam.accumulate("pay_amount", FragmentActivity.dropCartSubTotal);
                jsonParam.accumulate("cartid", FragmentActivity.dropCartId);
                if (orderWhen == 0) {
                    now = "1";
                } else if (orderWhen == 1) {
                    now = "0";
                }
            } catch (JSONException e) {
                Log.e(TAG + "CATCH", "CALLED");
                e.printStackTrace();
            }

            // If a JSONException stops the block part way, the keys already added are still sent.
            Log.e(TAG + "PlaceOrder", "Data sending For Place Order " + jsonParam.toString());
            // The response string from Methods.POST_DROP_LOC becomes the result passed to
            // onPostExecute.
            return Methods.POST_DROP_LOC(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {

            // Clearing the field after dismiss means a later run starts with no leftover dialog
            // reference.
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            Log.e(TAG + "PlaceOrder", "Result : " + result);
            // 24-hour time of day, for example 14:05:09, stored as the order placing time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            formattedTime = dateFormat.format(Calendar.getInstance().getTime());
            JSONObject jsonObj = null;
            try {
                // A reply that is not a JSON object, or lacks a boolean status, throws
                // JSONException and goes to the catch below.
                jsonObj = new JSONObject(result);
                if (jsonObj.getBoolean("status")) {
                    // These shared lists describe the drops of the order just placed and are
                    // emptied so the next order starts fresh.
                    FragmentActivity.drop_distances.clear();
                    FragmentActivity.drop_amounts.clear();
                    FragmentActivity.drop_times.clear();
                    SharedPreferences.Editor edit = preferences.edit();
                    // order_id and order_placing_time are stored together so the id and its time
                    // belong to the same order.
                    edit.putString("order_id", jsonObj.getString("order_id"));
                    edit.putString("order_placing_time", formattedTime);
                    edit.commit();

                    SharedPreferences.Editor edit_service = prefService.edit();
                    // Marks the service state for the new order id, with route status "1" as sent
                    // in the request.
                    edit_service.putString("service", "false");
                    edit_service.putString("service_order_id", jsonObj.getString("order_id"));
                    edit_service.putString("service_route_status", "1");
                    edit_service.putBoolean("service_boolean", true);
                    edit_service.commit();

                    SharedPreferences.Editor editLatest = prefLatest.edit();
                    // latest_boolean is set to false on each successful placement.
                    editLatest.putBoolean("latest_boolean", false);
                    editLatest.commit();

                    SharedPreferences.Editor customerEditor = prefCustomer.edit();
                    customerEditor.putString("now", now);
                    // The customer preferences get the now/later flag and key 100.
                    customerEditor.putInt("key", 100);
                    customerEditor.commit();

                    Log.e(TAG + "Order ID", jsonObj.getString("order_id"));

                    // Pickup and drop coordinates in PlaceOrderFragment's static fields are reset
                    // to 0.0 once the order is accepted.
                    PlaceOrderFragment.lat_pick = 0.0;
                    PlaceOrderFragment.lng_pick = 0.0;
                    PlaceOrderFragment.lat_drop = 0.0;
                    PlaceOrderFragment.lng_drop = 0.0;
                    ((FragmentActivity) activity).callTasks("");

                    Bundle bundle = new Bundle();
                    bundle.putString("o_id", jsonObj.getString("order_id"));
                    bundle.putString("s_id", "");
                    bundle.putString("amount", String.valueOf(FragmentActivity.dropEstAmount));
                    bundle.putString("user_type", pref.getString("user_type", ""));
                    bundle.putString("name", pref.getString("user_name", ""));
                    bundle.putString("email", pref.getString("email_id", ""));
                    bundle.putString("mob", pref.getString("mob", ""));
                    try {
                        ((FragmentActivity) activity).selectFrag(Constants.ORDERCONFIRM, null);
                    } catch (NullPointerException e) {
                        // A NullPointerException while switching to the confirmation fragment is
                        // only logged, so the preferences above stay written.
                        Log.e(TAG + "SEL FRAGError", e.toString());
                    }
                } else {
                    // A false status shows the unable_to_place message; this local dialog shadows
                    // the progress-dialog field, which is already dismissed.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);

                    Log.e(TAG + "LOG1", "called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView textView = (TextView) dialog.findViewById(R.id.tvFailed);

                    textView.setTypeface(typeFace);
                    btnDone.setTypeface(typeFaceBold);

                    textView.setText(getString(R.string.unable_to_place));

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
            } catch (JSONException e) {
                // Parse failures are logged, and the preferences and shared lists stay untouched
                // because the writes come after the status check.
                e.printStackTrace();
                Log.e(TAG + "catch", "called");
                new Methods(activity);
            }
        }
    }
}
