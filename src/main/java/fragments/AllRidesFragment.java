/*
 * Loads and lists every ride or order of the logged-in user for a chosen period, and opens the
 * matching detail screen when a row is tapped. An AsyncTask posts the user's id and a month count
 * to a web service, parses the JSON array reply into parallel string lists, and builds a new list
 * adapter from them. The arrow buttons step through four periods; each step sets the month count
 * and starts a fresh load. A row tap copies that row's values into shared preferences and picks
 * the next fragment from its route status. The host activity, stored in onAttach, supplies
 * preferences, dialogs, network checks and fragment switching.
 */
package fragments;

import adapters.CustomListViewUpcomingVehicle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRidesFragment extends Fragment{

    /**
     * Host activity, assigned in onAttach. It is used for preferences, typefaces, dialogs, the
     * adapter and casts to FragmentActivity for navigation and the network check.
     */
    Activity activity;
    /**
     * Progress dialog shared between onPreExecute and onPostExecute of the load task. It is set
     * back to null after dismissal so a later load creates a new one.
     */
    android.app.ProgressDialog dialog;

    ListView lv_viewpager_all;


    /**
     * These lists run in parallel: index i in each holds a field of the i-th object in the latest
     * response. Each load clears and refills them, and the row-click handler reads them by the
     * clicked position.
     */
    ArrayList<String> customerlist = new ArrayList<>();
    ArrayList<String> f_address = new ArrayList<>();
    ArrayList<String> t_address = new ArrayList<>();
    ArrayList<String> datelist = new ArrayList<>();
    ArrayList<String> order_id = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> cancel_status = new ArrayList<>();
    ArrayList<String> route_status = new ArrayList<>();
    ArrayList<String> order_type = new ArrayList<>();
    ArrayList<String> s_name = new ArrayList<>();
    ArrayList<String> email = new ArrayList<>();
    ArrayList<String> phone = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> city = new ArrayList<>();
    ArrayList<String> state = new ArrayList<>();
    ArrayList<String> pincode = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> now = new ArrayList<>();
    ArrayList<String> list_d_lat = new ArrayList<>();
    ArrayList<String> list_d_long = new ArrayList<>();
    ArrayList<String> v_type_list = new ArrayList<>();
    ArrayList<String> esugama_img_list = new ArrayList<>();


    /**
     * Rebuilt from the lists after every response rather than updated in place.
     */
    CustomListViewUpcomingVehicle adapter2;

    /**
     * All five preference files are opened in onCreateView. The "login" file supplies user_type,
     * id and the session flags. prefCustomer receives the tapped row's details, and prefService
     * and prefLatest get their flags cleared on each tap.
     */
    SharedPreferences prefCustomer;
    SharedPreferences prefLatest;
    SharedPreferences prefService;
    SharedPreferences preferences;
    SharedPreferences pref;


    Bundle bundle;
    ImageView ivRight, ivLeft;
    TextView tvDuration;
    boolean check;

    String strCustomer;
    String strFadd;
    String strTadd;
    String strEmail;
    String strPhone;
    String strDate;
    String strNow;
    String strRouteStatus;
    String strOrderType;
    String strOrderId;
    String strUSer;
    String strType;

    String user_type;

    /**
     * Destination coordinates of the last tapped row, copied from list_d_lat and list_d_long.
     */
    String d_lat, d_long;

    // 0 = this month, -1 = last month, -2 = last 3 months, -3 = last 6 months
    int tv_duration =0;
    /**
     * True while the root view sits at translationY 0; the next tap on the duration label moves it
     * down.
     */
    boolean animation;
    /**
     * Value sent as "months" in the request. The period steps map as 0 to 0, -1 to 1, -2 to 3 and
     * -3 to 6, so "Last 3 Months" sends months 3.
     */
    int month=0;

    boolean check_admin;

    String TAG = "AllRides ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_rides_fragment, container,false);

        // The activity field must already be set here; onAttach runs before onCreateView in the
        // fragment lifecycle.
        pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        preferences = activity.getSharedPreferences("selected_user_vehicle", Context.MODE_PRIVATE);
        prefCustomer = activity.getSharedPreferences("selected_user_customers", Context.MODE_PRIVATE);
        prefService = activity.getSharedPreferences("service_status", Context.MODE_PRIVATE);
        prefLatest = activity.getSharedPreferences("latest_order_id", Context.MODE_PRIVATE);

        user_type = pref.getString("user_type", "");

        // Both session flags are read here.
        check = pref.getBoolean("session", false);
        check_admin = pref.getBoolean("session_admin", false);

        // Both typefaces are captured by the offline dialog built inside the row-click listener
        // below.
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(),
                getString(R.string.type_face_bold));
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
                getString(R.string.type_face));

        lv_viewpager_all = (ListView)view.findViewById(R.id.lv_viewpager_all);
        tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);

        tvDuration.setTypeface(typeFaceBold);

        // The first load runs with month 0, which matches the initial "This Month" step.
        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");

        animation = true;

        // Tapping the label slides the whole fragment root down 100 pixels, and the next tap
        // slides it back. The list content does not change.
        tvDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(animation){
                    view.animate()
                            .translationY(100);
                    animation = false;
                }
                else {
                    view.animate()
                            .translationY(0);
                    animation = true;
                }
            }
        });

        // The left arrow widens the period one step per tap: 0 to -1 to -2 to -3. The left icon
        // turns grey on reaching -3.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, starting at 0 and tapping twice sets tv_duration to -2 and month to
                // 3, and starts two loads.
                switch (tv_duration){
                    case -1 :
                        tv_duration = -2;
                        tvDuration.setText("Last 3 Months");
                        month = 3;
                        ivLeft.setImageResource(R.drawable.ic_left);
                        ivRight.setImageResource(R.drawable.ic_right);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    case -2 :
                        tv_duration = -3;
                        tvDuration.setText("Last 6 Months");
                        month = 6;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left_grey);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    case 0 :
                        tv_duration = -1;
                        tvDuration.setText("Last Month");
                        month = 1;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    // At -3, the widest period, the tap does nothing and no load starts.
                    default:
                        break;
                }
            }
        });

        // The right arrow narrows the period one step per tap: -3 to -2 to -1 to 0. The right icon
        // turns grey on reaching 0.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (tv_duration){
                    case -3 :
                        tv_duration = -2;
                        tvDuration.setText("Last 3 Months");
                        month = 3;
                        ivLeft.setImageResource(R.drawable.ic_left);
                        ivRight.setImageResource(R.drawable.ic_right);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    case -2:
                        tv_duration = -1;
                        tvDuration.setText("Last Month");
                        month = 1;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    case -1:
                        tv_duration = 0;
                        tvDuration.setText("This Month");
                        month = 0;
                        ivLeft.setImageResource(R.drawable.ic_left);
                        ivRight.setImageResource(R.drawable.ic_right_grey);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides-api.example/webservice/list_myallorder_new.php");
                        break;
                    // At 0 the tap does nothing, so the period cannot go past "This Month".
                    default:
                        break;
                }
            }
        });

        // Each row tap saves that row's details and navigates according to its route status.
        // Without a network it only shows a notice.
        lv_viewpager_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network check is delegated to the host activity. When it fails, control goes
                // to the dialog branch and nothing is written or navigated.
                if(((FragmentActivity)activity).isNetworkAvailable()){
                    SharedPreferences.Editor editService = prefService.edit();
                    editService.putBoolean("service_boolean",false );
                    editService.commit();
                    SharedPreferences.Editor editLatest = prefLatest.edit();
                    editLatest.putBoolean("latest_boolean", false);
                    editLatest.commit();

                    // Position indexes the parallel lists filled by the last load. strType and
                    // strOrderType both come from order_type.
                    strCustomer = customerlist.get(position);
                    strType = order_type.get(position);
                    strDate = datelist.get(position);
                    strFadd = f_address.get(position);
                    strTadd = t_address.get(position);
                    strPhone = phone.get(position);
                    strEmail = email.get(position);
                    strRouteStatus = route_status.get(position);
                    strOrderId = order_id.get(position);
                    strNow = now.get(position);
                    strOrderType = order_type.get(position);
                    d_lat = list_d_lat.get(position);
                    d_long = list_d_long.get(position);

                        // These writes repeat the same false values written just above.
                        SharedPreferences.Editor editService1 = prefService.edit();
                        editService1.putBoolean("service_boolean",false );
                        editService1.commit();
                        SharedPreferences.Editor editLatest1 = prefLatest.edit();
                        editLatest1.putBoolean("latest_boolean", false);
                        editLatest1.commit();


                    // The selected row is stored under fixed keys in selected_user_customers, with
                    // key set to 1. commit writes synchronously, so the values are saved before
                    // navigation starts.
                    SharedPreferences.Editor edit = prefCustomer.edit();
                    edit.putString("customer", strCustomer);
                    edit.putString("user_type_vehicle", strType);
                    edit.putString("date", strDate);
                    edit.putString("f_address", strFadd);
                    edit.putString("t_address", strTadd);
                    edit.putString("phone", strPhone);
                    edit.putString("email", strEmail);
                    edit.putString("route_status", strRouteStatus);
                    edit.putString("order_id", strOrderId);
                    edit.putString("now", strNow);
                    edit.putInt("key", 1);
                    edit.commit();

                    // The route status string chooses the destination. Any value other than those
                    // listed, such as "6", navigates nowhere, though the preference writes above
                    // have already happened.
                    switch (strRouteStatus){
                        case "1":
                            MyOrdersFragment.accepted = false;
                            // A NullPointerException from selectFrag is caught and logged, and the
                            // tap then has no visible effect.
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERCONFIRM,null);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        case "2":
                            // The bundle field is replaced on each tap that needs one and carries
                            // the order id to the accepted-order screen.
                            bundle = new Bundle();
                            bundle.putString("order_id", strOrderId);
                            MyOrdersFragment.accepted = false;
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERACCEPTED,bundle);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        case "3":
                            // "3" opens the same screen as "1"; the only difference is that the
                            // static accepted flag is set to true.
                            MyOrdersFragment.accepted = true;
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERCONFIRM,null);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        // Statuses "4", "5" and "8" build identical bundles and open the same
                        // customer details screen.
                        case "4":
                            MyOrdersFragment.accepted = false;
                            bundle = new Bundle();
                            bundle.putInt("key", 1);
                            bundle.putString("order_id", strOrderId);
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERDETAILSCUSTOMER,bundle);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        case "5":
                            MyOrdersFragment.accepted = false;
                            bundle = new Bundle();
                            bundle.putInt("key", 1);
                            bundle.putString("order_id", strOrderId);
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERDETAILSCUSTOMER,bundle);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        // Status "7" uses the same bundle shape but opens the completed-order
                        // details screen.
                        case "7":
                            MyOrdersFragment.accepted = false;
                            bundle = new Bundle();
                            bundle.putInt("key", 1);
                            bundle.putString("order_id", strOrderId);
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE,bundle);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                        case "8":
                            MyOrdersFragment.accepted = false;
                            bundle = new Bundle();
                            bundle.putInt("key", 1);
                            bundle.putString("order_id", strOrderId);
                            try {
                                ((FragmentActivity)activity).selectFrag(Constants.ORDERDETAILSCUSTOMER,bundle);

                            }
                            catch (NullPointerException sfnl){
                                android.util.Log.e(TAG+"SELECTFRAG Error", sfnl.toString());
                            }
                            break;
                    }
                }
                else
                {
                    // This dialog is local and separate from the progress dialog field. Its Done
                    // button only dismisses it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG+"LOG1","called");
                    Button btnDone       = (Button)dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView)dialog.findViewById(R.id.tvFailed);
                    btnDone.setTypeface(typeFaceBold);
                    tv.setTypeface(typeFace);
                    tv.setText("Please check your internet connection");
                    Log.e(TAG+"LOG2","called");

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved here because onCreateView, the listeners and the load task all reach the activity
        // through this field.
        this.activity = activity;
    }


    //Async Task for getting all the rides of the logged-in user
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the UI thread before each load and shows a modal, non-cancellable progress
         * dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for every load, so two overlapping loads each set the shared
            // field and the later one overwrites it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The request body is built from the stored login data and the current month value on
            // each run. Because of this, a load started after an arrow tap uses the new period.
            JSONObject jsonParam = new JSONObject();
            String type = pref.getString("user_type","");
            try {
                // User types "0", "2" and "3" send the id as c_id, and "1" sends it as s_id. For
                // example, type "1" with id "42" and month 3 gives {"s_id":"42","months":3}. Any
                // other type sends months alone.
                switch (type){
                    case "0":
                        jsonParam.accumulate("c_id", pref.getString("id", ""));
                        break;
                    case "2":
                        jsonParam.accumulate("c_id", pref.getString("id", ""));
                        break;
                    case "3":
                        jsonParam.accumulate("c_id", pref.getString("id", ""));
                        break;
                    case "1":
                        jsonParam.accumulate("s_id", pref.getString("id", ""));
                        break;
                }
                // On a fresh key, accumulate behaves like put, so each key holds a single value
                // rather than an array.
                jsonParam.accumulate("months",month);
            }
            catch (JSONException e){
                e.printStackTrace();
            }
            android.util.Log.e(TAG+"jsonParam Data All: ", "" +jsonParam.toString());

            // The service URL passed to execute and the parameter object go to Methods.GET. Its
            // returned string becomes onPostExecute's result.
            return Methods.GET(urls[0], jsonParam);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with the raw response string.
            android.util.Log.e(TAG+"All Rides", "Response : (params : month , cid)" + result);
            // Dismissed before parsing, so the dialog also closes when the response cannot be
            // parsed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // Clearing first means each load replaces the previous rows instead of appending to
            // them.
            customerlist.clear();
            f_address.clear();
            t_address.clear();
            datelist.clear();
            order_id.clear();
            status.clear();
            cancel_status.clear();
            date.clear();
            s_name.clear();
            address.clear();
            pincode.clear();
            state.clear();
            city.clear();
            now.clear();
            list_d_lat.clear();
            list_d_long.clear();
            route_status.clear();
            order_type.clear();
            phone.clear();
            email.clear();
            v_type_list.clear();
            esugama_img_list.clear();

            try {
                // The response must be a top-level JSON array. Anything else, including an empty
                // or null result, throws and skips straight to the catch.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++){

                    //Storing each object response in JSONObject
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws if any listed key is missing. That stops the loop, leaving
                    // only the rows added so far.
                    order_id.add(jsonObject.getString("order_id"));
                    status.add(jsonObject.getString("status"));
                    cancel_status.add(jsonObject.getString("cancel_status"));
                    date.add(jsonObject.getString("date"));
                    s_name.add(jsonObject.getString("s_name"));
                    address.add(jsonObject.getString("address"));
                    pincode.add(jsonObject.getString("pincode"));
                    state.add(jsonObject.getString("state"));
                    city.add(jsonObject.getString("city"));
                    list_d_lat.add(jsonObject.getString("d_lat"));
                    list_d_long.add(jsonObject.getString("d_long"));
                    v_type_list.add(jsonObject.getString("vtype"));

                    customerlist.add(jsonObject.getString("c_name"));
                    f_address.add(jsonObject.getString("f_address"));
                    datelist.add(jsonObject.getString("f_datetime"));
                    t_address.add(jsonObject.getString("t_address"));
                    order_type.add(jsonObject.getString("order_type"));
                    phone.add(jsonObject.getString("phone"));
                    email.add(jsonObject.getString("email"));
                    route_status.add(jsonObject.getString("route_status"));
                    now.add(jsonObject.getString("now"));
                    esugama_img_list.add(jsonObject.getString("eSugama"));
                }

            } catch (JSONException e) {
                // After the stack trace, a Methods object is constructed with the activity.
                // Execution then continues to build the adapter from whatever the lists hold.
                e.printStackTrace();
                new Methods(activity);
            }
            // The adapter gets eight of the lists plus the constant 1. Its row order matches the
            // list order, which is what lets the row-click handler index the lists by position.
            adapter2 = new CustomListViewUpcomingVehicle(activity, customerlist, datelist, f_address, t_address, route_status, order_id, 1,v_type_list,esugama_img_list);
            lv_viewpager_all.setAdapter(adapter2);
        }

    }
}
