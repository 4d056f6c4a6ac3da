/*
 * Shows the wallet balance cached in the "login" preferences, checks the entered amount, and has
 * PaymentGateway.pay take the payment with "wallet" as the order id. Only a paid recharge starts
 * HttpAsyncTaskForRecharge, which sends the customer id and amount to Constants.url_insert_wallet.
 * On success the new balance from the reply is stored in the preferences, shown, and the amount
 * field cleared before the host activity's getWalletAmount is called. The task gets the amount
 * when it is created, so editing the field afterwards does not change what is credited.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;
import gateway.PaymentGateway;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet recharge: the amount is paid through the payment gateway, and a paid recharge is credited
 * (insertwallet.php) to the wallet, whose new balance the drawer shows.
 */
public class WalletRechargeFragment extends Fragment {
    Activity activity;
    EditText etAmount;
    TextView tvBalance;
    SharedPreferences pref;
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_recharge, container, false);
        FragmentActivity.fragCheck = Constants.WALLETRECHARGE;
        pref = activity.getSharedPreferences("login", 0);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face));
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        etAmount = (EditText) view.findViewById(R.id.etAmount);
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        Button btnRecharge = (Button) view.findViewById(R.id.btnRecharge);
        etAmount.setTypeface(typeFace);
        tvBalance.setTypeface(typeFaceBold);
        btnRecharge.setTypeface(typeFaceBold);
        // The cached balance, or "0" when none is stored.
        tvBalance.setText(pref.getString("wallet", "0") + " Rs.");

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = etAmount.getText().toString().trim();
                // The amount needs digits with up to two decimals: "100" and "10.5" pass,
                // "10.555", ".5" and "-5" fail; "0" and "0.00" match but fail the > 0 test.
                // Because of short-circuiting, parseDouble only sees matching text.
                if (amount.equals("") || !amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
                    Toast.makeText(activity, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                } else if (!PaymentGateway.pay("wallet", amount)) {
                    Toast.makeText(activity, "Payment not completed. Your wallet is not recharged.", Toast.LENGTH_LONG).show();
                } else {
                    new HttpAsyncTaskForRecharge(amount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_insert_wallet);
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

    private class HttpAsyncTaskForRecharge extends AsyncTask<String, Void, String> {
        /**
         * The amount captured at click time, which is what gets credited.
         */
        String amount;

        HttpAsyncTaskForRecharge(String amount) {
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen is blocked until onPostExecute dismisses it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("c_id", pref.getString("id", ""));
                jsonParam.accumulate("amount", amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the parameters to the URL passed to execute; the reply string or null goes to
            // onPostExecute.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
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
                if (json.getBoolean("status")) {
                    // The stored balance is updated first, so the preferences already hold the new
                    // value when getWalletAmount is called.
                    pref.edit().putString("wallet", json.getString("wallet")).commit();
                    tvBalance.setText(json.getString("wallet") + " Rs.");
                    etAmount.setText("");
                    ((FragmentActivity) activity).getWalletAmount(true);
                    Toast.makeText(activity, "Wallet recharged", Toast.LENGTH_SHORT).show();
                } else {
                    // A false status leaves the balance and the entered amount unchanged.
                    Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Reached when the reply is not JSON or lacks "status", "wallet" or "message".
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
