/*
 * Shows one pager page's users as map markers, with a toggle between all users and online users.
 * newInstance stores the page number, and onCreateView binds the views and starts a GetUsers task.
 * Each tap on tvOnline flips the mode flags and starts another task for the other URL. Each task
 * clears the shared per-user lists and the map, then sends a JSON body whose user_type depends on
 * the page. It parses the reply into those lists by index, places colored markers and moves the
 * camera to fit them.
 */
package valbevik.admin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FrAllUsersPagerMap extends Fragment {
    View view;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    ProgressBar progressBar;
    TextView tvNoOfUsers, tvOnline;
    /**
     * all_users and online are always kept opposite (1/0 or 0/1). all_users starts at 1 so the
     * first load matches the all-users URL requested in onCreateView, and online decides which
     * coordinate keys GetUsers parses.
     */
    int all_users = 1, online = 0;
    /**
     * These five lists are filled in step for each parsed user, so index i refers to the same user
     * in every list. GetUsers clears them before each request and reads them when placing markers.
     */
    ArrayList<String> usersNames = new ArrayList<>();
    ArrayList<Integer> loginStatus = new ArrayList<>();
    ArrayList<Double> latitude = new ArrayList<>();
    ArrayList<Double> longitude = new ArrayList<>();
    ArrayList<String> id = new ArrayList<>();
    LinearLayout ll_bottom;
    TextView tvNoUsers;


    /**
     * The pager should create pages through this factory because onCreate reads the page from the
     * arguments Bundle, and an instance created any other way has no arguments. The Bundle also
     * lets the framework restore the page when it recreates the fragment.
     */
    public static FrAllUsersPagerMap newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FrAllUsersPagerMap fragment = new FrAllUsersPagerMap();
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_all_users_pager_map, container, false);
        findViews(rootView);
        // The first load always uses the all-users URL, matching the initial all_users = 1.
        new GetUsers().execute(URLConstants.url_all_users);

        // Each tap switches mode and refetches. The label names the mode the next tap will switch
        // to; for example, while all users are shown it reads ONLINE.
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (all_users == 1) {
                    online = 1;
                    all_users = 0;
                    tvOnline.setText("ALL USERS");
                    new GetUsers().execute(URLConstants.url_all_online_users);
                } else if (all_users == 0) {
                    online = 0;
                    all_users = 1;
                    tvOnline.setText("ONLINE");
                    new GetUsers().execute(URLConstants.url_all_users);
                }
            }
        });
        return rootView;
    }

    public void findViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvNoOfUsers = (TextView) view.findViewById(R.id.tvNoOfUsers);
        tvOnline = (TextView) view.findViewById(R.id.tvOnline);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        // Stored in the field view, which GetUsers shows and hides together with ll_bottom; inside
        // the click listener above, the parameter of the same name hides this field.
        this.view = view.findViewById(R.id.view);
        tvNoUsers = (TextView) view.findViewById(R.id.tvNoUsers);
    }

    /**
     * Runs one fetch-and-draw cycle. The reply travels through the server_response field rather
     * than the doInBackground return value, which is always null.
     */
    public class GetUsers extends AsyncTask<String, Void, String> {
        String server_response;

        /**
         * Holds only the markers from this run and is used to compute the camera bounds; each new
         * task starts with an empty list.
         */
        List<Marker> markers = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Clearing happens on the UI thread before the request starts, so a failed request
            // leaves the lists empty and draws no stale markers.
            usersNames.clear();
            id.clear();
            loginStatus.clear();
            longitude.clear();
            latitude.clear();
            ll_bottom.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            tvNoUsers.setVisibility(View.GONE);
            if (googleMap != null)
                googleMap.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");
                DataOutputStream wr = new DataOutputStream(
                        urlConnection.getOutputStream()
                );
                try {
                    JSONObject obj = new JSONObject();
                    // Maps the pager page to the user_type sent to the server: page 1 sends "1", 2
                    // sends "3", 3 sends "0" and 4 sends "2". Any other page sends the empty
                    // object {}.
                    switch (mPage) {
                        case 1:
                            obj.put("user_type", "1");
                            break;
                        case 2:
                            obj.put("user_type", "3");
                            break;
                        case 3:
                            obj.put("user_type", "0");
                            break;
                        case 4:
                            obj.put("user_type", "2");
                            break;
                    }
                    wr.writeBytes(obj.toString());
                    wr.flush();
                    wr.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                urlConnection.connect();

                // On any non-200 status server_response stays null, and onPostExecute then skips
                // parsing and shows no users.
                if (urlConnection.getResponseCode() == 200) {
                    server_response = readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            Log.e("Response", "" + server_response);
            try {
                if (server_response == null) {
                    throw new JSONException("No response");
                }
                // nextValue tells a single object apart from an array. An object reply is treated
                // as the no-users case and an array as the user list.
                Object json = new JSONTokener(server_response).nextValue();
                if (json instanceof JSONObject) {
                    tvNoOfUsers.setText("NO USERS");
                    ll_bottom.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    tvNoUsers.setVisibility(View.VISIBLE);
                } else {
                    // For an empty array the loop body never runs, so the count text and bottom
                    // bar keep the state set in onPreExecute, with the bar hidden.
                    JSONArray jsonArray = new JSONArray(server_response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        id.add(object.getString("id"));
                        usersNames.add(object.getString("firstname"));
                        loginStatus.add(Integer.parseInt(object.getString("Login Status")));
                        // online == 0 (all users) reads the Hlat/Hlong keys and online == 1 reads
                        // Clat/Clong. A JSONException in any element stops the loop, but users
                        // parsed before it are still drawn.
                        if (online == 0) {
                            latitude.add(Double.parseDouble(object.getString("Hlat")));
                            longitude.add(Double.parseDouble(object.getString("Hlong")));
                        } else {
                            latitude.add(Double.parseDouble(object.getString("Clat")));
                            longitude.add(Double.parseDouble(object.getString("Clong")));
                        }
                        // The count label is rewritten on every iteration, so it ends with the
                        // total. It uses the singular only for exactly one user, e.g. "1 USER" but
                        // "3 USERS".
                        if (usersNames.size() == 1) {
                            tvNoOfUsers.setText(usersNames.size() + " USER");
                        } else {
                            tvNoOfUsers.setText(usersNames.size() + " USERS");
                        }
                        ll_bottom.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The map is fetched after parsing, so the first load has no map to clear in
            // onPreExecute. getMap can return null, in which case no markers are placed and the
            // null check further down shows a toast.
            googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
            // The loop is bounded by latitude.size(). Because latitude is filled after each user's
            // name and status, the same index is also valid in usersNames and loginStatus.
            for (int i = 0; googleMap != null && i < latitude.size(); i++) {
                double lat = latitude.get(i);
                double lng = longitude.get(i);
                MarkerOptions marker = new MarkerOptions().position(new LatLng(lat, lng)).title(usersNames.get(i));
                // Login status 1 gets the library's green hue (120) and any other status the red
                // hue (0).
                if (loginStatus.get(i) == 1) {
                    marker.icon(BitmapDescriptorFactory.defaultMarker(120));
                } else {
                    marker.icon(BitmapDescriptorFactory.defaultMarker(0));
                }
                Marker mark = googleMap.addMarker(marker);
                markers.add(mark);
            }
            // A single marker gives zero-size bounds, so that case centers on it at zoom 12. Two
            // or more markers are fitted inside the bounds with 150 pixels of padding.
            if (googleMap != null && latitude.size() >= 1) {
                int padding = 150;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }
                LatLngBounds bounds = builder.build();
                CameraUpdate cu;
                if (markers.size() == 1) {
                    cu = CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 12);
                } else {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                }
                googleMap.animateCamera(cu);
            }
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create map", Toast.LENGTH_SHORT).show();
            }
            // The spinner is hidden at the end whether the run succeeded, got no response or hit a
            // JSON error.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, which is harmless
     * for JSON because raw line breaks can only sit between tokens. On a read error it returns
     * whatever was read so far, possibly an empty string.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }
}
