/*
 * Shows an accepted order and lets the user cancel it through the server. onCreateView picks the
 * order id from one of three preference sources: "latest_order_id" when latest_boolean is true,
 * else "selected_user_customers" when key is not 100, else the service order id.
 * HttpAsyncTaskForCancel repeats that same choice, so the id shown and the id sent match. The
 * cancel button checks the network, posts the id with action "3" and msg "Rejected", and then
 * opens the map screen or shows a failure dialog, depending on the reply's status.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The preference handles, key and the typefaces are set in onCreateView and later read by the
 * cancel task and its failure dialog.
 */
public class OrderAcceptedFragment extends Fragment {

    Button linCancel;
    Activity activity;
    TextView tvOrderId;
    String strOrderId, strOrderTime;
    ProgressDialog dialog;
    SharedPreferences prefLatest, prefCustomer, prefService, prefOrder;
    /**
     * Overwritten from preferences in onCreateView, and the value 100 selects the service order
     * id.
     */
    int key = 1000;
    String TAG = "Accept ";
    Typeface typeFace, typeFaceBold;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_accepted, container, false);
        FragmentActivity.fragCheck = Constants.ORDERACCEPTED;

        linCancel = (Button) view.findViewById(R.id.tv4);

        //SP variable declaration...
        prefLatest = activity.getSharedPreferences("latest_order_id", 0); // 0 - for private mode
        prefCustomer = activity.getSharedPreferences("selected_user_customers", 0); // 0 - for private mode
        prefService = activity.getSharedPreferences("service_status", 0); // 0 - for private mode
        prefOrder = activity.getSharedPreferences("order_id", 0);

        // Empty string when no order was stored in "selected_user_customers".
        strOrderId = prefCustomer.getString("order_id", "");
        strOrderTime = prefOrder.getString("order_placing_time", "");
        // Read with getInt, so the stored value must be an int. A missing value falls back to
        // 1000, which selects strOrderId.
        key = prefCustomer.getInt("key", 1000);

        // callTasks only runs when the screen was not opened from the latest order. For example,
        // key 1000 passes strOrderId and key 100 passes service_order_id.
        if (!prefLatest.getBoolean("latest_boolean", false)) {
            if (key != 100) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.callTasks(strOrderId);
            } else {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                fragmentActivity.callTasks(prefService.getString("service_order_id", ""));
            }
        }

        //ID finding...
        typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        tvOrderId = (TextView) view.findViewById(R.id.tvOrderId);
        tvOrderId.setTypeface(typeFaceBold);
        ((TextView) view.findViewById(R.id.tv1)).setTypeface(typeFaceBold);
        ((TextView) view.findViewById(R.id.tv2)).setTypeface(typeFaceBold);
        ((TextView) view.findViewById(R.id.tv3)).setTypeface(typeFaceBold);
        ((TextView) view.findViewById(R.id.tv4)).setTypeface(typeFaceBold);

        // Set OrderId for Various cases.
        // Get orderId in case of " Called From Toolbar " : latest order.
        if (prefLatest.getBoolean("latest_boolean", false)) {
            tvOrderId.setText(getString(R.string.order_id) + " " + prefLatest.getString("latest_order_id", ""));
            Log.e(TAG + "CHECKING", "called from toolbar..." + prefLatest.getString("latest_order_id", ""));
            // Get orderId in case of " Called From Any List ".
        } else if (key != 100) {
            tvOrderId.setText(getString(R.string.order_id) + " " + strOrderId);
            Log.e(TAG + "CHECKING", "called from any list..." + strOrderId);
            // Get orderId in case of " Called From Service ".
        } else {
            tvOrderId.setText(getString(R.string.order_id) + " " + prefService.getString("service_order_id", ""));
            Log.e(TAG + "CHECKING", "called from service..." + prefService.getString("service_order_id", ""));
        }

        // For updating the current status to "Cancelled" from "Accepted" order.
        linCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, no request is made and only the notice dialog appears.
                if (((FragmentActivity) activity).isNetworkAvailable()) {
                    String orderRejectUrl = "https://delivery-app.example/service/webservice1.0/set_orderstatus.php";
                    // Each tap starts a new task. The task's field progress dialog is not
                    // cancelable, which blocks further taps while a request runs.
                    new HttpAsyncTaskForCancel().execute(orderRejectUrl);

                } else {
                    // This local Dialog shadows the ProgressDialog field of the same name, so the
                    // field is left unchanged.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG + "LOG1", "called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    ((TextView) dialog.findViewById(R.id.tvFailed)).setText("Please check your internet connection");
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

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private class HttpAsyncTaskForCancel extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display Loading Dialog:
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonParam = new JSONObject();

            try {

                // Pass order_id:
                //Order Id taken in case of " Called From Toolbar ".
                if (prefLatest.getBoolean("latest_boolean", false)) {
                    jsonParam.accumulate("order_id", prefLatest.getString("latest_order_id", ""));
                    Log.e(TAG + "CHECKING", "called from toolbar..." + prefLatest.getString("latest_order_id", ""));
                    //Order Id taken in case of " Called From Any List ".
                } else if (key != 100) {
                    jsonParam.accumulate("order_id", strOrderId);
                    Log.e(TAG + "CHECKING", "called from any list..." + strOrderId);
                    //Order Id taken in case of " Called From Service ".
                } else {
                    jsonParam.accumulate("order_id", prefService.getString("service_order_id", ""));
                    Log.e(TAG + "CHECKING", "called from service..." + prefService.getString("service_order_id", ""));
                }

                // Pass action:

                jsonParam.accumulate("action", "3");
                // Pass msg:
                jsonParam.accumulate("msg", "Rejected");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG + "jsonParam Data: ", jsonParam.toString());
            // Runs on the worker thread, and the reply string goes to onPostExecute.
            return Methods.GET(params[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG + "OrderAcceptedFr", "Response : " + result);
            // Dismiss the Loading Dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            try {
                // The reply must be a JSON object with a boolean "status". Otherwise JSONException
                // sends control to the catch.
                JSONObject jsonObject = new JSONObject(result);
                Boolean status = jsonObject.getBoolean("status");
                if (status) {

                    try {
                        FragmentActivity activity1 = (FragmentActivity) activity;
                        // A true status leaves this screen for the map screen.
                        activity1.selectFrag(Constants.MAPFRAGMENT, null);
                    } catch (NullPointerException e) {
                        Log.e(TAG + "SELECTFRAG Error", e.toString());
                    }
                } else {
                    // A false status keeps the user here and shows the notice in the same
                    // login-failed dialog layout, using the typefaces loaded in onCreateView.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG + "LOG1", "called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
                    btnDone.setTypeface(typeFaceBold);
                    tv.setTypeface(typeFace);
                    tv.setText("You cannot cancel order now");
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
                e.printStackTrace();
                // Runs when the reply is not the expected object, and no dialog is shown.
                new Methods(activity);
            }
        }
    }
}
