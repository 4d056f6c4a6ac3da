/*
 * Admin dashboard that shows order counts by status and free or busy vehicle counts for a chosen
 * month range. onCreateView binds the views, marks each vehicle icon free through its tag and
 * starts a HttpAsyncTaskForLatestOrdersWaiting request to the counts URL. The left and right
 * arrows step the range between this month, last month and the last two months, and each step
 * fires a new request carrying the month field. The reply refreshes every count. Tapping a vehicle
 * icon switches its label between the cached free and busy counts without a request.
 */
package valbevik.admin;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import extras.Methods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrHome extends Fragment {
    ProgressDialog dialog;
    TextView tv_all, tv_new, tv_accepted, tv_startRoute, tv_pick, tv_completed, tv_payment, tv_free_car, tv_free_mini, tv_free_truck,
            tv_busy_vehicle, tv_free_vehicle, tv_later, tv_now, tvDuration, tv_login, tv_logout, tv_cancel, tv_rejected;
    TextView tv_feedback;
    ImageView ivLeft, ivRight, ivCar, ivMini, ivTruck;
    /**
     * Cached counts from the latest response, kept as the server's strings; a vehicle icon tap
     * picks the free or busy value of its pair. These fields are null until the first response is
     * parsed, so a tap before then sets an empty label.
     */
    String free_car, free_mini, free_truck;
    String busy_car, busy_mini, busy_truck;
    /**
     * tv_duration (0, -1, -2) is the arrow position and month (0, 1, 2) is the value sent to the
     * server. Every arrow handler keeps month equal to -tv_duration.
     */
    int tv_duration = 0;
    int month = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fr_home, container, false);
        // Records this screen as 0 in the activity's shared static field each time the view is
        // created.
        FragmentActivityAdmin.current_fragment = 0;
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_new = (TextView) view.findViewById(R.id.tv_new);
        tv_accepted = (TextView) view.findViewById(R.id.tv_accepted);
        tv_startRoute = (TextView) view.findViewById(R.id.tv_startRoute);
        tv_pick = (TextView) view.findViewById(R.id.tv_pick);
        tv_completed = (TextView) view.findViewById(R.id.tv_completed);
        tv_payment = (TextView) view.findViewById(R.id.tv_payment);
        tv_free_car = (TextView) view.findViewById(R.id.tv_free_car);
        tv_free_mini = (TextView) view.findViewById(R.id.tv_free_mini);
        tv_free_truck = (TextView) view.findViewById(R.id.tv_free_truck);

        tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        // Starts at This Month to match tv_duration = 0 and month = 0.
        tvDuration.setText("This Month");

        ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);


        ivCar = (ImageView) view.findViewById(R.id.ivCar);
        ivMini = (ImageView) view.findViewById(R.id.ivMini);
        ivTruck = (ImageView) view.findViewById(R.id.ivTruck);
        ivCar.setImageResource(R.drawable.cariconfinal);
        // The tag, not the drawable, holds the free/busy state read by the click listeners and by
        // onPostExecute.
        ivCar.setTag("free");
        ivMini.setImageResource(R.drawable.miniicon);
        ivMini.setTag("free");
        ivTruck.setImageResource(R.drawable.truckicon);
        ivTruck.setTag("free");


        //hit api
        new HttpAsyncTaskForLatestOrdersWaiting().execute(URLConstants.url_counts);


        ivCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips this icon between states. For example, tapping a free car shows
                // the red taxi icon and busy_car, and a second tap restores the free icon and
                // free_car.
                if (ivCar.getTag().toString().equals("free")) {
                    ivCar.setImageResource(R.drawable.redtaxiicon);
                    ivCar.setTag("busy");
                    //set car status busy
                    tv_free_car.setText(busy_car);

                } else {
                    ivCar.setImageResource(R.drawable.cariconfinal);
                    ivCar.setTag("free");
                    //set car status as free
                    tv_free_car.setText(free_car);

                }
            }
        });

        ivMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivMini.getTag().toString().equals("free")) {
                    ivMini.setImageResource(R.drawable.redminiicon);
                    ivMini.setTag("busy");
                    //set mini status busy
                    tv_free_mini.setText(busy_mini);
                } else {
                    ivMini.setImageResource(R.drawable.miniicon);
                    ivMini.setTag("free");
                    //set mini status as free
                    tv_free_mini.setText(free_mini);
                }
            }
        });

        ivTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivTruck.getTag().toString().equals("free")) {
                    ivTruck.setImageResource(R.drawable.redtruckicon);
                    ivTruck.setTag("busy");
                    //set truck status busy
                    tv_free_truck.setText(busy_truck);
                } else {
                    ivTruck.setImageResource(R.drawable.truckicon);
                    ivTruck.setTag("free");
                    //set truck status free
                    tv_free_truck.setText(free_truck);
                }
            }
        });

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap steps one month further back: 0 to -1 (month 1), then -1 to -2 (month
                // 2), graying the left arrow at the oldest range. At -2 the tap does nothing.
                if (tv_duration == 0) {
                    tv_duration = -1;
                    tvDuration.setText("Last Month");
                    month = 1;
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    //API call
                    new HttpAsyncTaskForLatestOrdersWaiting().execute(URLConstants.url_counts);

                } else if (tv_duration == -1) {
                    tv_duration = -2;
                    tvDuration.setText("Last 2 Months");
                    month = 2;
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left_grey);
                    //API call
                    new HttpAsyncTaskForLatestOrdersWaiting().execute(URLConstants.url_counts);
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow: -2 to -1, then -1 to 0, graying the right arrow at This
                // Month. At 0 the tap does nothing.
                if (tv_duration == -2) {
                    tv_duration = -1;
                    tvDuration.setText("Last Month");

                    month = 1;
                    ivRight.setImageResource(R.drawable.ic_right);
                    ivLeft.setImageResource(R.drawable.ic_left);
                    //API call
                    new HttpAsyncTaskForLatestOrdersWaiting().execute(URLConstants.url_counts);
                } else if (tv_duration == -1) {
                    tv_duration = 0;
                    tvDuration.setText("This Month");
                    month = 0;
                    ivRight.setImageResource(R.drawable.ic_right_grey);
                    ivLeft.setImageResource(R.drawable.ic_left);

                    //API CALL
                    new HttpAsyncTaskForLatestOrdersWaiting().execute(URLConstants.url_counts);
                }
            }
        });
        return  view;
    }

    private class HttpAsyncTaskForLatestOrdersWaiting extends AsyncTask<String, Void, String> {
        private ProgressDialog myDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task keeps its own dialog; the fragment field points at the latest one shown.
            dialog = myDialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            // Because the dialog is not cancelable, it stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // month is read here on the background thread when the task runs. For example,
                // after one left tap from This Month the body is {"months":1}.
                jsonParam.accumulate("months", month);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("tag", "Send Waiting for " + month + " " + jsonParam.toString());
            // Methods.GET receives the URL and this JSON body, and its returned string reaches
            // onPostExecute as result.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closing only myDialog means that if two requests overlap, the first one to finish
            // cannot dismiss the second one's dialog.
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }

            try {
                // The counts come from the first object of a JSON array. Fields are assigned in
                // order, so a missing key throws partway and leaves every later field and label
                // with its previous value.
                JSONObject object = new JSONArray(result).getJSONObject(0);
                free_car = object.getString("countfreetaxi");
                free_mini = object.getString("countfreemini");
                free_truck = object.getString("countfreetruck");
                busy_car = object.getString("countbusytaxi");
                busy_mini = object.getString("countbusymini");
                busy_truck = object.getString("countbusytruck");
                //set all counts
                tv_all.setText(object.getString("countallorder"));
                tv_new.setText(object.getString("countnew"));
                tv_accepted.setText(object.getString("countaccepted"));
                tv_startRoute.setText(object.getString("countstartroot"));
                tv_pick.setText(object.getString("countpickup"));
                tv_completed.setText(object.getString("countcompleted"));
                tv_payment.setText(object.getString("countpayment"));
                // The vehicle labels follow each icon's current tag, so a vehicle toggled to busy
                // keeps showing the busy count after the month range changes.
                tv_free_car.setText(ivCar.getTag().toString().equals("free") ? free_car : busy_car);
                tv_free_mini.setText(ivMini.getTag().toString().equals("free") ? free_mini : busy_mini);
                tv_free_truck.setText(ivTruck.getTag().toString().equals("free") ? free_truck : busy_truck);
            } catch (JSONException e) {
                Log.e("tag", "Catch Called\n" + e.toString());
                e.printStackTrace();
            }


            Log.e("tag ", "Response waiting" + result);


        }
    }
}
