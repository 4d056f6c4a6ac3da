/*
 * Shows the wallet balance, first the cached "login" value and then the server's value. The
 * server's value is fetched with the user's id as c_id. On success it is committed to preferences,
 * shown, and the host activity is asked to update its own wallet display. A false status shows the
 * server's message, and a null or unparsable reply goes to Methods. Recharge switches the host to
 * the recharge screen.
 */
package fragments;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet balance from getwallet.php, kept in the "login" preference "wallet" that the drawer shows;
 * Recharge opens the recharge screen.
 */
public class MyWalletFragment extends Fragment {
    Activity activity;
    TextView tvBalance;
    ProgressBar progressBar;
    SharedPreferences pref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        FragmentActivity.fragCheck = Constants.MY_WALLET;
        // The "login" preferences hold the user id and the cached wallet balance.
        pref = activity.getSharedPreferences("login", 0);
        Typeface typeFaceBold = Typeface.createFromAsset(activity.getAssets(), getString(R.string.type_face_bold));
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        Button btnRecharge = (Button) view.findViewById(R.id.btnRecharge);
        tvBalance.setTypeface(typeFaceBold);
        btnRecharge.setTypeface(typeFaceBold);
        // Shows the cached balance right away ("0" if none was ever stored) so the screen is not
        // blank during the request.
        tvBalance.setText(pref.getString("wallet", "0") + " Rs.");
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) activity).selectFrag(Constants.WALLETRECHARGE, null);
            }
        });
        new HttpAsyncTaskForWallet().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_get_wallet);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private class HttpAsyncTaskForWallet extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden first thing in onPostExecute, so every outcome clears it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // The server takes the logged-in user's id under the key "c_id".
                jsonParam.accumulate("c_id", pref.getString("id", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // commit writes synchronously, so the new "wallet" value is already stored when
                // getWalletAmount(true) runs two lines later.
                if (json.getBoolean("status")) {
                    pref.edit().putString("wallet", json.getString("wallet")).commit();
                    tvBalance.setText(json.getString("wallet") + " Rs.");
                    ((FragmentActivity) activity).getWalletAmount(true);
                } else {
                    // A false status leaves the cached balance on screen and only shows the
                    // server's message.
                    Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Covers a body that is not JSON or lacks "status", "wallet" or "message".
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
