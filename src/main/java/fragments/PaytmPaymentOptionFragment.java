/*
 * Reads the order id and amount from the fragment arguments, shows them, and on Pay asks
 * PaymentGateway.pay for a yes/no result. A true result starts HttpAsyncTaskForPayment, which
 * reports the order as paid to Constants.url_add_payment and, on a "true" status, has the host
 * activity switch to the completed-order screen. A false result opens JMResponse with
 * PaymentGateway.response for the same order and amount. strOrderId and strAmount are set once in
 * onCreateView and shared by the click handler and the task, and the progress dialog field lives
 * from onPreExecute to onPostExecute.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.JMResponse;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;
import gateway.PaymentGateway;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online payment of an order (arguments o_id, amount, user_type, name, email, mob). The payment is
 * handed to the payment gateway; a paid order is then marked paid (change_payment_status.php) and
 * shown completed.
 */
public class PaytmPaymentOptionFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, and used for assets, dialogs and the cast
     * to FragmentActivity; the cast requires the host to be a FragmentActivity.
     */
    Activity activity;
    /**
     * These defaults stay when there are no arguments or a key is absent, so the screen then shows
     * an empty order id and an amount of "0".
     */
    String strOrderId = "", strAmount = "0";
    Typeface typeFace, typeFaceBold;
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm_payment_option, container, false);
        // Other screens read fragCheck to tell which screen was last shown, so it is set as soon
        // as the view is built.
        FragmentActivity.fragCheck = Constants.PAYMENTOPTION1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            strOrderId = bundle.getString("o_id", "");
            strAmount = bundle.getString("amount", "0");
        }
        // Needs the activity stored by onAttach; showMessage later reuses both typefaces.
        typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        TextView tvOrderId = (TextView) view.findViewById(R.id.tvOrderId);
        TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        Button btnPay = (Button) view.findViewById(R.id.btnPay);
        tvOrderId.setTypeface(typeFace);
        tvAmount.setTypeface(typeFaceBold);
        btnPay.setTypeface(typeFaceBold);
        tvOrderId.setText(getString(R.string.order_id) + " " + strOrderId);
        // The amount is shown exactly as passed in, so "250" reads "250 Rs.".
        tvAmount.setText(strAmount + " Rs.");

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true result marks the order paid on the server; otherwise the gateway's
                // response string goes to JMResponse under the "jmresp" extra and nothing is sent.
                if (PaymentGateway.pay(strOrderId, strAmount)) {
                    new HttpAsyncTaskForPayment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_add_payment);
                } else {
                    startActivity(new Intent(activity, JMResponse.class)
                            .putExtra("jmresp", PaymentGateway.response(strOrderId, strAmount)));
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Shows a server message in a title-less dialog built from the custom_dialog_login_failed
     * layout; it depends on the typefaces loaded in onCreateView.
     */
    private void showMessage(String message) {
        final Dialog dialogMsg = new Dialog(activity);
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMsg.setContentView(R.layout.custom_dialog_login_failed);
        Button btnDone = (Button) dialogMsg.findViewById(R.id.btnDone);
        TextView tv = (TextView) dialogMsg.findViewById(R.id.tvFailed);
        btnDone.setTypeface(typeFaceBold);
        tv.setTypeface(typeFace);
        tv.setText(message);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();
            }
        });
        dialogMsg.show();
    }

    /**
     * Started on THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the default
     * serial executor.
     */
    private class HttpAsyncTaskForPayment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("orderid", strOrderId);
                jsonParam.accumulate("status", "1");
                // paid_amt and grand_total both carry strAmount: the whole order amount counts as
                // paid.
                jsonParam.accumulate("paid_amt", strAmount);
                jsonParam.accumulate("grand_total", strAmount);
                // "1" is a wallet payment; "2" one paid online.
                jsonParam.accumulate("pay_action", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON parameters go to the URL passed to execute; the returned string, or null,
            // is handed to onPostExecute.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only while still showing, then cleared so the next task builds a fresh
            // one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // With no result there is nothing to parse, so the task stops here after new
            // Methods(activity).
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // getString turns a JSON boolean true into "true" as well, so either form counts
                // as success; any other value shows the server's "msg".
                if (json.getString("status").equals("true")) {
                    Toast.makeText(activity, "Payment successful", Toast.LENGTH_SHORT).show();
                    ((FragmentActivity) activity).selectFrag(Constants.ORDERDETAILS_CUS_COMPLETE, null);
                } else {
                    showMessage(json.getString("msg"));
                }
            } catch (JSONException e) {
                // Reached when the reply is not JSON or lacks "status" or, on failure, "msg".
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
