/*
 * Shows a list of new orders for the logged-in user and opens the details of the order the user
 * taps. onCreateView marks this screen as current in FragmentActivity.fragCheck, opens the
 * preference files and starts HttpAsyncTaskForNewOrders. That task sends the stored id to the
 * server and parses the JSON array it returns into the parallel lists, then builds the list
 * adapter from them. A row tap reads the same lists by position, writes the chosen order into
 * "latest_order_id" preferences and asks the activity for the order details screen. onDestroyView
 * cancels a pending task and removes its progress dialog.
 */
package fragments;

import adapters.CustomListViewUpcomingVehicle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This is used to show new order list for both user as well as vehicle
public class NewOrdersForVehicleFragment extends Fragment {

    // Variables used throughout the class.
    Bundle bundle;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the casts to
     * AppCompatActivity and FragmentActivity there can rely on it.
     */
    Activity activity;
    ProgressDialog dialog;
    /**
     * Kept in a field so onDestroyView can cancel the request if the view goes away first.
     */
    HttpAsyncTaskForNewOrders newOrdersTask;
    ListView lv_viewpager_all;
    CustomListViewUpcomingVehicle adapter2;
    RelativeLayout rel;
    String strUSer, strDate, strEmail, strTadd, strFadd, strType, strPhone, strCustomer, strOrderId, strRouteStatus;
    /**
     * preferences and prefVehicle both open the same "selected_user_vehicle" file.
     */
    SharedPreferences pref, preferences, prefCustomer, prefService, prefLatest, prefVehicle;

    /**
     * Parallel lists: index i in each list describes the same order, which is row i of the list
     * view. onPostExecute clears and refills all of them together.
     */
    ArrayList<String>
            customerlist = new ArrayList<>(),
            f_address = new ArrayList<>(),
            t_address = new ArrayList<>(),
            datelist = new ArrayList<>(),
            order_id = new ArrayList<>(),
            status = new ArrayList<>(),
            cancel_status = new ArrayList<>(),
            route_status = new ArrayList<>(),
            order_type = new ArrayList<>(),
            s_name = new ArrayList<>(),
            email = new ArrayList<>(),
            phone = new ArrayList<>(),
            address = new ArrayList<>(),
            city = new ArrayList<>(),
            state = new ArrayList<>(),
            pincode = new ArrayList<>(),
            date = new ArrayList<>(),
            v_type_list = new ArrayList<>();

    String user_type;


    @Nullable
    @Override

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds both the hidden RelativeLayout and the ListView that shows the
        // orders.
        final View view = inflater.inflate(R.layout.all_rides_fragment, container, false);
        rel = (RelativeLayout)view.findViewById(R.id.rel);
        rel.setVisibility(View.GONE);
        // Static field the activity reads to tell which screen is currently shown.
        FragmentActivity.fragCheck = Constants.NEWORDERS;

        // Set Title of ToolBar.
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("New Orders");
        // Reference "login"
        pref = activity.getSharedPreferences("login", 0); // 0 - for private mode
        // Reference "selected_user_vehicle"
        preferences = activity.getSharedPreferences("selected_user_vehicle", 0); // 0 - for private mode
        // Reference "selected_user_customers"
        prefCustomer = activity.getSharedPreferences("selected_user_customers", 0); // 0 - for private mode
        // Reference "service_status"
        prefService = activity.getSharedPreferences("service_status", 0);
        // Reference "latest_order_id"
        prefLatest = activity.getSharedPreferences("latest_order_id", 0);
        // Reference "prefVehicle"
        prefVehicle = activity.getSharedPreferences("selected_user_vehicle", 0); // 0 - for private mode


        // Get user_type from shared preferences.
        user_type = pref.getString("user_type", "");

        // Find the lists.
        lv_viewpager_all = (ListView) view.findViewById(R.id.lv_viewpager_all);
        // Set click listener on the list.
        lv_viewpager_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // i is the row position, and it matches the list indexes because the adapter is built
            // from these same lists. No adapter is set until the task finishes, so no row can be
            // tapped before the lists are filled.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Get the order id of the clicked row.
                strOrderId = order_id.get(i);

                // Get route status.
                strRouteStatus=route_status.get(i);

                // Stores "1000" as a string under "key" in "selected_user_vehicle".
                SharedPreferences.Editor editor = prefVehicle.edit();
                editor.putString("key", "1000");
                editor.commit();

                // OrderAcceptedFragment reads this file and gives latest_boolean true priority
                // over its other order-id sources, so these values decide which order it shows and
                // cancels.
                SharedPreferences.Editor editor1 = prefLatest.edit();
                editor1.putString("latest_order_id", strOrderId);
                editor1.putString("latest_route_status",strRouteStatus);
                editor1.putBoolean("latest_boolean",true);
                editor1.commit();


