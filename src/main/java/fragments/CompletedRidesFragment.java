/*
 * Shows the signed-in user's completed rides for a chosen period and opens a detail or billing
 * screen for the tapped ride. onCreateView wires the views and starts an HttpAsyncTask, which
 * posts the user id and a month count to the server. It rebuilds the parallel lists from the
 * returned JSON array and sets a new adapter on the list. The left and right arrows step the
 * period through 0, 1, 3 and 6 months and reload. Tapping a row copies that row's fields into
 * shared preferences and then switches fragments according to its route_status.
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

/**
 * Relies on onAttach having stored the host in activity before onCreateView runs, since setup
 * reads preferences and assets through it.
 */
public class CompletedRidesFragment extends Fragment {

    Activity activity;
    Bundle bundle;
    ProgressDialog dialog;
    ListView lv_viewpager_all;
    CustomListViewUpcomingVehicle adapter2;
    TextView tvDuration;
    ImageView ivLeft, ivRight;

    /**
     * These lists are parallel: entry i of each one describes the same ride. The row-click handler
     * reads them all by the same position, so every list must be filled in the same loop and
     * cleared together.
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
    ArrayList<String> list_d_lat = new ArrayList<>();
    ArrayList<String> list_d_long = new ArrayList<>();
    ArrayList<String> v_type_list = new ArrayList<>();
    ArrayList<String> esugama_img_list = new ArrayList<>();
    ArrayList<String> payment_type = new ArrayList<>();

    /**
     * Scratch copies of the tapped row's fields, filled in onItemClick just before they are
     * written to preferences.
     */
    String strRouteStatus, strCustomer, strTadd, strFadd, strType, strDate, d_lat, d_long,
            strOrderType, user_type, strUSer, strPhone, strEmail, strOrderId;

    /**
     * Read from "login" for the user id and type; the others are written when a row is tapped.
     */
    SharedPreferences pref, preferences, prefService, prefCustomer, prefLatest;

    // 0 = this month, -1 = last month, -2 = last 3 months, -3 = last 6 months
    int tv_duration = 0;
    /**
     * Sent to the server as "months"; the arrow handlers keep it in step with tv_duration (0→0,
     * -1→1, -2→3, -3→6).
     */
    int month = 0;

    String TAG = "CompletedRides ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.all_rides_fragment, container, false);

        // activity is set in onAttach, which the fragment lifecycle calls before onCreateView, so
        // it is non-null here.
        pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        preferences = activity.getSharedPreferences("selected_user_vehicle", Context.MODE_PRIVATE);
        prefCustomer = activity.getSharedPreferences("selected_user_customers", Context.MODE_PRIVATE);
        prefService = activity.getSharedPreferences("service_status", Context.MODE_PRIVATE);
        prefLatest = activity.getSharedPreferences("latest_order_id", Context.MODE_PRIVATE);

        user_type = pref.getString("user_type", "");

