/*
 * Loads the rate card from the backend and shows it as a list. onCreateView inflates the layout,
 * finds the ListView and starts HttpAsyncTaskForRateCard. The task shows a blocking progress
 * dialog and fetches the response on a worker thread. Back on the main thread, it parses a JSON
 * array into thirteen parallel string lists, one entry per row, and hands them all to a
 * CustomListViewRateCard set on the list.
 */
package fragments;

import adapters.CustomListViewRateCard;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateCardFragment extends Fragment
{
    /**
     * Parallel lists: index i of every list holds one field of the i-th JSON object, so all of
     * them must be cleared and filled together or the adapter would mix fields from different
     * rows.
     */
    ArrayList<String> id_list = new ArrayList<>();
    ArrayList<String> type_list = new ArrayList<>();
    ArrayList<String> min_basecharge_list = new ArrayList<>();
    ArrayList<String> min_waittime_list = new ArrayList<>();
    ArrayList<String> wait_charge_list = new ArrayList<>();
    ArrayList<String> beyond_waitcharge_list = new ArrayList<>();
    ArrayList<String> price_perkm_list = new ArrayList<>();
    ArrayList<String> price_per_min_list = new ArrayList<>();
    ArrayList<String> min_km_list = new ArrayList<>();
    ArrayList<String> max_capacity = new ArrayList<>();
    ArrayList<String> vehicles = new ArrayList<>();
    ArrayList<String> size = new ArrayList<>();
    ArrayList<String> capacity = new ArrayList<>();
    CustomListViewRateCard customListViewRateCard;
    ListView listView;

    String TAG="RateCard ";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rate_card, container, false);
        // Stores Constants.RATE_CARD_FRAG in the activity's static fragCheck field each time this
        // view is created.
        FragmentActivity.fragCheck = Constants.RATE_CARD_FRAG;
        listView = (ListView)v.findViewById(R.id.listRate);

        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; a fresh request is made every time the view
        // is recreated.
        new HttpAsyncTaskForRateCard().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://backend.example/webservice1.0/ratecard.php"});
        return v;
    }

    private class HttpAsyncTaskForRateCard extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so back cannot close it; it stays up until onPostExecute dismisses
            // it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used, and the raw response string goes unchanged to
            // onPostExecute.
            String response = Methods.GET(urls[0]);
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "Response : (params : month , cid)"+ result);
            // Dismissed and nulled before parsing, so the dialog closes even when parsing fails.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Clearing first makes a repeated load replace the rows instead of appending to them.
            id_list.clear();
            type_list.clear();
            min_basecharge_list.clear();
            min_waittime_list.clear();
            wait_charge_list.clear();
            beyond_waitcharge_list.clear();
            price_perkm_list.clear();
            min_km_list.clear();
            price_per_min_list.clear();
            max_capacity.clear();
            vehicles.clear();
            size.clear();
            capacity.clear();

            try {
                // Expects a top-level JSON array whose objects carry every key read below;
                // getString throws on a missing key, e.g. an object without "size" ends the loop
                // at that row.
                JSONArray jsonArray=new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    id_list.add(jsonObject.getString("id"));
                    type_list.add(jsonObject.getString("type"));
                    min_basecharge_list.add(jsonObject.getString("min_basecharge"));
                    min_waittime_list.add(jsonObject.getString("min_waittime"));
                    wait_charge_list.add(jsonObject.getString("wait_charge"));
                    beyond_waitcharge_list.add(jsonObject.getString("beyond_waitcharge"));
                    price_perkm_list.add(jsonObject.getString("price_perkm"));
                    price_per_min_list.add(jsonObject.getString("price_permin"));
                    min_km_list.add(jsonObject.getString("min_km"));
                    max_capacity.add(jsonObject.getString("max_capacity"));
                    vehicles.add(jsonObject.getString("vehicle"));
                    size.add(jsonObject.getString("size"));
                    capacity.add(jsonObject.getString("capacity"));
                }
            } catch (JSONException e) {
                // After a parse failure the adapter below is still built, from whatever entries
                // were added before the exception; a response that is not a JSON array gives an
                // empty list.
                e.printStackTrace();
                new Methods(getActivity());
            }


            // The adapter receives min_km_list before price_per_min_list, an order different from
            // the field declarations; keep this argument order aligned with the adapter's
            // parameters when changing either.
            customListViewRateCard=new CustomListViewRateCard(getActivity(),id_list,type_list,min_basecharge_list,min_waittime_list,wait_charge_list,beyond_waitcharge_list,price_perkm_list,min_km_list,price_per_min_list,max_capacity,vehicles,size,capacity);
            listView.setAdapter(customListViewRateCard);
        }
    }
}
