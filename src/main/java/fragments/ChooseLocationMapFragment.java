package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import extras.Constants;
import extras.Methods;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.GPSTracker;

/**
 * Fragment where the user taps a map to choose a pickup point, a drop point or both, stores them
 * in the "order_details" preferences, then runs two chained requests (distance, then vehicle
 * tariff) to show an estimated charge. Confirming that estimate opens the PLACEORDER screen.
 */
public class ChooseLocationMapFragment extends Fragment {

    /**
     * Set in onAttach. onCreateView and the async callbacks depend on it for preferences, assets,
     * dialogs and casting to FragmentActivity.
     */
    Activity activity;
    GoogleMap map;
    GPSTracker location;
    MapView mapView;
    Button btnSelect, btnCancel;
    TextView tvLoc;
    double current_latitude, current_longitude;
    String distance, city;
    /**
     * Mode read from the "loc" argument. 0 means the drop point came in the arguments and only the
     * pickup is chosen here. 1 is the reverse. 2 means both are chosen here in turn. The default
     * 100 matches no case, so without arguments map taps and the select button do nothing.
     */
    int loc = 100;
    /**
     * These are static, so they outlive the fragment instance. Coordinates from an earlier visit
     * stay in place unless the arguments or a map tap overwrite them.
     */
    static double lat_drop = 0, lng_drop = 0, lat_pick = 0, lng_pick = 0;
    /**
     * Copied from the "when" argument and checked by the estimate dialog's Done button. Only 0 and
     * 1 lead anywhere.
     */
    static int when = 100;
    /**
     * Despite its name, this is true once a point has been tapped for the current step. The select
     * button refuses to proceed and shows a toast while it is false.
     */
    static boolean check_first_time = false;
    /**
     * Step flags used only in mode 2: pick is true while the pickup is being chosen, drop is true
     * once the first selection has been confirmed.
     */
    static boolean pick = true, drop = false;
    /**
     * Drop marker from mode 2. It is kept so that a new drop tap can remove only this marker,
     * leaving the pickup marker visible.
     */
    Marker m;
    SharedPreferences prefMain, prefOrderDetails;
    /**
     * Fare inputs and result. HttpAsyncTaskForPrice fills the tariff fields and callAPI computes
     * final_rs from them.
     */
    double final_rs;
    int min_charge, up_to_km;
    double rs_per_km;
    Typeface typeFace, typeFaceBold;
    ProgressDialog progressDialog;