                SharedPreferences.Editor editor11 = prefService.edit();
                editor11.putBoolean("service_boolean", false);
                editor11.commit();

                // commit() writes synchronously, so the next screen already sees the new values
                // when selectFrag runs.
                FragmentActivity activity1= (FragmentActivity) activity;
                try
                {
                    // A NullPointerException here is only logged, and the user stays on the list.
                    activity1.selectFrag(Constants.ORDERDETAILS, null);
                }
                catch (NullPointerException e)
                {
                    Log.e("SELECTFRAG Error", e.toString());
                }

            }

        });

        // URL for new orders Data.
        String url = "https://delivery-app.example/service/webservice1.0/list_latestorder_new.php";
        // One request is made each time the view is created.
        newOrdersTask = new HttpAsyncTaskForNewOrders();
        newOrdersTask.execute(url);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt the worker thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so the destroyed view's list is never touched.
        if (newOrdersTask != null) {
            newOrdersTask.cancel(true);
            newOrdersTask = null;
        }
        // Dismissing here keeps the dialog window from outliving the view. The field is nulled so
        // onPostExecute's null check skips it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroyView();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The result string passes from the worker to onPostExecute.
     */
    private class HttpAsyncTaskForNewOrders extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display Loading Dialog:
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            // Not cancelable, so the dialog stays until onPostExecute or onDestroyView dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // With user_type "1" and id "42", the body is {"s_id":"42"}, and any other user_type
            // gives {"c_id":"42"}. accumulate on a new key just stores the value.
            JSONObject jsonParam = new JSONObject();
            try {

                // Pass s_id if called from "vehicle" OR pass "c_id" (customer) if called by customer.
                String id = pref.getString("id", "");
                // Reads user_type again from preferences instead of the user_type field.
                if (pref.getString("user_type", "").equals("1")) {
                    jsonParam.accumulate("s_id", id);

                } else {
                    jsonParam.accumulate("c_id", id);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
            Log.e("jsonParam Data Upcmng: ", jsonParam.toString()+"");
            // Blocks the worker thread until the server reply or Methods.GET's result comes back,
            // and onPostExecute receives it.
            return Methods.GET(params[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Dismiss the Loading Dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            // Emptying every list first keeps a repeated load from adding duplicate rows.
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
            v_type_list.clear();
            order_type.clear();
            phone.clear();
            email.clear();
            route_status.clear();

            try
            {
                // The reply must be a JSON array of objects. A non-array reply, or an object
                // missing any key read below, throws JSONException and jumps to the catch.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString requires each key to be present, and it also turns non-string
                    // values into strings.
                    order_id.add(jsonObject.getString("order_id"));
                    status.add(jsonObject.getString("status"));
                    cancel_status.add(jsonObject.getString("cancel_status"));
                    date.add(jsonObject.getString("date"));
                    s_name.add(jsonObject.getString("s_name"));
                    address.add(jsonObject.getString("address"));
                    pincode.add(jsonObject.getString("pincode"));
                    state.add(jsonObject.getString("state"));
                    city.add(jsonObject.getString("city"));
                    v_type_list.add(jsonObject.getString("vtype"));
                    customerlist.add(jsonObject.getString("c_name"));
                    f_address.add(jsonObject.getString("f_address"));
                    datelist.add(jsonObject.getString("f_datetime"));
                    t_address.add(jsonObject.getString("t_address"));
                    order_type.add(jsonObject.getString("order_type"));
                    phone.add(jsonObject.getString("phone"));
                    email.add(jsonObject.getString("email"));
                    route_status.add(jsonObject.getString("route_status"));
                }

                // Runs only after the whole array parsed. Any exception from the cast or from
                // callTasks is dropped so that the list is still shown.
                try{
                    FragmentActivity fragAct = (FragmentActivity)activity;
                    fragAct.callTasks("");
                }
                catch (Exception e)
                {

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Runs only when parsing failed. The lists keep whatever entries were added before
                // the failure.
                new Methods(activity);
            }

            // Reached on both the success and the parse-failure paths, so the list always gets an
            // adapter. An empty array gives zero rows.
            adapter2 = new CustomListViewUpcomingVehicle(activity, customerlist, datelist, f_address, t_address, route_status, order_id, 0, v_type_list, v_type_list);
            lv_viewpager_all.setAdapter(adapter2);
            Log.e("Response Data Upcmng: ", result+"");
        }
    }
}
