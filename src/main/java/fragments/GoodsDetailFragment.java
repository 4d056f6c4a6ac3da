/*
 * Downloads the goods types as a JSON array and shows them as an expandable list, with at most one
 * group open at a time. The download runs in an AsyncTask: the lists are cleared and the bar shown
 * before it runs, and the adapter is built from both lists once it returns. Cancel asks the host
 * activity to show the order screen again.
 */
package fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;

import expandableListview.ExpandListAdapter;
import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen goods picker for one drop of the order under review: the goods types from
 * goods_types.php, each with its quantity. Cancel (or back) returns to the review.
 */
public class GoodsDetailFragment extends Fragment {
    /**
     * Set in onAttach; the cancel handler and the task callbacks cast it to FragmentActivity or
     * hand it to Methods.
     */
    Activity activity;
    ExpandableListView expListView;
    ProgressBar progressBar;
    /**
     * listType and listId are parallel: the same index holds one entry's "type" and "id".
     */
    ArrayList<String> listType = new ArrayList<>();
    ArrayList<String> listId = new ArrayList<>();
    /**
     * Starts at 0, so the first expand of another group calls collapseGroup(0), which does nothing
     * when group 0 is closed.
     */
    int lastExpandedGroupPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        FragmentActivity.fragCheck = Constants.GOODS_DETAILS;
        expListView = (ExpandableListView) view.findViewById(R.id.exp_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) activity).selectFrag(Constants.PLACEORDER, null);
            }
        });
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 and then group 4 collapses 2 and stores 4, so only one group
                // stays open.
                if (groupPosition != lastExpandedGroupPosition) {
                    expListView.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });
        // Runs on the thread pool, so this download does not wait behind other AsyncTasks queued
        // on the serial default.
        new HttpAsyncTaskForGoods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.url_goods_type);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private class HttpAsyncTaskForGoods extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before each load so that a second load does not append
            // duplicates.
            listId.clear();
            listType.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            return Methods.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            Log.e("GoodsDetail", "response is " + result);
            // A null result counts as a failed request and is handed to Methods, as on every
            // failure path here.
            if (result == null) {
                new Methods(activity);
                return;
            }
            try {
                // Expects a top-level array of objects; a missing "type" or "id" in any element
                // throws, so no adapter is set at all.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listType.add(jsonObject.getString("type"));
                    listId.add(jsonObject.getString("id"));
                }
                // The adapter gets both lists at once, after every element has parsed.
                expListView.setAdapter(new ExpandListAdapter(activity, listType, listId));
            } catch (JSONException e) {
                e.printStackTrace();
                new Methods(activity);
            }
        }
    }
}