    /**
     * Builds the view, reads the mode from the arguments, resets the selection state, centres the
     * map on the device location, and wires the cancel button, the select button and map taps.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_location, container, false);
        prefMain = activity.getSharedPreferences("login", 0);
        prefOrderDetails = activity.getSharedPreferences("order_details", 0);
        FragmentActivity.fragCheck = Constants.CHOOSE_LOCATION;
        tvLoc = (TextView) view.findViewById(R.id.tvLoc);
        mapView = (MapView) view.findViewById(R.id.mapView);
        btnSelect = (Button) view.findViewById(R.id.btnSelect);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        // MapView must receive the fragment's lifecycle calls, starting with onCreate here.
        // onResume, onDestroy and onLowMemory below forward the rest.
        mapView.onCreate(savedInstanceState);
        typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));

        // Bundle.getInt returns 0 for a missing key. A bundle without "loc" therefore selects mode
        // 0, which expects "drop_lat" and "drop_lng" strings.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loc = bundle.getInt("loc");
            when = bundle.getInt("when");

        }
        tvLoc.setTypeface(typeFace);
        switch (loc) {

            // Mode 0: the drop coordinates arrive as strings in the arguments and are parsed into
            // the static drop fields, while the pickup is picked on the map.
            case 0:
                lat_drop = Double.parseDouble(bundle.getString("drop_lat"));
                lng_drop = Double.parseDouble(bundle.getString("drop_lng"));
                tvLoc.setText("Select Your Pick Up Location");
                Log.e("ChooseLoc", "case 0 lat_drop : " + lat_drop + "lng_drop : " + lng_drop);
                break;
            // Mode 1: the pickup arrives in the arguments and the drop is picked on the map.
            case 1:
                lat_pick = Double.parseDouble(bundle.getString("pick_lat"));
                lng_pick = Double.parseDouble(bundle.getString("pick_lng"));
                tvLoc.setText("Select Your Drop Location");
                Log.e("ChooseLoc", "case 1 lat_pick : " + lat_pick + "lng_pick : " + lng_pick);
                break;
            case 2:
                tvLoc.setText("Select Your Pick Up Location");
                break;

        }

        // The flags are static, so they are reset on every view creation. Each visit then starts
        // with nothing selected, and mode 2 starts at the pickup step.
        check_first_time = false;
        pick = true;
        drop = false;

        location = new GPSTracker(activity);
        PlaceOrderFragment.lat_pick = 0;
        PlaceOrderFragment.lng_pick = 0;
        PlaceOrderFragment.lat_drop = 0;
        PlaceOrderFragment.lng_drop = 0;

        // The tracker is only asked to refresh when it reports that a location is obtainable.
        // setCurrentLocation below reads its latitude and longitude in either case.
        if (location.canGetLocation()) {
            location.getLocation();
        }

        MapsInitializer.initialize(activity);
        map = mapView.getMap();
        map.getUiSettings().setMyLocationButtonEnabled(false);
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setIndoorLevelPickerEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        city = prefMain.getString("city", null);

        setCurrentLocation();

        // Cancel returns to the MAPFRAGMENT screen. A NullPointerException from the activity cast
        // or call is logged instead of crashing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((FragmentActivity) activity).selectFrag(Constants.MAPFRAGMENT, null);
                } catch (NullPointerException e) {
                    Log.e("SELECTFRAG Error", e.toString());
                }
            }
        });

        // Select confirms the tapped point. The editor is created up front because each mode
        // writes different keys before any request starts.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefOrderDetails.edit();

                switch (loc) {

                    // Mode 0 stores only the pickup, since the drop came from the arguments. It
                    // then shows a non-cancellable progress dialog and requests the distance for
                    // both points.
                    case 0:

                        if (check_first_time) {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Loading...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // commit() writes synchronously before the request starts, so the
                            // saved pickup is in place by the time PLACEORDER is opened.
                            editor.putString("order_clat", String.valueOf(lat_pick));
                            editor.putString("order_clong", String.valueOf(lng_pick));
                            editor.commit();


                            check_first_time = true;
                            new HttpAsyncTask(lat_pick, lng_pick, lat_drop, lng_drop).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://delivery.example/service/webservice1.0/getdistance.php");
                        } else {
                            Toast.makeText(activity, "Please Select a location", Toast.LENGTH_LONG).show();
                        }
                        break;

                    // Mode 1 mirrors mode 0 but stores the drop under
                    // "order_dlat1"/"order_dlong1".
                    case 1:

                        if (check_first_time) {
                            progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("Loading...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            editor.putString("order_dlat1", String.valueOf(lat_drop));
                            editor.putString("order_dlong1", String.valueOf(lng_drop));
                            editor.commit();


                            new HttpAsyncTask(lat_pick, lng_pick, lat_drop, lng_drop).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://delivery.example/service/webservice1.0/getdistance.php");

                            check_first_time = true;
                        } else {
                            Toast.makeText(activity, "Please Select a location", Toast.LENGTH_LONG).show();

                        }
                        break;

                    // Mode 2 needs two confirmations. The first one saves the pickup, switches the
                    // prompt and flags to the drop step, and clears check_first_time so a drop
                    // must be tapped next. The second one saves the drop and starts the distance
                    // request.
                    case 2:

                        if (check_first_time) {
                            if (pick) {
                                tvLoc.setText("Select Your Drop Location");
                                pick = false;
                                drop = true;
                                check_first_time = false;

                                editor.putString("order_clat", String.valueOf(lat_pick));
                                editor.putString("order_clong", String.valueOf(lng_pick));
                                editor.commit();
                            } else if (drop) {
                                editor.putString("order_dlat1", String.valueOf(lat_drop));
                                editor.putString("order_dlong1", String.valueOf(lng_drop));
                                editor.commit();

                                progressDialog = new ProgressDialog(activity);
                                progressDialog.setMessage("Loading...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();


                                new HttpAsyncTask(lat_pick, lng_pick, lat_drop, lng_drop).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://delivery.example/service/webservice1.0/getdistance.php");
                            }
                        } else {
                            Toast.makeText(activity, "Please Select a location", Toast.LENGTH_LONG).show();

                        }
                        break;
                }

            }
        });

        // Taps record the point for the current step and draw a 100x100 "locationicon" marker
        // there, then set check_first_time so Select can proceed.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                switch (loc) {

                    // In modes 0 and 1, map.clear() removes the previous marker because only one
                    // point is chosen on the map.
                    case 0:
                        map.clear();
                        lat_pick = latLng.latitude;
                        lng_pick = latLng.longitude;
                        Log.e("ChooseLoc", "case 1 lat_pick : " + lat_pick + "lng_pick : " + lng_pick);
                        map.addMarker(new MarkerOptions().position(latLng).title("Pick Location").icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", 100, 100))));
                        check_first_time = true;
                        break;
                    case 1:
                        map.clear();
                        lat_drop = latLng.latitude;
                        lng_drop = latLng.longitude;
                        Log.e("ChooseLoc", "case 0 lat_drop : " + lat_drop + "lng_drop : " + lng_drop);
                        map.addMarker(new MarkerOptions().position(latLng).title("Drop Location").icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", 100, 100))));
                        check_first_time = true;
                        break;

                    // Mode 2, pickup step: clearing the map is fine here because no drop marker
                    // exists yet.
                    case 2:
                        if (pick) {
                            map.clear();
                            lat_pick = latLng.latitude;
                            lng_pick = latLng.longitude;
                            map.addMarker(new MarkerOptions().position(latLng).title("Pick Location").icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", 100, 100))));
                            check_first_time = true;
                            Log.e("ChooseLoc", "case 1 lat_pick : " + lat_pick + "lng_pick : " + lng_pick);
                        } else if (drop) {
                            if (m != null)
                                m.remove();
                            lat_drop = latLng.latitude;
                            lng_drop = latLng.longitude;
                            Log.e("ChooseLoc", "case 0 lat_drop : " + lat_drop + "lng_drop : " + lng_drop);
                            m = map.addMarker(new MarkerOptions().position(latLng).title("Drop Location").icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", 100, 100))));
                            check_first_time = true;
                        }
                        break;
                }
            }
        });


        return view;
    }

    /**
     * Runs before onCreateView, which is why the activity field is available there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Centres the camera on the tracker's last coordinates. moveCamera jumps there without
     * animation.
     */
    public void setCurrentLocation() {

        current_latitude = location.getLatitude();
        current_longitude = location.getLongitude();
        LatLng latLng = new LatLng(current_latitude, current_longitude);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17)                   // Sets the zoom
                .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                .build();                   // Creates a CameraPosition from the builder
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Geocodes a place name with up to five candidates and jumps the camera to the first one at
     * zoom 10. If the list is null the camera targets 0,0. Any exception, including an empty
     * result list, is printed and the camera stays where it was.
     */
    public void getLatLongFromPlace(String place) {

        try {

            double latitude = 0, longitude = 0;
            Geocoder coder = new Geocoder(activity);
            List<Address> address;

            address = coder.getFromLocationName(place, 5);

            if (address != null) {

                Address location = address.get(0);
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                Log.e("Latitude", latitude + "");
                Log.e("Longitude", longitude + "");
            }

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(10)
                    .tilt(30)
                    .build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Looks up a drawable by name in the app's package, decodes it and scales it to width x height
     * without filtering.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = null;
        try {
            imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", activity.getPackageName()));
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
            return resizedBitmap;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public void onResume() {
        Log.e("onResume", "Called");
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Posts the pickup and drop coordinates and reads "distance" from the reply. This is the first
     * of two chained requests that lead to callAPI. As an inner class, it writes the fragment's
     * distance and progressDialog fields.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        double slat, slong, dlat, dlong;

        /**
         * The coordinates are copied when the task is created. Taps made while the request is
         * running do not change what is sent.
         */
        HttpAsyncTask(double slat, double slong, double dlat, double dlong) {

            this.slat = slat;
            this.slong = slong;
            this.dlat = dlat;
            this.dlong = dlong;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("Google api", "preExe");
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e("Google api", "doInBackground");

            // accumulate on a fresh object adds each key once. If a put fails, the exception is
            // printed and the remaining keys are skipped, but the request is still sent.
            JSONObject jsonParam = new JSONObject();

            try {
                jsonParam.accumulate("slat", slat);
                jsonParam.accumulate("slng", slong);
                jsonParam.accumulate("dlat", dlat);
                jsonParam.accumulate("dlng", dlong);
                jsonParam.accumulate("user_email", FragmentActivity.user_email);
                jsonParam.accumulate("city", FragmentActivity.user_city);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Sent Data Location: ", "" + jsonParam.toString());

            return Methods.GET(urls[0], jsonParam);
        }

        /**
         * Runs on the UI thread. If the reply is not a JSON object or lacks "distance", the
         * JSONException path dismisses the progress dialog and the price request is never started.
         */
        @Override
        protected void onPostExecute(String result) {


            try {
                JSONObject json = new JSONObject(result);
                distance = json.getString("distance");
                Log.e("Google api Distance :", "drop " + distance);
                // The tariff is requested only after the distance is stored, so callAPI has both
                // values when the price task finishes. The progress dialog stays up across both
                // requests.
                new HttpAsyncTaskForPrice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://delivery.example/service/webservice1.0/list_vehicletype.php");


            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                new Methods(activity);
                Log.e("Google api Response: ", "" + result);
            }

        }


        /**
         * Computes the estimate and shows the confirmation dialog. Its catch dismisses the
         * progress dialog on any failure, such as a distance string that does not parse.
         */
        public void callAPI() {


            try {
                // Everything except digits and dots is stripped first. For example, "8 km" becomes
                // "8", giving dis = 8.0.
                double dis = Float.parseFloat(distance.replaceAll("[^\\d.]", ""));
                Log.e("Distance is", "dis" + dis);
                // Flat minimum charge up to up_to_km, then a per-km rate for the extra distance.
                // With min_charge 50, up_to_km 5 and rs_per_km 10, a distance of 8 gives 50 + 3*10
                // = 80, while a distance of 3 gives 50.
                if (dis <= up_to_km) {
                    final_rs = min_charge;

                } else {
                    final_rs = min_charge + (dis - up_to_km) * rs_per_km;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }


                // add 15% and round down to two decimals
                final_rs = (final_rs * 15 / 100) + final_rs;
                // Continuing the example, 80 becomes 92.0 and 50 becomes 57.5. Flooring at two
                // decimals never rounds the estimate up.
                final_rs = Math.floor(final_rs * 100) / 100;

                // The dialog's Cancel only closes it. The user stays on this screen with the
                // chosen points and can press Select again.
                final Dialog dialog1 = new Dialog(activity);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.custom_dialog_questions);

                final Button btnDone = (Button) dialog1.findViewById(R.id.btnDone);
                final Button btnCancel = (Button) dialog1.findViewById(R.id.btnCancel);
                final TextView tv = (TextView) dialog1.findViewById(R.id.tvQue);

                tv.setTypeface(typeFace);
                btnCancel.setTypeface(typeFaceBold);
                btnDone.setTypeface(typeFaceBold);

                tv.setText(getString(R.string.order_place_dialog_2) + "Your estimated charges are " + final_rs + " rs.");
                Log.e("LOG2", "called");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();

                    }
                });
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done records "order_when" as 0 or 1 and opens PLACEORDER. For any other
                        // value of when, neither branch runs and the dialog stays open.
                        if (when == 0) {
                            SharedPreferences.Editor editor = prefOrderDetails.edit();
                            editor.putInt("order_when", 0);
                            editor.commit();
                            dialog1.dismiss();
                            try {
                                ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
                            } catch (Exception e) {
                                Log.e("SELECTFRAG Error", e.toString());
                            }
                        } else if (when == 1) {
                            SharedPreferences.Editor editor = prefOrderDetails.edit();
                            editor.putInt("order_when", 1);
                            editor.commit();
                            dialog1.dismiss();
                            try {
                                ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
                            } catch (Exception e) {
                                Log.e("SELECTFRAG Error", e.toString());
                            }
                        }
                    }
                });
                dialog1.show();

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }


        }

        /**
         * Second request: it sends PlaceOrderFragment.v_type as "id" and reads the tariff from the
         * first element of the returned array. It is nested in HttpAsyncTask so that it can call
         * callAPI.
         */
        private class HttpAsyncTaskForPrice extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.e("Price", "preExe");
            }

            @Override
            protected String doInBackground(String... urls) {
                Log.e("Price", "doInBackground");

                JSONObject jsonParam = new JSONObject();

                try {
                    jsonParam.accumulate("id", PlaceOrderFragment.v_type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("Price: ", "" + jsonParam.toString());

                return Methods.GET(urls[0], jsonParam);
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    Log.e("Price: ", "" + result);

                    // The tariff values arrive as JSON strings and are parsed to numbers.
                    // rs_per_km may be fractional, while min_charge and up_to_km must be whole
                    // numbers.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    min_charge = Integer.parseInt(jsonObject.getString("min_charge"));
                    up_to_km = Integer.parseInt(jsonObject.getString("up_to_km"));
                    rs_per_km = Double.parseDouble(jsonObject.getString("rs_per_km"));
                    // callAPI is reached only after all three tariff fields are set. On a
                    // JSONException the progress dialog is dismissed instead and no estimate is
                    // shown.
                    callAPI();
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Methods(activity);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Log.e("Price", "catch called" + e.getMessage());
                }
            }

        }

    }

}
