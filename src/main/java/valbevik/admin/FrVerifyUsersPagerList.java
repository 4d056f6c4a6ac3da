/*
 * Loads the users of one type that are waiting for approval into parallel lists and shows them in
 * a ListView. Tapping a row opens a confirm dialog that sends that user's id and reloads the tab
 * when the reply's status is true. onCreate reads the page number that newInstance stored, and
 * userType turns it into the user_type sent with the request. FrVerifyUsersPagerMap calls userType
 * and confirmApproval as well, so the list and map views of a tab query the same type and approve
 * the same way. GetUsers empties all six lists before a load and fills them again from the reply.
 */
package valbevik.admin;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltania.carrygoapp.R;

import extras.Constants;
import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One tab of the verify-users list: the users of one type waiting for approval
 * (list_unverifyusers.php). Tapping a user asks to approve them (approve_newuser.php).
 */
public class FrVerifyUsersPagerList extends Fragment {
    /**
     * Bundle key under which newInstance stores the page number.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * 1-based page number (1 to 4) read from the arguments in onCreate.
     */
    int mPage;
    ListView list;
    ProgressBar progressBar;
    TextView tvNoUsers;
    /**
     * ids is not passed to the adapter; the click handler reads it at the row position to pick the
     * user to approve.
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> mobiles = new ArrayList<>();
    ArrayList<String> cities = new ArrayList<>();
    ArrayList<String> dobs = new ArrayList<>();

    /**
     * The page goes into the arguments, so onCreate can read it back when the fragment is
     * recreated.
     */
    public static Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FrVerifyUsersPagerList fragment = new FrVerifyUsersPagerList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The user type of a tab, as the other admin pagers map it: 1 vehicles "1", 2 customers "3",
     * 3 union "0", 4 business "2".
     */
    static String userType(int page) {
        // Any page other than 1, 2 or 3 falls to the default, so page 4 and out-of-range values
        // both give "2"; for example, page 2 sends "3".
        switch (page) {
            case 1:
                return "1";
            case 2:
                return "3";
            case 3:
                return "0";
            default:
                return "2";
        }
    }

    /**
     * Asks to approve a user; an approved user leaves the list, so onApproved reloads it.
     */
    static void confirmApproval(final Activity activity, final String id, String name, final Runnable onApproved) {
        // onApproved runs on the main thread from onPostExecute, only after the server answers
        // with status true.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_questions);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        ((TextView) dialog.findViewById(R.id.tvQue)).setText("Approve " + name + "?");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so a second tap on Done cannot
                // start a second request.
                dialog.dismiss();
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... urls) {
                        JSONObject jsonParam = new JSONObject();
                        try {
                            jsonParam.accumulate("id", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // urls[0] is Constants.url_approval, passed to execute below.
                        return Methods.GET(urls[0], jsonParam);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // A null reply is handed to Methods with the activity, and the toast and
                        // reload are skipped.
                        if (result == null) {
                            new Methods(activity);
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                            // The server's message is always toasted. A missing status makes
                            // getBoolean throw, which is caught below and handled like a bad
                            // reply.
                            if (json.getBoolean("status"))
                                onApproved.run();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new Methods(activity);
                        }
                    }
                }.execute(Constants.url_approval);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments()
        // returns null and this line fails.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_verify_users_pager_list, container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvNoUsers = (TextView) rootView.findViewById(R.id.tvNoUsers);
        // The row position indexes ids and names because both were filled in the same order as the
        // adapter's rows.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmApproval(getActivity(), ids.get(position), names.get(position), new Runnable() {
                    @Override
                    public void run() {
                        // An approved user drops out of the reply, so reloading removes their row.
                        new GetUsers().execute(URLConstants.url_verify_users);
                    }
                });
            }
        });
        // Every time the view is created, a fresh load starts.
        new GetUsers().execute(URLConstants.url_verify_users);
        return rootView;
    }

    /**
     * onPreExecute resets the UI and the lists on the main thread, doInBackground sends the
     * request, and onPostExecute rebuilds the lists and the adapter.
     */
    public class GetUsers extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and the "no users" label hides until the reply decides between
            // them again.
            progressBar.setVisibility(View.VISIBLE);
            tvNoUsers.setVisibility(View.GONE);
            ids.clear();
            images.clear();
            names.clear();
            mobiles.clear();
            cities.clear();
            dobs.clear();
            // Right after the lists are emptied, the current adapter is told its data changed; on
            // the first load there is no adapter yet.
            if (list.getAdapter() != null)
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                // The type comes from the page, for example "1" for page 1.
                jsonParam.accumulate("user_type", userType(mPage));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs off the main thread; a null return is handled in onPostExecute.
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result == null) {
                new Methods(getActivity());
                return;
            }
            try {
                // A JSON object instead of an array means no user is waiting.
                Object json = new JSONTokener(result).nextValue();
                // Any non-array reply leaves the lists empty, so an empty adapter is set and
                // tvNoUsers is shown.
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject user = jsonArray.getJSONObject(i);
                        ids.add(user.getString("id"));
                        // firstname is required, and a missing value throws into the catch.
                        // lastname falls back to "", so "Ana" alone gives "Ana ".
                        names.add(user.getString("firstname") + " " + user.optString("lastname"));
                        images.add(user.optString("image"));
                        mobiles.add(user.optString("phone"));
                        cities.add(user.optString("city"));
                        dobs.add(user.optString("dob"));
                    }
                }
                // A new adapter is built on each load, over the lists just filled.
                list.setAdapter(new VerifyUsersListAdapter(getActivity(), images, names, mobiles, cities, dobs));
                // Shows the label only when no user was read.
                tvNoUsers.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                new Methods(getActivity());
            }
        }
    }
}
