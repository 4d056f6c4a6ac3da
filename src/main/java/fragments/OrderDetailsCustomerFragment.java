/*
 * Resolves which order to show, fills in any saved addresses, and requests the order's status with
 * its id and the user's id. The first item of the reply's "data" array goes to showOrder, which
 * subclasses extend. showOrder fills the labels, keeps the grand total for the Pay bundle, shows
 * Pay when the payment fields match, and marks the vehicle on the map. The MapView gets its
 * create, resume, destroy and low-memory calls forwarded from the fragment. A progress dialog
 * covers the request and is dismissed before the reply is read.
 */
package fragments;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's order on its way or delivered (route status 4, 5, 8): the order, its addresses, the
 * driver and vehicle from get_orderstatus.php with the vehicle on the map, and Pay Online once
 * an online-paid order's bill is ready and unpaid. The order is the one given in the arguments
 * ("order_id"), else the latest, listed or pushed one, as on the other order screens.
 */
public class OrderDetailsCustomerFragment extends Fragment {
    /**
     * Assigned in onAttach; onCreateView reads preferences and assets through it, so it must be
     * set first.
     */
    Activity activity;
    /**
     * Kept as a field so that subclass code in showOrder can find views in the same layout.
     */
    View view;
    MapView mapView;
    TextView tvOrderId, tvStatus, tvFrom, tvTo, tvDriverName, tvDriverMob, tvVehicle, tvAmount;
    Button btnPay;
    /**
     * The "login" file holds the user, "selected_user_customers" the order picked from a list with
     * its addresses, and the other two files the latest and service order ids.
     */
    SharedPreferences pref, prefCustomer, prefLatest, prefService;
    /**
     * strGrandTotal stays "0" until a reply arrives; Pay sends whatever value it held at the last
     * reply.
     */
    String strOrderId, strGrandTotal = "0";
    Typeface typeFace, typeFaceBold;
    /**
     * Shared with subclasses, whose own tasks use and clear the same field.
     */
    ProgressDialog dialog;
    String TAG = "OrderDetailsCus ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_details_customer, container, false);
        FragmentActivity.fragCheck = Constants.ORDERDETAILSCUSTOMER;
        pref = activity.getSharedPreferences("login", 0);
        prefCustomer = activity.getSharedPreferences("selected_user_customers", 0);
        prefLatest = activity.getSharedPreferences("latest_order_id", 0);
        prefService = activity.getSharedPreferences("service_status", 0);
        typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));

        tvOrderId = (TextView) view.findViewById(R.id.tvOrderId);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        tvTo = (TextView) view.findViewById(R.id.tvTo);
        tvDriverName = (TextView) view.findViewById(R.id.tvDriverName);
        tvDriverMob = (TextView) view.findViewById(R.id.tvDriverMob);
        tvVehicle = (TextView) view.findViewById(R.id.tvVehicle);
        tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        // Every label except the order id gets the regular face; the order id and button get bold.
        TextView[] texts = {tvStatus, tvFrom, tvTo, tvDriverName, tvDriverMob, tvVehicle, tvAmount};
        for (TextView tv : texts) {
            tv.setTypeface(typeFace);
        }
        tvOrderId.setTypeface(typeFaceBold);
        btnPay.setTypeface(typeFaceBold);

        Bundle bundle = getArguments();
        // The order id comes from the first source that applies: arguments, then the latest-order
        // flag, then the customer file when its "key" is not 100, then the service file. With no
        // arguments, no latest flag and no stored "key", the default 1000 is not 100, so the
        // customer file's order_id is used.
        if (bundle != null && bundle.getString("order_id") != null) {
            strOrderId = bundle.getString("order_id");
        } else if (prefLatest.getBoolean("latest_boolean", false)) {
            strOrderId = prefLatest.getString("latest_order_id", "");
        } else if (prefCustomer.getInt("key", 1000) != 100) {
            strOrderId = prefCustomer.getString("order_id", "");
        } else {
            strOrderId = prefService.getString("service_order_id", "");
        }
        tvOrderId.setText(getString(R.string.order_id) + " " + strOrderId);
        // Saved addresses are used only when the saved order is this order; otherwise the labels
        // stay empty so that showOrder fills them from the reply.
        if (strOrderId.equals(prefCustomer.getString("order_id", ""))) {
            tvFrom.setText(prefCustomer.getString("f_address", ""));
            tvTo.setText(prefCustomer.getString("t_address", ""));
        }

        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView needs the fragment's lifecycle calls forwarded to it; this one and the
        // overrides below do that.
        mapView.onCreate(savedInstanceState);
        // Initialising first lets the marker and camera factories be used once the reply arrives.
        MapsInitializer.initialize(activity);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bn = new Bundle();
                bn.putString("o_id", strOrderId);
                // The amount is the grand_total from the last reply, which is also when the button
                // can become visible.
                bn.putString("amount", strGrandTotal);
                bn.putString("user_type", pref.getString("user_type", ""));
                bn.putString("name", pref.getString("user_name", ""));
                bn.putString("email", pref.getString("email_id", ""));
                bn.putString("mob", pref.getString("mob", ""));
                ((FragmentActivity) activity).selectFrag(Constants.PAYMENTOPTION1, bn);
            }
        });

        // The order status is loaded on the thread pool rather than the serial default executor.
        new HttpAsyncTaskForOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_driver_detail);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without onCreateView ever having assigned mapView.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Maps a route-status code to its label, and any unknown code to an empty string; "4" gives
     * "Picked up, on the way to the destination".
     */
    static String statusText(String routeStatus) {
        switch (routeStatus) {
            case "1":
                return "Waiting for a vehicle";
            case "2":
                return "Accepted";
            case "3":
                return "Driver is on the way to pick up";
            case "4":
                return "Picked up, on the way to the destination";
            case "5":
                return "Delivered";
            case "6":
                return "Cancelled";
            case "7":
                return "Paid";
            case "8":
                return "Completed";
            default:
                return "";
        }
    }

    /**
     * Shows one order item of get_orderstatus.php.
     */
    void showOrder(JSONObject order, JSONObject response) throws JSONException {
        String routeStatus = order.getString("route_status");
        tvStatus.setText(statusText(routeStatus));
        // Fills an address only when it is still blank, so the saved addresses win; a missing
        // "t_address" yields "" from optString, while a missing "f_address" throws.
        if (tvFrom.getText().length() == 0)
            tvFrom.setText(order.getString("f_address"));
        if (tvTo.getText().length() == 0)
            tvTo.setText(order.optString("t_address"));
        tvDriverName.setText(order.getString("s_name"));
        tvDriverMob.setText(order.getString("Vphone"));
        tvVehicle.setText(order.getString("vnumber") + " " + order.getString("vmake"));
        // Stored for the Pay bundle whether or not the amount is shown.
        strGrandTotal = order.getString("grand_total");
        // The bill counts as ready only when generate_total is exactly "1".
        boolean billReady = order.getString("generate_total").equals("1");
        // in_agreement comes from the top-level reply, not from the order item; when it is "1" the
        // amount stays hidden even with the bill ready.
        if (billReady && !response.getString("in_agreement").equals("1"))
            tvAmount.setText(strGrandTotal + " Rs.");
        // Pay appears only when all four hold: payment_type "1", bill ready, payment_status "0"
        // and in_agreement "0", the last two read from the top-level reply. Nothing here hides it
        // again.
        if (order.getString("payment_type").equals("1") && billReady
                && response.getString("payment_status").equals("0") && response.getString("in_agreement").equals("0")) {
            btnPay.setVisibility(View.VISIBLE);
        }
        double lat = Double.parseDouble(order.getString("s_lat"));
        double lng = Double.parseDouble(order.getString("s_long"));
        GoogleMap map = mapView.getMap();
        // getMap can return null, and a position of exactly 0,0 is taken as no vehicle position,
        // so no marker is added.
        if (map != null && (lat != 0 || lng != 0)) {
            LatLng vehicle = new LatLng(lat, lng);
            map.addMarker(new MarkerOptions().position(vehicle).title(order.getString("s_name")));
            // Centres on the vehicle at zoom level 15.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicle, 15));
        }
    }

    private class HttpAsyncTaskForOrder extends AsyncTask<String, Void, String> {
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
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("order_id", strOrderId);
                jsonParam.accumulate("c_id", pref.getString("id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed and cleared first so that the non-cancelable dialog closes on every path,
            // including parse failures.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Log.e(TAG, "result " + result);
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Only the first element of "data" is shown; an empty array leaves the screen as
                // it was built, and a missing "data" key goes to Methods.
                JSONArray data = jsonObj.getJSONArray("data");
                if (data.length() > 0) {
                    // Calls the possibly overridden showOrder, so a subclass's additions run with
                    // the same order and reply.
                    showOrder(data.getJSONObject(0), jsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