        lv_viewpager_all = (ListView) view.findViewById(R.id.lv_viewpager_all);
        tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);

        final Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        final Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));

        tvDuration.setTypeface(typeFaceBold);

        // First load uses month = 0, the current month; every arrow click repeats this request
        // with the updated month.
        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Left moves one step further back in time. There is no case for -3, so a click at
                // "Last 6 Months" changes nothing and sends no request.
                switch (tv_duration) {
                    case 0:
                        tv_duration = -1;
                        tvDuration.setText("Last Month");
                        month=1;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;

                    case -1:
                        tv_duration = -2;
                        tvDuration.setText("Last 3 Months");
                        month=3;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;

                    case -2:
                        tv_duration = -3;
                        tvDuration.setText("Last 6 Months");
                        month=6;
                        ivRight.setImageResource(R.drawable.ic_right);
                        // At the farthest step the left arrow is greyed out, since another left
                        // click has no effect.
                        ivLeft.setImageResource(R.drawable.ic_left_grey);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;

                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Right moves one step toward the present. There is no case for 0, so a click at
                // "This Month" does nothing; that is why the right arrow is grey in that state.
                switch (tv_duration) {
                    case -1:
                        tv_duration = 0;
                        tvDuration.setText("This Month");
                        month=0;
                        // Greys the right arrow because 0 is the newest step.
                        ivRight.setImageResource(R.drawable.ic_right_grey);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;

                    case -2:
                        tv_duration = -1;
                        tvDuration.setText("Last Month");
                        month=1;
                        ivRight.setImageResource(R.drawable.ic_right);
                        ivLeft.setImageResource(R.drawable.ic_left);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;

                    case -3:
                        tv_duration = -2;
                        tvDuration.setText("Last 3 Months");
                        month=3;
                        ivLeft.setImageResource(R.drawable.ic_left);
                        ivRight.setImageResource(R.drawable.ic_right);
                        new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rides.example/app/PROD_version2/webservice1.0/mycomplete_order_new.php");
                        break;
                }
            }
        });

        lv_viewpager_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Offline taps only show the dialog in the else branch; no preferences are written
                // and no navigation happens.
                if (((FragmentActivity) activity).isNetworkAvailable()) {

                    // Both flags are reset to false and committed synchronously before the next
                    // screen is selected, so that screen reads the new values.
                    SharedPreferences.Editor editService = prefService.edit();
                    editService.putBoolean("service_boolean", false);
                    editService.commit();

                    SharedPreferences.Editor editLatest = prefLatest.edit();
                    editLatest.putBoolean("latest_boolean", false);
                    editLatest.commit();

                    // The position indexes the parallel lists filled by onPostExecute. A tap
                    // before the first load finishes finds empty lists.
                    strCustomer = customerlist.get(position);
                    strType = order_type.get(position);
                    strDate = datelist.get(position);
                    strFadd = f_address.get(position);
                    strTadd = t_address.get(position);
                    strPhone = phone.get(position);
                    strEmail = email.get(position);
                    strRouteStatus = route_status.get(position);
                    strOrderId = order_id.get(position);
                    strOrderType = order_type.get(position);
                    d_lat = list_d_lat.get(position);
                    d_long = list_d_long.get(position);

                    // Hands the row to the detail screens through "selected_user_customers"; key
                    // is always 2 from this list. commit() writes synchronously before selectFrag
                    // is called below.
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
                    edit.putInt("key", 2);
                    edit.commit();

                    // Only "5", "7" and "8" navigate; for any other route_status the tap stores
                    // the row but stays on this screen, and the value is only logged.
                    switch (strRouteStatus) {
                        case "5":
                            // A driver bills a delivered order: the invoice screen reads it from "pdf".
                            if (user_type.equals("1")) {
                                activity.getSharedPreferences("pdf", 0).edit().putString("pdf_o_id", strOrderId)
                                        .putString("pdf_name", strCustomer).putString("pdf_num", strPhone)
                                        .putString("pdf_mail", strEmail).putString("pdf_date", strDate)
                                        .putString("pdf_fadd", strFadd).putString("pdf_tadd", strTadd)
                                        .putString("pdf_payment_type", payment_type.get(position)).commit();
                                ((FragmentActivity) activity).selectFrag(Constants.GENERATEPDF, null);
                                // Leaves the switch, so a user of type "1" never reaches the
                                // customer-details screen for status "5".
                                break;
                            }
                            // A NullPointerException thrown by the fragment switch is logged and
                            // swallowed, so the tap quietly does nothing.
                            try {
                                ((FragmentActivity) activity).selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException npe) {
                                Log.e(TAG + "SELECTFRAG Error", npe.toString());
                            }
                            break;

                        case "7":
                            try {
                                ((FragmentActivity) activity).selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE, null);
                            } catch (NullPointerException npe) {
                                Log.e(TAG + "SELECTFRAG Error", npe.toString());
                            }
                            break;

                        case "8":
                            try {
                                ((FragmentActivity) activity).selectFrag(Constants.ORDERDETAILSCUSTOMER, null);
                            } catch (NullPointerException npe) {
                                Log.e(TAG + "SELECTFRAG Error", npe.toString());
                            }
                            break;
                    }

                    Log.e(TAG + "RS", "" + strRouteStatus);

                } else {
                    // A local Dialog that shadows the progress-dialog field; it only reports the
                    // missing connection and closes on Done.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG + "LOG1", "called");

                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);

                    btnDone.setTypeface(typeFaceBold);
                    tv.setTypeface(typeFace);
                    tv.setText("Please check your internet connection");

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

    /**
     * Posts the user id and period, then replaces the list contents with the response. Each arrow
     * click starts a new instance on the thread pool, so several can run at once and finish in any
     * order.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared dialog field. Because it is not cancelable, it stays up until
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            JSONObject jsonParam = new JSONObject();

            // Type "1" sends its id as s_id, while "0", "2" and "3" send c_id. Any other type
            // sends no id key, only months.
            String type = pref.getString("user_type", "");

            try {
                switch (type) {
                    case "0":
                        jsonParam.accumulate("c_id", pref.getString("id", null));
                        break;
                    case "1":
                        jsonParam.accumulate("s_id", pref.getString("id", null));
                        break;
                    case "2":
                        jsonParam.accumulate("c_id", pref.getString("id", null));
                        break;
                    case "3":
                        jsonParam.accumulate("c_id", pref.getString("id", null));
                        break;
                }
                // For example, after one left click a customer sends {"c_id":"<id>","months":1}.
                // month is read here on the background thread, at the moment the task runs.
                jsonParam.accumulate("months", month);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG + "jsonParam Data Compl: ", "" + jsonParam.toString());

            // The URL passed to execute plus the JSON body go to Methods.GET; its returned string
            // is what onPostExecute parses.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {

            // Nulled after dismissal so a later task's check doesn't act on an already dismissed
            // dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // Every list is emptied first, so the new adapter shows only this response and not
            // rows from the previous period.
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
            list_d_lat.clear();
            list_d_long.clear();
            route_status.clear();
            order_type.clear();
            phone.clear();
            email.clear();
            v_type_list.clear();
            esugama_img_list.clear();
            payment_type.clear();

            try {
                // The response must be a top-level JSON array of ride objects. If it isn't, the
                // JSONException is caught and the lists stay empty, so the list shows no rows.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws when a key is missing, which ends the loop for that row and
                    // for all rows after it.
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
                    esugama_img_list.add(jsonObject.getString("eSugama"));
                    // optString is the one lenient read: a ride without payment_type still gets an
                    // entry, which keeps this list aligned with the others.
                    payment_type.add(jsonObject.optString("payment_type"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter is created on every load rather than updating the old one. The
            // argument 2 is passed through unchanged to CustomListViewUpcomingVehicle.
            adapter2 = new CustomListViewUpcomingVehicle(activity
                    , customerlist
                    , datelist
                    , f_address
                    , t_address
                    , route_status
                    , order_id,2, v_type_list, esugama_img_list);

            lv_viewpager_all.setAdapter(adapter2);

            Log.e(TAG + "Response Data compl: ", "" + result);
        }
    }
}
