/*
 * Lists one kind of order for a chosen time window, with one instance per page of an orders pager.
 * newInstance stores the page number in the arguments, onCreate reads it into mPage, and
 * onCreateView wires the two arrow buttons and starts a GetOrders fetch. Each fetch sends a JSON
 * body built from mPage and tv_duration, then fills six parallel lists that back an
 * OrdersListAdapter and updates the count label. The arrows move tv_duration between 0 and -3 and
 * start a new fetch on every change, and latestTask keeps only the newest fetch's result on
 * screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import extras.Methods;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrOrdersPagerList extends Fragment {
    /**
     * Bundle key under which newInstance stores the page number that onCreate reads back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Page number taken from the arguments; doInBackground turns pages 1 to 4 into the order_type
     * value it sends.
     */
    private int mPage;

    ListView list;
    TextView tvDuration, tvNoOrders, tvNoOfOrders;
    ImageView ivLeft, ivRight;
    View view;
    /**
     * Selected window, one of 0, -1, -2 or -3, sent as months 0, 1, 3 or 6 respectively.
     */
    int tv_duration = 0;
    ProgressBar progressBar;
    /**
     * Most recently started fetch: set in onPreExecute and compared in onPostExecute.
     */
    GetOrders latestTask;

    /**
     * Six parallel lists in which index i of each list holds one field of the i-th order in the
     * latest response, so they are cleared and filled together.
     */
    ArrayList<String> OIDList = new ArrayList<>();
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> driverNameList = new ArrayList<>();
    ArrayList<String> driverMobList = new ArrayList<>();
    ArrayList<String> customerNameList = new ArrayList<>();
    ArrayList<String> customerMobList = new ArrayList<>();

    /**
     * A factory is used so the page number travels in the arguments Bundle, which the framework
     * keeps when it recreates the fragment.
     */
    public static FrOrdersPagerList newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FrOrdersPagerList fragment = new FrOrdersPagerList();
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
        View rootView = inflater.inflate(R.layout.orders_pager_list, container, false);
        findViews(rootView);

        // Steps one window further back, from 0 to -1 to -2 to -3. At -3 no branch matches, so a
        // click does nothing, and the grey left icon set on reaching -3 marks that end.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_duration == 0) {
                    tv_duration = -1;
                    tvDuration.setText("Last Month");
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    // Each step starts a new task; tasks that are already running still finish,
                    // but only the newest one updates the screen.
                    new GetOrders().execute(URLConstants.url_orders);
                } else if (tv_duration == -1) {
                    tv_duration = -2;
                    tvDuration.setText("Last 3 Months");
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    new GetOrders().execute(URLConstants.url_orders);
                } else if (tv_duration == -2) {
                    tv_duration = -3;
                    tvDuration.setText("Last 6 Months");
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left_grey);
                    new GetOrders().execute(URLConstants.url_orders);
                }
            }
        });

        // Steps one window forward, from -3 back to 0. At 0 no branch matches, and the grey right
        // icon marks that end.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_duration == -3) {
                    tv_duration = -2;
                    tvDuration.setText("Last 3 Months");
                    ivLeft.setImageResource(R.drawable.ic_left);
                    ivRight.setImageResource(R.drawable.ic_right);
                    new GetOrders().execute(URLConstants.url_orders);
                } else if (tv_duration == -2) {
                    tv_duration = -1;
                    tvDuration.setText("Last Month");
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    new GetOrders().execute(URLConstants.url_orders);
                } else if (tv_duration == -1) {
                    tv_duration = 0;
                    tvDuration.setText("This Month");
                    ivRight.setImageResource(R.drawable.ic_right_grey);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    new GetOrders().execute(URLConstants.url_orders);
                }
            }
        });

        // First fetch covers this month, because tv_duration starts at 0.
        new GetOrders().execute(URLConstants.url_orders);
        return rootView;
    }

    /**
     * Looks up every view that the fetch tasks touch; this must run before any GetOrders starts,
     * because onPreExecute uses these views at once.
     */
    public void findViews(View root) {
        list = (ListView) root.findViewById(R.id.list);
        tvDuration = (TextView) root.findViewById(R.id.tvDuration);
        ivRight = (ImageView) root.findViewById(R.id.ivRight);
        ivLeft = (ImageView) root.findViewById(R.id.ivLeft);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        tvNoOrders = (TextView) root.findViewById(R.id.tvNoOrders);
        tvNoOfOrders = (TextView) root.findViewById(R.id.tvNoOfOrders);
        view = root.findViewById(R.id.view);
    }

    /**
     * Runs one fetch. onPreExecute shows the spinner and empties the lists on the main thread,
     * doInBackground makes the network call off the main thread and leaves the body in
     * server_response, and onPostExecute parses it back on the main thread.
     */
    public class GetOrders extends AsyncTask<String, Void, String> {
        String server_response;
        DataOutputStream printout;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks this task as the newest before anything else, so an older task that finishes
            // later is ignored.
            latestTask = this;
            progressBar.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            tvDuration.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            tvNoOrders.setVisibility(View.GONE);
            tvNoOfOrders.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

            // Cleared here, before the new response is added; without this, orders from the
            // previous window would stay in the list.
            OIDList.clear();
            dateList.clear();
            driverNameList.clear();
            driverMobList.clear();
            customerNameList.clear();
            customerMobList.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                try {
                    JSONObject obj = new JSONObject();
                    // Page to order_type: 1 gives "1", 2 gives "3", 3 gives "0" and 4 gives "2".
                    // Any other page adds no order_type key.
                    switch (mPage) {
                        case 1:
                            obj.put("order_type", "1");
                            break;
                        case 2:
                            obj.put("order_type", "3");
                            break;
                        case 3:
                            obj.put("order_type", "0");
                            break;
                        case 4:
                            obj.put("order_type", "2");
                            break;
                    }

                    // For example, after two left clicks tv_duration is -2, so the body carries
                    // months "3" along with the page's order_type.
                    switch (tv_duration) {
                        case 0:
                            obj.put("months", "0");
                            break;
                        case -1:
                            obj.put("months", "1");
                            break;
                        case -2:
                            obj.put("months", "3");
                            break;
                        case -3:
                            obj.put("months", "6");
                            break;
                    }

                    // The JSON text is written as the request body before connect(). writeBytes
                    // keeps only the low byte of each char, which is enough for these digit
                    // values.
                    wr.writeBytes(obj.toString());
                    wr.flush();
                    wr.close();

                    Log.e("sent data", "\n" + obj.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                urlConnection.connect();
                // Only a 200 reply sets server_response. Any other status, or an IOException,
                // leaves it null, and onPostExecute then takes its parse-failure path.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", server_response);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result travels through the server_response field rather than the return value,
            // so onPostExecute ignores its argument s.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fetch overtaken by a newer one drops its result here, before it touches the shared
            // lists or views.
            if (latestTask != this) return;
            Log.e("Response", "" + server_response);

            JSONArray response;
            try {
                // Expects a top-level JSON array. A null or malformed response hides the progress
                // bar and shows the error toast.
                response = new JSONArray(server_response == null ? "" : server_response);
                // An empty array keeps the list hidden and sets the count label to NO ORDERS.
                if (response.length() == 0) {
                    tvNoOrders.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    tvDuration.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                    tvNoOfOrders.setText("NO ORDERS");
                    tvNoOfOrders.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // For example, a three-element array adds three entries to each of the six
                    // lists and sets the label to "3 ORDERS", while exactly one element gives "1
                    // ORDER". If an element lacks any of the six keys, getString throws, the lists
                    // are left part-filled and control jumps to the catch with the list still
                    // hidden.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        OIDList.add(obj.getString("order_id"));
                        dateList.add(obj.getString("date"));
                        driverNameList.add(obj.getString("Driver"));
                        driverMobList.add(obj.getString("Vphone"));
                        customerNameList.add(obj.getString("Customer"));
                        customerMobList.add(obj.getString("Cphone"));
                    }
                    // Each successful fetch builds a new adapter over the same six list objects.
                    OrdersListAdapter adapter = new OrdersListAdapter(getActivity(), OIDList, dateList, driverNameList, driverMobList, customerNameList, customerMobList);
                    list.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    tvDuration.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                    tvNoOrders.setVisibility(View.GONE);
                    if (response.length() == 1) {
                        tvNoOfOrders.setText(response.length() + " ORDER");
                    } else {
                        tvNoOfOrders.setText(response.length() + " ORDERS");
                    }
                    tvNoOfOrders.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                new Methods(getActivity());
            }
        }
    }

    /**
     * Reads the whole stream line by line and joins the lines with no separators, which leaves
     * JSON intact. On an IOException it returns what was read so far, possibly an empty string,
     * and the finally block closes the reader.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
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
