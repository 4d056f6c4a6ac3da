/*
 * Shows one list of users per tab. Picking a tab sets mPage to the tab position plus one and
 * starts GetUsers, which turns that page into a user_type with FrVerifyUsersPagerList.userType,
 * fetches the users, and refills five parallel lists shown by VerifyUsersListAdapter. mPage is
 * shared by the tab listener and the tasks; each task copies it when it starts, so replies for a
 * tab that is no longer selected are dropped. onCreate records this screen in
 * FragmentActivityAdmin.current_fragment and then has the options menu rebuilt.
 */
package valbevik.admin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltania.carrygoapp.R;

import extras.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All (approved) users as a list, one tab per user type (list_verifyusers.php). The menu's map item
 * shows them on maps (FrAllUsersMap).
 */
public class FrAllUsersList extends Fragment {
    /**
     * The position of each title gives its page, 1 to 4.
     */
    private static final String[] TITLES = {"Vehicles", "Customers", "Union", "Business"};
    TabLayout tabLayout;
    ListView list;
    ProgressBar progressBar;
    TextView tvNoUsers;
    /**
     * Page 1 is the first tab, which the initial load in onCreateView fetches.
     */
    int mPage = 1;
    /**
     * Parallel lists: the same index in each belongs to one user; they are refilled on each
     * accepted reply.
     */
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> mobiles = new ArrayList<>();
    ArrayList<String> cities = new ArrayList<>();
    ArrayList<String> dobs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before invalidateOptionsMenu, so the rebuilt menu sees this screen's value.
        FragmentActivityAdmin.current_fragment = 2;
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_all_users_list, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        list = (ListView) rootView.findViewById(R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvNoUsers = (TextView) rootView.findViewById(R.id.tvNoUsers);
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example "Union", at position 2, gives mPage 3.
                mPage = tab.getPosition() + 1;
                new GetUsers().execute(URLConstants.url_all_users);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tabs are added before the listener is set, so the first tab fires no selection
        // callback; this call loads it.
        new GetUsers().execute(URLConstants.url_all_users);
        return rootView;
    }

    public class GetUsers extends AsyncTask<String, Void, String> {
        int page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copied on the UI thread when the task starts; doInBackground and the stale check use
            // this copy, not mPage.
            page = mPage;
            progressBar.setVisibility(View.VISIBLE);
            tvNoUsers.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.accumulate("user_type", FrVerifyUsersPagerList.userType(page));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Methods.GET(urls[0], jsonParam);
        }

        @Override
        protected void onPostExecute(String result) {
            // A later tab's answer wins; an answer for a tab no longer shown is dropped.
            if (page != mPage)
                return;
            progressBar.setVisibility(View.GONE);
            // A null result keeps the previous tab's list on screen.
            if (result == null) {
                new Methods(getActivity());
                return;
            }
            images.clear();
            names.clear();
            mobiles.clear();
            cities.clear();
            dobs.clear();
            try {
                // A JSON object instead of an array means there is no such user.
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject user = jsonArray.getJSONObject(i);
                        // firstname is required and throws if missing; the other fields fall back
                        // to "", so a missing lastname leaves a trailing space.
                        names.add(user.getString("firstname") + " " + user.optString("lastname"));
                        images.add(user.optString("image"));
                        mobiles.add(user.optString("phone"));
                        cities.add(user.optString("city"));
                        dobs.add(user.optString("dob"));
                    }
                }
                // A new adapter is set on every reply, over the same list objects.
                list.setAdapter(new VerifyUsersListAdapter(getActivity(), images, names, mobiles, cities, dobs));
                // An empty array, or an object reply, shows the no-users text.
                tvNoUsers.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                // Reached on malformed JSON or a user without "firstname"; the lists keep what had
                // been added before the error.
                e.printStackTrace();
                new Methods(getActivity());
            }
        }
    }
}
