/*
 * Lets the user pick one or more drop points on a map once a pickup point is stored, pricing each
 * leg through a web service and saving each point in the order_details preferences. Every camera
 * move starts a distance request from the pickup, or from the last saved drop, to the camera
 * target. The response fills the current distance, time and price fields, and reverse geocoding of
 * the target fills the address text and enables the buttons only when its locality matches the
 * user's city. The add button commits the target as a numbered drop and makes it the next leg's
 * origin, while the hire button commits or finishes the list and opens the order screen. The map,
 * drop counter, last-drop flag and pin images are static, so they reflect the most recently
 * created view and can be driven without an instance.
 */
package fragments;

import android.app.Activity;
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
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import expandableListview.ExpandListAdapter;

import extras.Constants;
import extras.Methods;
import extras.TouchableWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropLocationFragment extends Fragment {
    /**
     * One-based number of the drop being chosen, reset to 1 in onCreateView and raised by each
     * add; it is the suffix of the order_dlat, order_dlong and order_tadd preference keys and,
     * being static, is shared by every instance.
     */
    public static int drop_locations;
    public static ImageView tvAdd;
    static String TAG = "DropLoc ";
    /**
     * Static so setMap can animate the camera without an instance; it refers to the map of the
     * latest created view and stays null until onCreateView runs.
     */
    static GoogleMap map;
    /**
     * Group that HttpAsyncTaskForGoods re-expands once more than one drop exists; this class only
     * reads it.
     */
    static int lastExpandedGroupPosition;
    /**
     * Static, like imgcross, so animateUp and animateDown can move the pin without an instance.
     */
    static ImageView imgSetLocation;
    static ImageView imgcross;
    /**
     * True while the camera target is an uncommitted candidate drop; the add button clears it and
     * every camera change sets it again, which lets the hire button tell whether the last drop was
     * already added.
     */
    static boolean check_last;
    /**
     * True until the first response with a geocoded address is handled, so the initial camera
     * placement neither overwrites the address text nor reveals the distance row.
     */
    boolean cameraMovedFirstTime;
    View view;
    Activity activity;
    Button btnBack, btnHire;
    TextView tvDistance;
    MapView mapView;
    /**
     * Latest distance request; getDistance cancels it before starting a new one so at most one
     * request is live for the current camera position.
     */
    HttpAsyncTask httpAsyncTask;
    /**
     * Stays true until the first add, so only first-leg responses update
     * FragmentActivity.dropDistance.
     */
    boolean distance_from_first_drop;
    SharedPreferences pref;
    SharedPreferences prefOrderDetails;
    SharedPreferences.Editor editor_order_details;
    RelativeLayout relLoading;
    ProgressBar progressBar;
    ExpandListAdapter listAdapter;
    ExpandableListView expListView;
    LinearLayout linAddLoc;
    Geocoder geocoder;
    List<Address> addresses = null;
    String est_amount = "";
    String address = "";
    String city1 = "";
    String state = "";
    String postalCode = "";
    String area = "";
    String getSubThoroughfare = "";
    String getThoroughfare = "";
    /**
     * Sent as the count request parameter; it starts at 1 and rises with each add, matching
     * drop_locations along the add path.
     */
    int getDistanceCount;
    /**
     * Marker whose info window is open, so a second tap on it closes the window instead of
     * reopening it.
     */
    Marker lastOpenned = null;
    /**
     * Filled in parallel with listId from the goods response, so index i of both lists describes
     * the same item.
     */
    ArrayList<String> listType = new ArrayList<>();
    ArrayList<String> listId = new ArrayList<>();
    /**
     * Root view handed back by onCreateView, holding the inflated layout.
     */
    public TouchableWrapper mTouchView;
    /**
     * Results of the last successful response for the camera target; the add and hire buttons copy
     * them into the shared drop lists, and the same-as-pickup check compares current_drop_distance
     * with "0 Km".
     */
    String current_drop_distance = "", current_drop_time = "", current_drop_amount = "";
    /**
     * Camera target captured on every camera change; these become the drop's saved coordinates.
     */
    double current_latitude_for_drop, current_longitude_fop_drop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the layout is added to the wrapper next and the wrapper
        // becomes the returned view.
        view = inflater.inflate(R.layout.fragment_drop_location, container, false);
        // Relies on onAttach having stored activity, which the fragment lifecycle guarantees
        // before onCreateView.
        mTouchView = new TouchableWrapper(activity);

        mTouchView.addView(view);

        // Counters and flags are reset on each view creation because the static ones would
        // otherwise keep the values of a previous visit.
        getDistanceCount = 1;
        FragmentActivity.fragCheck = Constants.DROP_LOCATION;
        // login supplies the city centre for the first camera position; order_details supplies the
        // pickup and receives each drop's coordinates and address.
        pref = activity.getSharedPreferences("login", 0);
        prefOrderDetails = activity.getSharedPreferences("order_details", 0);
        editor_order_details = prefOrderDetails.edit();
        // initialise the fonts to be set
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));

        // now set the typeface of every element
        // set the place fragment visibility
        ((FragmentActivity) activity).relPlaceFrag.setVisibility(View.VISIBLE);
        mapView = (MapView) view.findViewById(R.id.mapView);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setTypeface(typeFaceBold);
        btnHire = (Button) view.findViewById(R.id.btnHire);
        btnHire.setTypeface(typeFaceBold);
        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvDistance.setTypeface(typeFace);
        cameraMovedFirstTime = true;
        tvAdd = (ImageView) view.findViewById(R.id.imgAdd);
        relLoading = (RelativeLayout) view.findViewById(R.id.relLoading);
        linAddLoc = (LinearLayout) view.findViewById(R.id.linAddLoc);
        imgSetLocation = (ImageView) view.findViewById(R.id.imgSetLocation);
        imgcross = (ImageView) view.findViewById(R.id.imgcross);
        TextView tvMarker = (TextView) view.findViewById(R.id.tvMarkerDrop);
        tvMarker.setTypeface(typeFace);

        // for the total count of the drop locations
        drop_locations = 1;
        // for checking if the distance of this drop location is from first drop or last
        distance_from_first_drop = true;
        // to get the checked if the last item is picked or is before the last
        check_last = true;
        // MapView needs its host's lifecycle calls forwarded; onCreate goes here and onResume is
        // forwarded in onResume below.
        mapView.onCreate(savedInstanceState);
        // for disabling any interaction on loading view
        relLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // actual mapview and everything else
        MapsInitializer.initialize(activity);
        // Assigned before the listeners below are installed, because the camera and marker
        // listeners are registered on this field.
        map = mapView.getMap();
        // to cater to runtime permission action
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            // The my-location layer is turned on only when fine or coarse location is already
            // granted; no permission request is made here.
            map.setMyLocationEnabled(true);
        }
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setIndoorLevelPickerEnabled(true);
        // Opens on the city centre at zoom 17 and tilt 30; city_lat and city_lng must hold numeric
        // strings or parsing fails before the view is returned.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(pref.getString("city_lat", "")), Double.parseDouble(pref.getString("city_lng", "")))).zoom(17).tilt(30).build()));
        // Pickup marker from order_clat and order_clong, using the named drawable scaled to a
        // dpToPx square.
        map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(prefOrderDetails.getString("order_clat", "")), Double.parseDouble(prefOrderDetails.getString("order_clong", "")))).title("Pick Up Location").icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", ((FragmentActivity) activity).dpToPx(), ((FragmentActivity) activity).dpToPx()))));

        // to set the selected vehicle image in the vehicle picker at the bottom of drop location selector
        switch (MapFragment.vehicleSelected) {
            // Values of vehicleSelected outside 1 to 5 leave the layout's default vehicle image.
            case 1:
                ((ImageView) view.findViewById(R.id.imgSelectedVehicle)).setImageResource(R.drawable.wheeler3_selected);
                break;
            case 2:
                ((ImageView) view.findViewById(R.id.imgSelectedVehicle)).setImageResource(R.drawable.mini_selected);
                break;
            case 3:
                ((ImageView) view.findViewById(R.id.imgSelectedVehicle)).setImageResource(R.drawable.truck8ft_selected);
                break;
            case 4:
                ((ImageView) view.findViewById(R.id.imgSelectedVehicle)).setImageResource(R.drawable.tata407_selected);
                break;
            case 5:
                ((ImageView) view.findViewById(R.id.imgSelectedVehicle)).setImageResource(R.drawable.truck14ft_selected);
                break;
        }

        // onClick Listener to set a drop location marker and add to the drop location landmark lists
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A real address is present only when the shared autocomplete text is neither the
                // placeholder nor empty; onPreExecute sets one of those two while a lookup runs.
                if (!((FragmentActivity) getActivity()).autocompleteFragment.getText().toString().equals("Select Drop Location") && !((FragmentActivity) getActivity()).autocompleteFragment.getText().toString().equals("")) {
                    // check to make sure if the drop location does not equal the pick up location
                    if (drop_locations == 1 && current_drop_distance.equals("0 Km")) {
                        // For the first leg a "0 Km" result means the drop equals the pickup, so
                        // it is refused; later legs skip this check.
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.pick_same), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // After the first add, responses no longer change
                        // FragmentActivity.dropDistance.
                        distance_from_first_drop = false;
                        // now set the drop location marker
                        map.addMarker(new MarkerOptions().position(new LatLng(current_latitude_for_drop, current_longitude_fop_drop)).title("Drop Location " + drop_locations).icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("locationicon", ((FragmentActivity) activity).dpToPx(), ((FragmentActivity) activity).dpToPx()))));

                        // add the current drop's amount, time and distance to the lists
                        FragmentActivity.drop_amounts.add(current_drop_amount);
                        // The three lists are appended together, so index i in each belongs to the
                        // same drop; the hire path appends the final drop the same way.
                        FragmentActivity.drop_times.add(current_drop_time);
                        FragmentActivity.drop_distances.add(current_drop_distance);
                        Log.e("qwer", "distance is " + current_drop_distance);

                        // make the add button unclickable so a double click does not add the item twice
                        tvAdd.setClickable(false);
                        // saving them to the shared preferences
                        editor_order_details.putString("order_dlat" + drop_locations, String.valueOf(current_latitude_for_drop));
                        // Example: with drop_locations at 2 these become order_dlat2, order_dlong2
                        // and order_tadd2; the next camera change reads them as the new leg's
                        // origin.
                        editor_order_details.putString("order_dlong" + drop_locations, String.valueOf(current_longitude_fop_drop));
                        editor_order_details.putString("order_tadd" + drop_locations, ((FragmentActivity) activity).autocompleteFragment.getText().toString());
                        Log.e(TAG + "drop_location", ((FragmentActivity) activity).autocompleteFragment.getText().toString() + "\norder_tadd" + drop_locations);
                        // commit writes synchronously, so the origin is stored before any later
                        // camera change reads it.
                        editor_order_details.commit();
                        // Marks the target as committed; the hire button then skips appending it
                        // again, and the counter raise below points at the next drop slot.
                        check_last = false;
                        // for counter of drop locations
                        drop_locations++;
                        // set the text back to default
                        ((FragmentActivity) getActivity()).autocompleteFragment.setText("Select Drop Location");
                        //set the count of drops
                        getDistanceCount++;

                    }

                } else {
                    // Shown when the text is still the placeholder or empty, meaning no address
                    // has resolved for the target.
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.select_drop), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // set the onclick listener for the button press
        btnHire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiring is allowed either right after an add with no camera move since, or when
                // the current target has a resolved address.
                if (!check_last || (!((FragmentActivity) getActivity()).autocompleteFragment.getText().toString().equals("Select Drop Location") && !((FragmentActivity) getActivity()).autocompleteFragment.getText().toString().equals(""))) {

                    if (drop_locations == 1 && current_drop_distance.equals("0 Km")) {
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.pick_same), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (!check_last) {
                        // An add raised the counter past the committed drops, so it is lowered to
                        // their count; example: one add moves it from 1 to 2, and hire sets it
                        // back to 1.
                        drop_locations--;
                        try {
                            ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
                        } catch (NullPointerException e) {
                            Log.e(TAG + "SELECTFRAGError", e.toString());
                        }
                    } else {
                        // add the current drop's amount, time and distance to the lists
                        FragmentActivity.drop_amounts.add(current_drop_amount);
                        // The candidate was never added, so its results are appended here and
                        // drop_locations already counts it; its coordinates were saved under that
                        // index by onPostExecute.
                        FragmentActivity.drop_times.add(current_drop_time);
                        FragmentActivity.drop_distances.add(current_drop_distance);
                        try {
                            ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
                        } catch (Exception e) {
                            Log.e(TAG + "SELECTFRAGError", e.toString());
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.select_drop), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Returns to the map screen; any failure from selectFrag is logged, not rethrown.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((FragmentActivity) activity).selectFrag(Constants.MAPFRAGMENT, null);
                } catch (Exception e) {
                    Log.e(TAG + "SELECTFRAGError", e.toString());
                }
            }
        });

        // get the map and add a callback to mark the markers at the point
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Each camera move, not only the final resting one, triggers a new request;
                // getDistance cancels the previous one.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Any move turns the target back into an uncommitted candidate, even right
                        // after an add.
                        check_last = true;
                        double lat = cameraPosition.target.latitude;
                        double lng = cameraPosition.target.longitude;
                        current_latitude_for_drop = lat;
                        current_longitude_fop_drop = lng;
                        // The add row is hidden until the response for this position arrives and
                        // onPostExecute shows it again.
                        linAddLoc.setVisibility(View.GONE);

                        // find the distance from the right point
                        if (drop_locations == 1) {
                            // The first leg is measured from the pickup stored in order_clat and
                            // order_clong.
                            getDistance(Double.parseDouble(prefOrderDetails.getString("order_clat", "")), Double.parseDouble(prefOrderDetails.getString("order_clong", "")), lat, lng);
                        } else {
                            // Later legs start from the previous saved drop; example: with
                            // drop_locations at 3 the origin is order_dlat2 and order_dlong2.
                            int drop_locations1 = drop_locations - 1;
                            getDistance(Double.parseDouble(prefOrderDetails.getString("order_dlat" + drop_locations1, "")), Double.parseDouble(prefOrderDetails.getString("order_dlong" + drop_locations1, "")), lat, lng);
                        }
                        Log.e(TAG + "cb", "lat : " + lat + "lng : " + lng);
                    }
                });
                Log.d("map", "onMapReady");
            }
        });

        // set marker on click listener
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {


                // Tapping the open marker closes its window and clears lastOpenned; tapping
                // another closes the old window and opens the new one.
                if (lastOpenned != null) {
                    // Close the info window
                    lastOpenned.hideInfoWindow();

                    // Is the marker the same marker that was already open
                    if (lastOpenned.equals(marker)) {
                        // Nullify the lastOpenned object
                        lastOpenned = null;
                        // Return so that the info window isn't openned again
                        return true;
                    }
                }

                // Open the info window for the marker
                marker.showInfoWindow();
                // Re-assign the last openned such that we can close it later
                lastOpenned = marker;

                // Event was handled by our code do not launch default behaviour.
                return true;
            }
        });

        // Returning true above stops the map's default marker handling, so the camera does not
        // move to the tapped marker.
        return mTouchView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the whole fragment lifetime and used in onCreateView and the tasks, which run
        // after attachment.
        this.activity = activity;
    }

    /**
     * Loads a drawable by resource name and scales it to width by height without filtering; if an
     * IllegalStateException is raised, the method returns whatever bitmap was held at that point,
     * which is null when the lookup itself failed.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height) {
        Bitmap imageBitmap = null;
        try {
            imageBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(iconName, "drawable", activity.getPackageName()));
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        } catch (IllegalStateException e) {
        }
        return imageBitmap;
    }

    public void getDistance(double slat, double slong, double dlat, double dlong) {
        if (httpAsyncTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower stale
            // response cannot overwrite a newer position's result.
            httpAsyncTask.cancel(true);
        }
        httpAsyncTask = new HttpAsyncTask(slat, slong, dlat, dlong);
        // THREAD_POOL_EXECUTOR lets the request run at once instead of queueing behind other
        // AsyncTasks on the default serial executor.
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://service.example/app/PROD_version2/webservice1.0/getdistance.php");
    }

    /**
     * Turns null into an empty string and, when i is 0, appends ", " to a present value; example:
     * ("Park Road", 0) gives "Park Road, " and ("400001", 1) gives "400001".
     */
    private String nullCheck(String t, int i) {
        if (t == null) {
            t = "";
        } else {
            if (i == 0) {
                t += ", ";
            }
        }
        return t;
    }

    /**
     * Uses the static map, so it only works after onCreateView has assigned it.
     */
    public static void setMap(CameraPosition cameraPosition) {
        Log.e(TAG + "Done", "CALLED MapFrag Method called");
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onResume() {
        Log.e(TAG + "onResume", "Called");
        super.onResume();
        // Forwarded to MapView, which needs its host's resume to render.
        mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FragmentActivity) activity).relPlaceFrag.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Also hides the activity's progress indicator, which onPreExecute may have left visible.
        super.onDestroy();
        ((FragmentActivity) activity).relPlaceFrag.setVisibility(View.GONE);
        ((FragmentActivity) activity).progressBarTV.setVisibility(View.GONE);
    }

    /**
     * Distance, time and price request for one leg, plus reverse geocoding of its end point; its
     * results drive the address text, the saved drop, and whether the buttons become clickable.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        double slat, slong, dlat, dlong;
        /**
         * Hides the fragment's addresses field, so each task keeps its own geocoder result.
         */
        List<Address> addresses = null;

        public HttpAsyncTask(double slat1, double slong1, double dlat1, double dlong1) {
            slat = slat1;
            slong = slong1;
            dlat = dlat1;
            dlong = dlong1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG + "Google api", "preExe");
            // set the buttons to not clickable
            btnHire.setClickable(false);
            tvAdd.setClickable(false);
            // When checkPlaceFrag is set the address text is left alone; onPostExecute clears the
            // flag.
            if(!FragmentActivity.checkPlaceFrag) {
                // The first camera move shows the placeholder; later moves blank the text and show
                // the progress indicator until the result arrives.
                if (cameraMovedFirstTime) {
                    ((FragmentActivity) getActivity()).autocompleteFragment.setText("Select Drop Location");
                } else {
                    ((FragmentActivity) activity).progressBarTV.setVisibility(View.VISIBLE);
                    ((FragmentActivity) activity).autocompleteFragment.setText("");
                }
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e(TAG + "Google api", "doInBackground");
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("slat", slat);
                jsonParam.accumulate("slng", slong);
                jsonParam.accumulate("dlat", dlat);
                jsonParam.accumulate("dlng", dlong);
                jsonParam.accumulate("user_email", FragmentActivity.user_email);
                jsonParam.accumulate("city", FragmentActivity.user_city);
                // Read on the background thread, so it reflects the count at the moment the
                // request is built.
                jsonParam.accumulate("count", getDistanceCount);
                // vtype is the selected vehicle number as a string; values outside 1 to 5 are sent
                // as "1".
                switch (MapFragment.vehicleSelected) {
                    case 1:
                        jsonParam.accumulate("vtype", "1");
                        break;
                    case 2:
                        jsonParam.accumulate("vtype", "2");
                        break;
                    case 3:
                        jsonParam.accumulate("vtype", "3");
                        break;
                    case 4:
                        jsonParam.accumulate("vtype", "4");
                        break;
                    case 5:
                        jsonParam.accumulate("vtype", "5");
                        break;
                    default:
                        jsonParam.accumulate("vtype", "1");
                        break;

                }
                // The geocoder result goes into a field that onPostExecute reads on the UI thread.
                // Failures leave it null.
                geocoder = new Geocoder(activity, Locale.ENGLISH);
                addresses = geocoder.getFromLocation(dlat, dlong, 1);
            } catch (JSONException | IOException | NullPointerException e1) {
                // Failures are only printed, and the request below is still sent with whatever
                // keys were accumulated before the exception.
                e1.printStackTrace();
            }

            Log.e(TAG + "Sent Location: ", "" + jsonParam.toString());
            // The returned body reaches onPostExecute on the UI thread.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            String distance, time;
            try {
                // Hidden before parsing, so the indicator goes away even if the response cannot be
                // parsed.
                if(((FragmentActivity)activity).progressBarTV!=null)
                    ((FragmentActivity) activity).progressBarTV.setVisibility(View.GONE);
            }catch (NullPointerException e){
                Log.e(TAG, "onPostExecute: error is "+e.toString() );
            }
            // Re-shows the add row hidden by the camera change.
            linAddLoc.setVisibility(View.VISIBLE);
            try {
                // If the body is not a JSON object with distance, time and totalprice, the current
                // fields keep their previous values and the buttons stay disabled.
                JSONObject json = new JSONObject(result);
                distance = json.getString("distance");
                time = json.getString("time");
                String amount = json.getString("totalprice");
                // set the values of the distances and times and amounts
                current_drop_distance = distance;
                current_drop_time = time;
                current_drop_amount = amount;

                // set drop distance if the first item of the drop lists has been selected
                if (distance_from_first_drop) {
                    // Example: a distance of "5 Km" is stored as "(5 Km)".
                    FragmentActivity.dropDistance = "(" + distance + ")";
                }
                // now show the distance
                try {
                    tvDistance.setText(distance);
                    Log.e(TAG + "Google Distance", "pick " + distance);
                    Log.e(TAG + "Google Time", "pick " + time);
                } catch (IllegalStateException e) {
                    Log.e(TAG + "ul time", "catch called " + e.toString());
                }
                // Without a geocoded address nothing below runs, so the text is not updated and
                // both buttons stay disabled.
                if (addresses != null && addresses.size() > 0) {
                    city1 = addresses.get(0).getLocality();
                    Log.e("OLDD", "city is " + city1);
                    postalCode = addresses.get(0).getPostalCode();
                    area = addresses.get(0).getSubLocality();
                    getSubThoroughfare = addresses.get(0).getSubThoroughfare();
                    getThoroughfare = addresses.get(0).getThoroughfare();
                    Log.e(TAG + "??", postalCode + area + getSubThoroughfare + getThoroughfare);
                    try {
                        // checkPlaceFrag skips this response's text and preference update once,
                        // then is reset.
                        if(FragmentActivity.checkPlaceFrag){
                            Log.e(TAG+"autocomplete", "if DROP");
                            FragmentActivity.checkPlaceFrag=false;
                        }else {
                            // Example: thoroughfare "Park Road", area "Old Town", city
                            // "Springfield", other parts null give "Park Road, Old Town,
                            // Springfield, ".
                            String drop_loc = nullCheck(getThoroughfare, 0) + nullCheck(getSubThoroughfare, 0) + nullCheck(area, 0) + nullCheck(city1, 0) + nullCheck(postalCode, 1);
                            Log.e(TAG+"autocomplete", "else DROP");
                            try {
                                // A trailing ", " from a null postal code is two characters long,
                                // which this trim removes when isNumeric rejects it; an all-null
                                // address leaves an empty string, whose substring throws and is
                                // caught, so it stays empty.
                                if (!((FragmentActivity) activity).isNumeric(drop_loc.substring(drop_loc.length() - 2)))
                                    drop_loc = drop_loc.substring(0, drop_loc.length() - 2);
                            } catch (StringIndexOutOfBoundsException e) {
                                Log.e(TAG+"Error", e.toString());
                            }
                            // The first geocoded response only clears cameraMovedFirstTime; later
                            // ones write the address and reveal the distance row.
                            if (!cameraMovedFirstTime) {
                                ((FragmentActivity) activity).autocompleteFragment.setText(drop_loc);
                                view.findViewById(R.id.relDistance).setVisibility(View.VISIBLE);
                            }else {
                                cameraMovedFirstTime = false;
                            }

                            // saving them to the shared preferences
                            editor_order_details.putString("order_dlat" + drop_locations, String.valueOf(current_latitude_for_drop));
                            // The candidate is saved under the current drop index even before an
                            // add, so hire can use it; the stored address is whatever the text
                            // field shows, which is the placeholder after the first response.
                            editor_order_details.putString("order_dlong" + drop_locations, String.valueOf(current_longitude_fop_drop));
                            editor_order_details.putString("order_tadd" + drop_locations, ((FragmentActivity) activity).autocompleteFragment.getText().toString());
                            Log.e(TAG + "drop_location", ((FragmentActivity) activity).autocompleteFragment.getText().toString() + "\norder_tadd" + drop_locations);
                            editor_order_details.commit();
                        }
                    } catch (NullPointerException e) {
                        Log.e(TAG+"autocomplete", "catch DROP\n" + e.toString());
                    }


                    try {
                        // Buttons are enabled only when the locality equals user_city_check; a
                        // null locality fails the match, and a null user_city_check throws and is
                        // caught below.
                        if (FragmentActivity.user_city_check.equals(city1)) {
                            // set the buttons to clickable
                            btnHire.setClickable(true);
                            tvAdd.setClickable(true);
                        } else {
                            Toast toast = Toast.makeText(getActivity(), getString(R.string.service_not_available), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // The toast is guarded because getString throws IllegalStateException when
                        // the fragment is no longer attached.
                        try {
                            Log.e(TAG + "Error", "Camera Change api " + e.toString());
                            Toast toast = Toast.makeText(activity, getString(R.string.service_not_available), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (IllegalStateException e1) {
                            Log.e(TAG + "Error--> error ", e1.toString());
                        }
                    }
                }
                Log.e(TAG + "Google api :", "tv set");

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "Google api", "catch called" + e.getMessage());
            }
            Log.e(TAG + "Google Response", "" + result);
        }
    }

    /**
     * Variant of the leg request that blocks the screen with a dialog, appends the result straight
     * to the shared drop lists and can open the order screen afterwards.
     */
    private class HttpAsyncTask1 extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        double slat, slong, dlat, dlong;
        boolean openNext;

        public HttpAsyncTask1(double slat1, double slong1, double dlat1, double dlong1, boolean openNext1) {
            slat = slat1;
            slong = slong1;
            dlat = dlat1;
            dlong = dlong1;
            openNext = openNext1;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG + "Google apiDL", "preExe");
            // Not cancelable, so the user cannot act until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            Log.e(TAG + "Google apiDL", "doInBackground");
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("slat", slat);
                jsonParam.accumulate("slng", slong);
                jsonParam.accumulate("dlat", dlat);
                jsonParam.accumulate("dlng", dlong);
                jsonParam.accumulate("user_email", FragmentActivity.user_email);
                jsonParam.accumulate("city", FragmentActivity.user_city);
                switch (MapFragment.vehicleSelected) {
                    case 1:
                        jsonParam.accumulate("vtype", "1");
                        break;
                    case 2:
                        jsonParam.accumulate("vtype", "2");
                        break;
                    case 3:
                        jsonParam.accumulate("vtype", "3");
                        break;
                    case 4:
                        jsonParam.accumulate("vtype", "4");
                        break;
                    case 5:
                        jsonParam.accumulate("vtype", "5");
                        break;
                    default:
                        jsonParam.accumulate("vtype", "1");
                        break;

                }
                geocoder = new Geocoder(activity, Locale.ENGLISH);
                // Unlike HttpAsyncTask, this writes the fragment's addresses field, which
                // onPostExecute below reads.
                addresses = geocoder.getFromLocation(dlat, dlong, 1);
            } catch (JSONException | IOException | NullPointerException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG + "XXXX Location: ", "" + jsonParam.toString());
            // No count parameter is sent, unlike HttpAsyncTask.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing so a bad response does not leave the screen blocked.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;

            }
            String distance, time;
            try {
                JSONObject json = new JSONObject(result);
                distance = json.getString("distance");
                time = json.getString("time");
                // set the drop charge amount for the Social Drop
                String amount = json.getString("totalprice");
                // Amount and time are appended before the address check, and distance after it, so
                // a parse failure between them can leave the lists at different lengths.
                FragmentActivity.drop_amounts.add(amount);
                FragmentActivity.drop_times.add(time);
                Log.e(TAG + "Google Amount", "pick " + amount);

                try {
                    Log.e(TAG + "Google Distance", "pick " + distance);
                    Log.e(TAG + "Google Time", "pick " + time);
                } catch (IllegalStateException e) {
                    Log.e(TAG + "ul time", "catch called " + e.toString());
                }
                if (addresses != null && addresses.size() > 0) {
                    city1 = addresses.get(0).getLocality();
                    postalCode = addresses.get(0).getPostalCode();
                    area = addresses.get(0).getSubLocality();
                    getSubThoroughfare = addresses.get(0).getSubThoroughfare();
                    getThoroughfare = addresses.get(0).getThoroughfare();
                    // now add this distance to our addresses of drops
                    Log.e(TAG + "??", postalCode + area + getSubThoroughfare + getThoroughfare);

                    // The real distance is kept only when geocoding produced an address; otherwise
                    // "0" is appended so the distance list still gains one entry.
                    FragmentActivity.drop_distances.add(distance);
                    Log.e(TAG + "Google apiDL", distance + " added");

                } else {
                    FragmentActivity.drop_distances.add("0");
                    Log.e(TAG + "Google apiDL", "0 added");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "Google apiDL", "catch called" + e.getMessage());
            }
            // The order screen opens even when parsing failed.
            if (openNext) {
                try {
                    ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
                } catch (Exception e) {
                    Log.e(TAG + "SELECTFRAGError", e.toString());
                }
            }

            Log.e(TAG + "Google Response", "" + result);
        }
    }

    /**
     * Loads the goods types list into the expandable list and advances the drop counter once it is
     * shown.
     */
    private class HttpAsyncTaskForGoods extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
            // Cleared before the request so the new response replaces, not extends, the parallel
            // lists.
            listId.clear();
            listType.clear();

        }

        @Override
        protected String doInBackground(String... urls) {
            // Plain request without a JSON body.
            return Methods.GET(urls[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            tvAdd.setClickable(true);
            Log.e(TAG + "Goods", "response is " + result);
            try {
                JSONArray jsonArray = new JSONArray(result);
                // Each array element must hold string type and id fields; a missing field aborts
                // the loop into the catch, keeping the entries read so far.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    listType.add(c.getString("type"));
                    listId.add(c.getString("id"));
                }
                progressBar.setVisibility(View.GONE);
                listAdapter = new ExpandListAdapter(activity, listType, listId);

                // setting list adapter
                expListView.setAdapter(listAdapter);
                // Re-expands the last opened group only when a drop already exists, then raises
                // drop_locations by one.
                if (drop_locations > 1) {
                    expListView.expandGroup(lastExpandedGroupPosition);
                }
                // now set the drop location value to a plus value
                drop_locations++;
                tvAdd.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG + "catch", "called " + e.toString());
                // On a parse failure the lists may hold a partial result and drop_locations is not
                // raised.
                new Methods(activity);
            }
            Log.e(TAG + "VerificationRes", result);

        }
    }

    /**
     * Lifts the pin 100 pixels over 100 ms and shows the cross at once.
     */
    public static void animateUp() {
        imgSetLocation.animate().translationY(-100).setDuration(100);
        imgcross.setVisibility(View.VISIBLE);
    }

    public static void animateDown() {
        imgSetLocation.animate().translationY(0).setDuration(100);
        // Handler binds to the calling thread's looper, so this must be called from a looper
        // thread such as the UI thread.
        Handler handler = new Handler();
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                imgcross.setVisibility(View.GONE);
            }
        };
        // The 150 ms delay lets the 100 ms drop animation finish before the cross is hidden.
        handler.postDelayed(notification, 150);
    }
}
