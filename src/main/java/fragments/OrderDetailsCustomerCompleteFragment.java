/*
 * Reuses the customer order screen without its map, and adds a rating and feedback form. The form
 * becomes visible once the loaded order is delivered or paid. Submitting needs at least one star
 * and sends the order id, user id, whole-star rating and text. A true status then asks the host
 * activity for view 1.
 */
package fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's completed and paid order (route status 7): its details, and the driver's rating and
 * feedback (user_feedback.php), which closes the order.
 */
public class OrderDetailsCustomerCompleteFragment extends OrderDetailsCustomerFragment {
    RatingBar ratingBar;
    EditText etFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view, reads preferences and typefaces, resolves strOrderId and
        // starts the order request, so all those inherited fields are set from here on.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity.fragCheck = Constants.ORDERDETAILS_CUS_COMPLETE;
        // Hidden right after the parent has created the map, so the marker added later in
        // showOrder is never seen.
        mapView.setVisibility(View.GONE);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        etFeedback = (EditText) view.findViewById(R.id.etFeedback);
        Button btnFeedback = (Button) view.findViewById(R.id.btnFeedback);
        etFeedback.setTypeface(typeFace);
        btnFeedback.setTypeface(typeFaceBold);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 1 means no star or only half a star, so a rating of 0.5 is also refused.
                if (ratingBar.getRating() < 1) {
                    Toast.makeText(activity, "Please rate the driver", Toast.LENGTH_SHORT).show();
                } else {
                    new HttpAsyncTaskForFeedback().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_feedback);
                }
            }
        });
        return view;
    }

    @Override
    void showOrder(JSONObject order, JSONObject response) throws JSONException {
        // The parent fills the shared fields first; the subclass only adds the feedback section.
        super.showOrder(order, response);
        String routeStatus = order.getString("route_status");
        // Route status 5 (delivered) or 7 (paid) shows the form; any other status leaves it as the
        // layout has it.
        if (routeStatus.equals("5") || routeStatus.equals("7")) {
            view.findViewById(R.id.linFeedback).setVisibility(View.VISIBLE);
        }
    }

    private class HttpAsyncTaskForFeedback extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the inherited dialog field, which the parent's order task also sets and
            // clears.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // strOrderId is whichever order the parent resolved from arguments or preferences.
                jsonParam.accumulate("order_id", strOrderId);
                jsonParam.accumulate("c_id", pref.getString("id", ""));
                // The cast drops the fraction: 3.5 stars is sent as 3.
                jsonParam.accumulate("rating", (int) ratingBar.getRating());
                jsonParam.accumulate("feedback", etFeedback.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the result is checked, so the non-cancelable dialog closes on every
            // outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The server's message is shown for both a true and a false status.
                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                if (json.getBoolean("status")) {
                    ((FragmentActivity) activity).displayView(1);
                }
            } catch (JSONException e) {
                // A reply without "message" or "status", or one that is not JSON, is handled like
                // a failed request.
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
