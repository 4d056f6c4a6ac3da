/*
 * Shows the same users as the list tab, one marker for each, at the user's home coordinates.
 * onCreate reads the page, onCreateView starts GetUsers, and onPostExecute takes the map from the
 * child SupportMapFragment, installs the marker listener and adds the markers. users maps each
 * marker to that user's id and name and is the only link from a tapped marker back to its user.
 * users is cleared together with the map before each load. After a load, the bottom bar shows the
 * count and the camera moves to cover the markers.
 */
package valbevik.admin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meltania.carrygoapp.R;

import extras.Methods;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One tab of the verify-users map: the users of one type waiting for approval
 * (list_unverifyusers.php), one marker each at their home location. Tapping a marker asks to
 * approve the user.
 */
public class FrVerifyUsersPagerMap extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    int mPage;
    ProgressBar progressBar;
    TextView tvNoOfUsers, tvNoUsers;
    LinearLayout ll_bottom;
    GoogleMap googleMap;
    /**
     * Value array: [0] is the user id and [1] is the display name, as passed to confirmApproval.
     */
    HashMap<Marker, String[]> users = new HashMap<>();

    public static Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FrVerifyUsersPagerMap fragment = new FrVerifyUsersPagerMap();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the all-users map layout and hides the tvOnline view, which this tab does not
        // fill.
        View rootView = inflater.inflate(R.layout.fr_all_users_pager_map, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvNoOfUsers = (TextView) rootView.findViewById(R.id.tvNoOfUsers);
        tvNoUsers = (TextView) rootView.findViewById(R.id.tvNoUsers);
        ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        rootView.findViewById(R.id.tvOnline).setVisibility(View.GONE);
        new GetUsers().execute(URLConstants.url_verify_users);
        return rootView;
    }

    public class GetUsers extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            tvNoUsers.setVisibility(View.GONE);
            // Markers from the last load are removed with the map contents. googleMap is still
            // null on the first load because it is only assigned in onPostExecute.
            users.clear();
            if (googleMap != null)
                googleMap.clear();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // Uses the list tab's page-to-type mapping, so both views of a tab ask for the
                // same users.
                jsonParam.accumulate("user_type", FrVerifyUsersPagerList.userType(mPage));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // The map may have been closed (back to the list) while this tab was loading.
            if (!isAdded())
                return;
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                new Methods(getActivity());
                return;
            }
            // The map is fetched and checked on every load. If getMap returns null, the toast is
            // shown and no markers are drawn.
            googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create map", Toast.LENGTH_SHORT).show();
                return;
            }
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A marker that is not in users is ignored.
                    String[] user = users.get(marker);
                    if (user != null) {
                        FrVerifyUsersPagerList.confirmApproval(getActivity(), user[0], user[1], new Runnable() {
                            @Override
                            public void run() {
                                // After an approval, the tab reloads and the approved user's
                                // marker is gone.
                                new GetUsers().execute(URLConstants.url_verify_users);
                            }
                        });
                    }
                    // Returning false keeps the map's default handling of a marker click: the
                    // camera centres on the marker and its info window opens.
                    return false;
                }
            });
            try {
                Object json = new JSONTokener(result).nextValue();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject user = jsonArray.getJSONObject(i);
                        String name = user.getString("firstname") + " " + user.optString("lastname");
                        // Coordinates come as strings; a value that is not a number throws
                        // NumberFormatException, which is caught at the end.
                        LatLng home = new LatLng(Double.parseDouble(user.getString("Hlat")), Double.parseDouble(user.getString("Hlong")));
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(home).title(name));
                        users.put(marker, new String[]{user.getString("id"), name});
                        // Each home point widens the bounds that the camera fits to when there are
                        // two or more users.
                        builder.include(home);
                    }
                }
                ll_bottom.setVisibility(View.VISIBLE);
                // With no users, the builder has no points, and build() would throw, so the camera
                // is left where it is.
                if (users.isEmpty()) {
                    tvNoOfUsers.setText("NO USERS");
                    tvNoUsers.setVisibility(View.VISIBLE);
                } else {
                    // 1 gives "1 USER" and 3 gives "3 USERS".
                    tvNoOfUsers.setText(users.size() + (users.size() == 1 ? " USER" : " USERS"));
                    // Bounds around a single point have no size, so one user gets a fixed zoom of
                    // 12 centred on its marker instead.
                    if (users.size() == 1) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(users.keySet().iterator().next().getPosition(), 12));
                    } else {
                        // Fits all markers, keeping 150 pixels of padding from the map's edges.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                new Methods(getActivity());
            }
        }
    }
}
