/*
 * Shows the order confirmation screen, which waits for a driver to accept an order and then shows
 * the driver's distance and arrival time. The order id comes from one of three preference stores,
 * always in the same priority: the latest-order store, then the customer store, then the service
 * store when key is 100. The order id is displayed and sent in the driver-details and cancel
 * requests. When the chosen source's route status is "3", the accepted panel is shown and driver
 * details are fetched. That response supplies the vehicle coordinates in v_lat and v_long and a
 * pickup address. The address is geocoded, and calculateDistance then polls a distance service
 * every ten seconds until onStop cancels the timer. The driver-details response can also open a
 * payment dialog, which pays from the wallet or moves to an online payment screen, and both cancel
 * buttons post the same cancel request.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import extras.Constants;
import extras.Methods;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmationFragment extends Fragment {
    /**
     * Assigned in onAttach, which runs before onCreateView, so every view setup and task below can
     * use it as the host activity.
     */
    Activity activity;
    LinearLayout linWaiting,linConfirmed,linCancel,linCancelOnly,linTrackOnMap,linCancelTOM;
    TextView tvWaiting,tvAccepted,tvETA,tvDis,tvOrderId;
    Button tvCancelOnly,tvCancelTOM,tvTOM;
    /**
     * Shared progress dialog: the driver-details and cancel tasks each create it in onPreExecute,
     * then dismiss and null it in onPostExecute.
     */
    ProgressDialog dialog;
    View view;
    SharedPreferences preferences,prefCustomer,prefPush,prefLatest,prefService,pref;
    String strOrderId,strOrderTime;
    /**
     * key comes from the customer preferences with 1000 as the fallback. The value 1 picks the
     * customer route status in the switch, and 100 makes the service order id the source.
     */
    int count=0,key=1000;
    Typeface typeFace,typeFaceBold;
    /**
     * Vehicle start coordinates. They stay 0 until a driver-details response overwrites them, and
     * calculateDistance always uses them as the source point.
     */
    double v_lat=0,v_long=0;
    /**
     * Order id used by the payment dialog and payment request. It is set only inside the
     * driver-details task's background step, so it is empty until that task has run.
     */
    String o_id,TAG="Conf ";
    /**
     * Holds the Timer from the most recent calculateDistance call, so onStop can cancel it.
     */
    Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_order_confirmation,container,false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle("Waiting For Acceptance");
        preferences = activity.getSharedPreferences("order_id",Context.MODE_PRIVATE);
        prefCustomer = activity.getSharedPreferences("selected_user_customers",Context.MODE_PRIVATE);
        prefPush = activity.getSharedPreferences("push",Context.MODE_PRIVATE);
        prefLatest = activity.getSharedPreferences("latest_order_id",Context.MODE_PRIVATE);
        prefService = activity.getSharedPreferences("service_status",Context.MODE_PRIVATE);
        pref = activity.getSharedPreferences("login",Context.MODE_PRIVATE);
        // Both fonts are loaded from assets by file names kept in string resources. They are
        // applied to labels and buttons here and in the dialogs built later.
        typeFace=Typeface.createFromAsset(activity.getAssets(),getString(R.string.type_face));
        typeFaceBold=Typeface.createFromAsset(activity.getAssets(),getString(R.string.type_face_bold));
        strOrderTime=preferences.getString("order_placing_time","00:00:00");
        // Records in a static field of the host activity that the confirmation screen is the
        // current one, for the host's own checks.
        FragmentActivity.fragCheck=Constants.ORDERCONFIRM;

        tvWaiting=(TextView)view.findViewById(R.id.tvWaiting);
        tvWaiting.setTypeface(typeFaceBold);
        tvAccepted=(TextView)view.findViewById(R.id.tvAccepted);
        tvAccepted.setTypeface(typeFaceBold);
        linWaiting=(LinearLayout)view.findViewById(R.id.linWaiting);
        linConfirmed=(LinearLayout)view.findViewById(R.id.linConfirmed);
        linCancel=(LinearLayout)view.findViewById(R.id.linCancel);
        linCancelOnly=(LinearLayout)view.findViewById(R.id.linCancelOnly);
        linTrackOnMap=(LinearLayout)view.findViewById(R.id.linPlaceOrder);
        linCancelTOM=(LinearLayout)view.findViewById(R.id.linCancelTOM);

        tvETA=(TextView)view.findViewById(R.id.tvETA);
        tvETA.setTypeface(typeFaceBold);
        tvOrderId=(TextView)view.findViewById(R.id.tvOrderId);
        tvOrderId.setTypeface(typeFaceBold);
        tvDis=(TextView)view.findViewById(R.id.tvDis);
        tvDis.setTypeface(typeFaceBold);
        TextView tv1 = (TextView)view.findViewById(R.id.tv1);
        tv1.setTypeface(typeFaceBold);
        TextView tv2 = (TextView)view.findViewById(R.id.tv2);
        tv2.setTypeface(typeFaceBold);
        TextView tv3 = (TextView)view.findViewById(R.id.tv3);
        tv3.setTypeface(typeFaceBold);
        TextView tv4 = (TextView)view.findViewById(R.id.tv4);
        tv4.setTypeface(typeFaceBold);

        tvCancelTOM=(Button)view.findViewById(R.id.tvCancel);
        tvCancelTOM.setTypeface(typeFace);
        tvTOM=(Button)view.findViewById(R.id.tvTOM);
        tvTOM.setTypeface(typeFace);
        tvCancelOnly=(Button)view.findViewById(R.id.tvCancelOnly);
        tvCancelOnly.setTypeface(typeFace);

        // commit writes synchronously, so the push marker is stored before the rest of setup runs.
        SharedPreferences.Editor edit = prefPush.edit();
        edit.putInt("push_boolean",109);
        edit.commit();

        // The hire-later text replaces the waiting text only when "now" is stored as "0". A
        // missing key gives "100" and leaves the layout's text unchanged.
        if(prefCustomer.getString("now","100").equals("0")){
            tvWaiting.setText(getString(R.string.hire_later_text));
        }

        // A missing order id falls back to the four-letter string "null", not a Java null, so
        // later string concatenation and JSON building still work.
        strOrderId=prefCustomer.getString("order_id","null");
        key=prefCustomer.getInt("key",1000);
        // The host's callTasks runs only when no latest order is flagged. It receives the service
        // order id when key is 100, else the customer order id.
        if(!(prefLatest.getBoolean("latest_boolean",false))){
            if(!(key==100)) {
                ((FragmentActivity) activity).callTasks(strOrderId);
            } else {
                ((FragmentActivity) activity).callTasks(prefService.getString("service_order_id",""));
            }
        }

        // Key 1 checks only the customer route status. Any other key checks the latest store first
        // and the service store only when no latest order is flagged. For example, key 5 with
        // latest_boolean false, service_boolean true and service_route_status "3" reaches the
        // service branch, which swaps the waiting panels for the accepted ones and starts the
        // driver-details fetch. Every branch treats "3" as accepted, and any other status leaves
        // the waiting layout as inflated.
        switch (key){
            case 1:
                if(prefCustomer.getString("route_status","100").equals("3")){
                    linWaiting.setVisibility(View.GONE);
                    linConfirmed.setVisibility(View.VISIBLE);
                    tvWaiting.setVisibility(View.GONE);
                    tvAccepted.setVisibility(View.VISIBLE);
                    linCancelOnly.setVisibility(View.GONE);
                    linCancelTOM.setVisibility(View.VISIBLE);
                    new HttpAsyncTaskForDriverDetails().execute("http://orders.example/service/prod_v2/webservice1.0/get_orderstatus.php");
                }
                break;
            default:
                if(prefLatest.getBoolean("latest_boolean",false)){
                    if(prefLatest.getString("latest_route_status","100").equals("3")){
                        linWaiting.setVisibility(View.GONE);
                        linConfirmed.setVisibility(View.VISIBLE);
                        tvWaiting.setVisibility(View.GONE);
                        tvAccepted.setVisibility(View.VISIBLE);
                        linCancelOnly.setVisibility(View.GONE);
                        linCancelTOM.setVisibility(View.VISIBLE);
                        new HttpAsyncTaskForDriverDetails().execute("http://orders.example/service/prod_v2/webservice1.0/get_orderstatus.php");
                    }
                } else if(prefService.getBoolean("service_boolean",false)){
                    if(prefService.getString("service_route_status","100").equals("3")){
                        linWaiting.setVisibility(View.GONE);
                        linConfirmed.setVisibility(View.VISIBLE);
                        tvWaiting.setVisibility(View.GONE);
                        tvAccepted.setVisibility(View.VISIBLE);
                        linCancelOnly.setVisibility(View.GONE);
                        linCancelTOM.setVisibility(View.VISIBLE);
                        new HttpAsyncTaskForDriverDetails().execute("http://orders.example/service/prod_v2/webservice1.0/get_orderstatus.php");
                    }
                }
                break;
        }

        // The displayed id uses the same three-way priority as the driver-details and cancel
        // tasks, so the id on screen matches the id sent.
        if(prefLatest.getBoolean("latest_boolean",false)){
            tvOrderId.setText(getString(R.string.order_id) + " " + prefLatest.getString("latest_order_id",""));
            Log.e(TAG+"CHECKING","called from toolbar..."+prefLatest.getString("latest_order_id",""));

        } else if(!(key==100)) {
            tvOrderId.setText(getString(R.string.order_id) + " " + strOrderId);
            Log.e(TAG+"CHECKING","called from any list..." + strOrderId);
        } else {
            tvOrderId.setText(getString(R.string.order_id) + " " + prefService.getString("service_order_id",""));
            Log.e(TAG+"CHECKING","called from service..." + prefService.getString("service_order_id",""));
        }
        // The track button acts only while the accepted panel is visible, so clicks during the
        // waiting state do nothing. A NullPointerException from the host's fragment switch is
        // caught and logged, so the click does not crash the app.
        tvTOM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linConfirmed.getVisibility()== View.VISIBLE) {
                    if (((FragmentActivity) activity).isNetworkAvailable()) {
                        try {
                            ((FragmentActivity) activity).selectFrag(Constants.ORDERDETAILSCUSTOMER,null);
                        }catch (NullPointerException e){
                            Log.e(TAG+"SELECTFRAGError",e.toString());
                        }
                    } else {
                        // Offline case: a titleless dialog reuses the login-failed layout and
                        // shows a connection message. Its button only dismisses it.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog_login_failed);
                        Log.e(TAG+"LOG1","called");
                        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                        TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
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
            }
        });
        // This cancel button sits in the accepted layout and the one below in the waiting layout.
        // Both send the same cancel request when the network is available.
        tvCancelTOM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((FragmentActivity) activity).isNetworkAvailable()) {
                    new HttpAsyncTaskForCancel().execute("http://orders.example/service/prod_v2/webservice1.0/set_orderstatus.php");
                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG+"LOG1","called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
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
        // Same behaviour as the accepted-layout cancel button, for the waiting state.
        tvCancelOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((FragmentActivity) activity).isNetworkAvailable()) {
                    new HttpAsyncTaskForCancel().execute("http://orders.example/service/prod_v2/webservice1.0/set_orderstatus.php");
                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG+"LOG1","called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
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
        this.activity=activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Geocodes the pickup address with the platform Geocoder, asking for up to five matches and
     * using only the first. Any exception falls to the catch: a geocoder IO failure, or an empty
     * list that makes get(0) throw. The catch then retries through the web geocoding task with all
     * whitespace removed, so "12 Main St" is sent as "12MainSt".
     */
    public void getLatLongFromPlace(String place) {
        try {
            Geocoder selected_place_geocoder = new Geocoder(activity);
            List<Address> address;
            address = selected_place_geocoder.getFromLocationName(place, 5);
            if (address != null) {
                Address location = address.get(0);
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                LatLng latLng = new LatLng(lat, lng);
                new CameraPosition.Builder().target(latLng).zoom(17.0f).tilt(30).build();

                // Starts distance polling from the vehicle coordinates to the geocoded address.
                // This is the same call the web fallback makes once it has parsed a location.
                calculateDistance(v_lat,v_long,lat,lng);
                Log.e(TAG+"Latitude", "" +lat);
                Log.e(TAG+"Longitude", "" +lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fetchLatLongFromService fetch_latlng_from_service_abc = new fetchLatLongFromService(place.replaceAll("\\s+", ""));
            fetch_latlng_from_service_abc.execute();
        }
    }

    /**
     * Creates a new Timer on each call and stores it in the timer field. TimerTask.run executes on
     * the timer's own thread, so it posts to a Handler. Handler() is bound to the calling thread's
     * looper, which is the main thread here because both callers run from onPostExecute. As a
     * result, each distance AsyncTask is started from the main thread, as AsyncTask.execute
     * requires. The coordinates are final captures, so every poll sends the same four values.
     */
    public void calculateDistance(final double s_lat, final double s_lng, final double d_lat, final double d_lng){
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            new HttpAsyncTask(s_lat,s_lng,d_lat,d_lng).execute("http://orders.example/service/prod_v2/webservice1.0/getdistance.php");
                            Log.e(TAG+"task_1 min","called");
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Zero delay then a 10000 ms period: the first distance request goes out at once and
        // repeats every ten seconds.
        timer.schedule(task, 0, 10000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment cancels the timer, and later ticks no longer fire. The timer field
        // is null if calculateDistance never ran, which is why it is checked first.
        if(timer!=null){
            timer.cancel();
            Log.e(TAG+"task_1 min","canceled");
        }

    }

    /**
     * Shows a non-cancelable question dialog that reuses the cancel and done buttons as "wallet"
     * and "online" payment choices. The message combines o_id with the amount from the
     * driver-details response. The dialog stays open after a wallet tap until the payment task
     * decides to dismiss it.
     */
    void showMessageDoPayment(final String totalAmount) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_questions);
        dialog.setCancelable(false);
        Log.e(TAG,"called");
        final Button btnWallet = (Button) dialog.findViewById(R.id.btnCancel);
        final Button btnOnline = (Button) dialog.findViewById(R.id.btnDone);
        final TextView tv = (TextView) dialog.findViewById(R.id.tvQue);
        btnWallet.setText("Pay From Wallet");
        btnOnline.setText("Pay Online");
        btnWallet.setTypeface(typeFaceBold);
        btnOnline.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText("Payment For Order Id "+o_id+" is Rs. "+totalAmount);
        Log.e(TAG,"called");
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online path hands the order id, amount and the user's type, name, email and
                // mobile number from the login preferences to the payment fragment. It dismisses
                // the dialog even if the fragment switch throws and is caught.
                Bundle bundle = new Bundle();
                bundle.putString("o_id",o_id);
                bundle.putString("amount",totalAmount);
                bundle.putString("user_type",pref.getString("user_type", ""));
                bundle.putString("name",pref.getString("user_name", ""));
                bundle.putString("email",pref.getString("email_id", ""));
                bundle.putString("mob",pref.getString("mob", ""));

                try {
                    ((FragmentActivity) getActivity()).selectFrag(Constants.PAYMENTOPTION1,bundle);
                } catch (NullPointerException e) {
                    Log.e(TAG + "SELECTFRAGError", e.toString());
                }
                dialog.dismiss();
            }
        });

        btnWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // executeOnExecutor with THREAD_POOL_EXECUTOR runs this request in parallel. Plain
                // execute would queue it behind other AsyncTasks on the default serial executor,
                // such as the repeating distance requests.
                new HttpAsyncTaskForPayment(dialog,totalAmount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://orders.example/service/prod_v2/webservice1.0/change_payment_status.php");
            }
        });
        Log.e(TAG,"called");
        dialog.show();
    }

    /**
     * Posts a wallet payment for o_id. It keeps the question dialog so that it can close the
     * dialog once the server reports a result that ends the payment step.
     */
    private class HttpAsyncTaskForPayment extends AsyncTask<String, Void, String> {
        Dialog dialog;
        String totalAmount;
        ProgressDialog progressDialog;

        public HttpAsyncTaskForPayment(Dialog dialog,String totalAmount) {
            this.dialog=dialog;
            this.totalAmount=totalAmount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity is used here, unlike the other tasks that use the stored activity field.
            // It returns null if the fragment has been detached by the time the task starts.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.e(TAG + "Google api", "preExe");
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e(TAG + "Google api", "doInBackground");
            JSONObject jsonParam = new JSONObject();
            try {
                // paid_amt and grand_total both carry the full amount shown in the dialog, so a
                // wallet payment always pays the whole total.
                jsonParam.accumulate("orderid",o_id);
                jsonParam.accumulate("status","1");
                jsonParam.accumulate("paid_amt",totalAmount);
                jsonParam.accumulate("grand_total",totalAmount);
                jsonParam.accumulate("pay_action","1");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG + "Sent Data", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before parsing, so it closes even when the response
            // cannot be parsed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            try {
                JSONObject json = new JSONObject(result);
                // status is compared as the text "true". On success, the wallet balance from the
                // response is saved and the host is asked to refresh its wallet display.
                if (json.getString("status").equals("true")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    pref.edit().putString("wallet", json.getString("wallet")).commit();
                    ((FragmentActivity) getActivity()).getWalletAmount(true);
                    Toast.makeText(getActivity(), "Payment successful", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, a payment_status of "1" still closes the question dialog, while
                    // any other status keeps it open for another choice. The server's msg is shown
                    // in both cases.
                    if (json.getString("payment_status").equals("1")) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "Google api", "catch called" + e.getMessage());
            }
            Log.e(TAG + "Google Response", "" + result);
        }
    }

    /**
     * Asks the distance service for the distance and travel time between two points. Along with
     * the coordinates, it sends the user email and city held in static fields of the host
     * activity.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        double slat,slong, dlat, dlong;

        public HttpAsyncTask(double slat,double slong,double dlat, double dlong) {
            this.slat=slat;
            this.slong=slong;
            this.dlat=dlat;
            this.dlong=dlong;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG+"Google api", "preExe");
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e(TAG+"Google api", "doInBackground");
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("slat",slat);
                jsonParam.accumulate("slng",slong);
                jsonParam.accumulate("dlat", dlat);
                jsonParam.accumulate("dlng", dlong);
                // Reads the static user email and city from the background thread; these values
                // come from the host activity when the request is built.
                jsonParam.accumulate("user_email",FragmentActivity.user_email);
                jsonParam.accumulate("city",FragmentActivity.user_city);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG + "Sent Data", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        /**
         * Writes the returned time and distance into the accepted panel's labels, each with its
         * prefix and suffix strings.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);
                String distance=json.getString("distance");
                String time=json.getString("time");
                // Fragment.getString throws IllegalStateException when the fragment is no longer
                // attached. A poll that finishes after the screen is gone lands in the empty catch
                // below, and no text update is made.
                tvETA.setText(getString(R.string.vehicle_will_1)+" "+time);
                tvDis.setText(getString(R.string.vehicle_is_1)+" "+distance+" "+getString(R.string.vehicle_is_2));
                Log.e(TAG + "Google Distance", "drop "+distance);
                Log.e(TAG + "Google Time", "drop "+time);
                Log.e(TAG+"Google api :","tv set");

            } catch (IllegalStateException e) {

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG+"Google api","catch called" + e.getMessage());
            }
            Log.e(TAG+"Google Response",""+result);
        }
    }

    /**
     * Fallback geocoder over HTTP. The place is appended to the query string as given, without URL
     * encoding, which is why the caller strips whitespace first.
     */
    public class fetchLatLongFromService extends AsyncTask<Void, Void, StringBuilder> {

        String place;

        public fetchLatLongFromService(String place) {
            super();
            this.place = place;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            try {
                StringBuilder jsonResults = new StringBuilder();
                // The request URL is built from the public geocoding JSON endpoint, the address
                // parameter and a sensor flag.
                String googleMapUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + this.place + "&sensor=false";

                /** For Creating stream to send request and get response from Url */
                URL url = new URL(googleMapUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The response is read as a character stream in 1024-character chunks, and each
                // chunk is appended until read returns -1 at end of stream.
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                /** Reading data from url **/
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                // The full response text is returned on success. Any exception during connect or
                // read leads to null instead.
                return jsonResults;
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * Walks results[0].geometry.location for lat and lng, parses them as doubles, and starts
         * distance polling from the vehicle coordinates. Only JSONException is caught here.
         */
        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObj;
                jsonObj = new JSONObject(result.toString());
                JSONArray resultJsonArray = jsonObj.getJSONArray("results");
                JSONObject before_geometry_jsonObj = resultJsonArray.getJSONObject(0);
                JSONObject geometry_jsonObj = before_geometry_jsonObj.getJSONObject("geometry");
                JSONObject location_jsonObj = geometry_jsonObj.getJSONObject("location");
                String lat_helper = location_jsonObj.getString("lat");
                double lat = Double.valueOf(lat_helper).doubleValue();
                String lng_helper = location_jsonObj.getString("lng");
                double lng = Double.valueOf(lng_helper).doubleValue();
                calculateDistance(v_lat,v_long,lat,lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the order's status and details for the current user. The response supplies the
     * vehicle coordinates, payment flags and the pickup address.
     */
    private class HttpAsyncTaskForDriverDetails extends AsyncTask<String, Void, String> {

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
                // Chooses the order id with the same latest, customer, service priority as
                // onCreateView. It also sets o_id here for the payment dialog and payment task.
                if(prefLatest.getBoolean("latest_boolean",false)) {
                    jsonParam.accumulate("order_id",prefLatest.getString("latest_order_id",""));
                    o_id=prefLatest.getString("latest_order_id","");
                } else if(!(key==100)) {
                    jsonParam.accumulate("order_id",strOrderId);
                    o_id=strOrderId;
                } else {
                    jsonParam.accumulate("order_id",prefService.getString("service_order_id",""));
                    o_id=prefService.getString("service_order_id","");
                }
                // c_id is the logged-in user's id from the login preferences, with an empty string
                // when it is missing.
                jsonParam.accumulate("c_id",pref.getString("id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG + "sent Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed and the shared field nulled before parsing, so a
            // bad response does not leave the blocking dialog on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            Log.e(TAG + "MARKER", "1");
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                JSONObject jsonObject=null;
                // Every entry in data overwrites v_lat and v_long, so the last entry's coordinates
                // are used. Any entry can open a payment dialog.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    v_lat = Double.parseDouble(jsonObject.getString("s_lat"));
                    v_long = Double.parseDouble(jsonObject.getString("s_long"));
                    // A payment dialog opens for an entry only when all four conditions hold: the
                    // entry's payment_type is "1", its generate_total is "1", the top-level
                    // payment_status is "0" and the top-level in_agreement is "0". The amount
                    // shown is the entry's grand_total.
                    if (jsonObject.getString("payment_type").equals("1") && jsonObject.getString("generate_total").equals("1")
                            && jsonObj.getString("payment_status").equals("0")) {
                        if(jsonObj.getString("in_agreement").equals("0"))
                            showMessageDoPayment(jsonObject.getString("grand_total"));
                    }
                }
                // jsonObject stays null when data is empty, so geocoding and distance polling
                // start only if at least one entry was read. In that case, the last entry's
                // f_address is used.
                if (jsonObject != null) {
                    getLatLongFromPlace(jsonObject.getString("f_address"));
                }

            } catch (JSONException e) {
                Log.e(TAG + "MARKER", "Catch Called" + e.toString() + "\n" + e.getMessage());
                e.printStackTrace();
            }
            Log.e(TAG + "Response Data: ", "" + result);
        }
    }

    /**
     * Asks the order-status service to reject the current order. A true status sends the user back
     * to the map screen, and anything else shows a cannot-cancel message.
     */
    private class HttpAsyncTaskForCancel extends AsyncTask<String, Void, String> {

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
                // The order id uses the same three-way priority as onCreateView and the
                // driver-details task, so the order cancelled is the one on screen.
                if(prefLatest.getBoolean("latest_boolean",false)) {
                    jsonParam.accumulate("order_id",prefLatest.getString("latest_order_id",""));
                    Log.e(TAG+"CHECKING","called from toolbar..."+prefLatest.getString("latest_order_id",""));

                } else if(!(key==100)) {
                    jsonParam.accumulate("order_id",strOrderId);
                    Log.e(TAG+"CHECKING","called from any list..." + strOrderId);
                } else {
                    jsonParam.accumulate("order_id",prefService.getString("service_order_id",""));
                    Log.e(TAG+"CHECKING","called from service..." + prefService.getString("service_order_id",""));
                }
                // Sends the action as "3" with the message "Rejected" to mark the order as
                // rejected.
                jsonParam.accumulate("action", "3");
                jsonParam.accumulate("msg", "Rejected");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG + "jsonParam Data: ", "" + jsonParam.toString());
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            try {
                final JSONObject json = new JSONObject(result);
                // JSONObject.getBoolean accepts either a JSON boolean or the strings "true" and
                // "false", ignoring case. Any other value throws JSONException, which is handled
                // by the outer catch.
                if (json.getBoolean("status")) {
                    try {
                        ((FragmentActivity) activity).selectFrag(Constants.MAPFRAGMENT,null);
                    }catch (NullPointerException e){
                        Log.e(TAG+"SELECTFRAG Error",e.toString());
                    }
                }else {
                    // This local dialog shadows the shared progress dialog field, which has
                    // already been dismissed and nulled above.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login_failed);
                    Log.e(TAG+"LOG1","called");
                    Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
                    TextView tv = (TextView) dialog.findViewById(R.id.tvFailed);
                    btnDone.setTypeface(typeFaceBold);
                    tv.setTypeface(typeFaceBold);
                    tv.setText(getString(R.string.cannot_cancel_order));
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
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure, a Methods instance is created with the activity, after the
                // stack trace has been printed.
                new Methods(activity);
            }
            Log.e(TAG + "Response Data: ", "" + result);
        }
    }
}
