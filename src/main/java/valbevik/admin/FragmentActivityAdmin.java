/*
 * Hosts the admin screens in one container behind a navigation drawer. A tap on a drawer row goes
 * to displayView, which swaps in the matching fragment, sets current_fragment, titles the toolbar
 * and closes the drawer; the fifth row instead clears the admin session flag in the "login"
 * preferences and starts Login. onCreateOptionsMenu reads the static current_fragment after each
 * invalidateOptionsMenu to pick the toolbar menu, so it must be set before the menu is rebuilt.
 * The map menu items stack a map fragment over the current one on the back stack, and the list
 * items leave it through onBackPressed.
 */
package valbevik.admin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltania.carrygoapp.Login;
import com.meltania.carrygoapp.R;

public class FragmentActivityAdmin extends AppCompatActivity {
    /**
     * Menu selector read by onCreateOptionsMenu: displayView sets 0 for home, 1 for verify users,
     * 2 for all users and 3 for orders, and the list menu items set 1 or 2. Being static, it is
     * shared across instances and outlives the activity.
     */
    public static int current_fragment = 0;
    /**
     * Title shown while the drawer is closed; setTitle keeps it current.
     */
    CharSequence mTitle;
    /**
     * Title shown while the drawer is open; it is set once in onCreate to the activity title.
     */
    private CharSequence mDrawerTitle;
    DrawerLayout drawer_layout;
    ListView drawerList;
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer rows, paired by index with icons; list position p maps to titles[p - 1] because the
     * header sits at position 0, so both arrays must keep the order of displayView's cases.
     */
    String[] titles = {"Home", "Verify Users", "All users", "Orders","Logout"};
    int[] icons = {R.drawable.homeo, R.drawable.profileo, R.drawable.profileo, R.drawable.my_ordero,R.drawable.logouto};

    private Toolbar toolbar;
/**
 * Holds the "login" preferences; logout writes the session_admin flag here.
 */
SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_admin);
      pref = getSharedPreferences(
            "login", MODE_PRIVATE);

        // Both titles start as the activity title, so opening the drawer before any fragment sets
        // a title leaves the toolbar unchanged.
        mTitle = mDrawerTitle = getTitle();

        // The views must be found before setSupportActionBar and the toggle use toolbar and
        // drawer_layout.
        findViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // The toggle ties the toolbar's home icon to the drawer; on open and close it swaps the
        // toolbar title and makes onCreateOptionsMenu run again.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.app_name,
                R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }
        };
        drawer_layout.setDrawerListener(mDrawerToggle);

        // syncState is posted so it runs after layout, when the drawer's open or closed state is
        // settled and the icon can match it.
        drawer_layout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(
                R.layout.drawer_list_header_view, drawerList, false);
        // The header takes list position 0 and cannot be selected, so drawer rows start at
        // position 1, which is why displayView counts from 1.
        drawerList.addHeaderView(header, null, false);

        NavigationDrawerListAdapter adapter = new NavigationDrawerListAdapter(this, titles, icons);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt indexes the visible child views with the header at 0, so while the
                // list is scrolled to the top children 1 to 4 are the first four rows.
                displayView(position);
                View v1 = drawerList.getChildAt(1);
                View v2 = drawerList.getChildAt(2);
                View v3 = drawerList.getChildAt(3);
                View v4 = drawerList.getChildAt(4);
                TextView tv1 = (TextView) v1.findViewById(R.id.tv);
                TextView tv2 = (TextView) v2.findViewById(R.id.tv);
                TextView tv3 = (TextView) v3.findViewById(R.id.tv);
                TextView tv4 = (TextView) v4.findViewById(R.id.tv);
                // The tapped row's label turns black and the other three take text_color; position
                // 5 (Logout) matches no case and leaves the colours as they were.
                switch (position) {
                    case 1:
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        tv2.setTextColor(getResources().getColor(R.color.text_color));
                        tv3.setTextColor(getResources().getColor(R.color.text_color));
                        tv4.setTextColor(getResources().getColor(R.color.text_color));

                        break;
                    case 2:
                        tv2.setTextColor(getResources().getColor(R.color.black));
                        tv1.setTextColor(getResources().getColor(R.color.text_color));
                        tv3.setTextColor(getResources().getColor(R.color.text_color));
                        tv4.setTextColor(getResources().getColor(R.color.text_color));

                        break;
                    case 3:
                        tv3.setTextColor(getResources().getColor(R.color.black));
                        tv1.setTextColor(getResources().getColor(R.color.text_color));
                        tv2.setTextColor(getResources().getColor(R.color.text_color));
                        tv4.setTextColor(getResources().getColor(R.color.text_color));
                        break;

                    case 4:
                        tv4.setTextColor(getResources().getColor(R.color.black));
                        tv1.setTextColor(getResources().getColor(R.color.text_color));
                        tv2.setTextColor(getResources().getColor(R.color.text_color));
                        tv3.setTextColor(getResources().getColor(R.color.text_color));
                        break;
                }

            }
        });
        // Home is shown only on a fresh start; after a restore the fragment manager brings back
        // the fragment that was showing.
        if (savedInstanceState == null) {
            displayView(1);
        }
    }

    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawerList);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Chooses the menu from current_fragment; 0, 3 and any unlisted value share
        // normal_toolbar, while 11 and 22 select map menus. For example, drawer row 3 makes
        // displayView set 2, so menu_all_users_list is inflated.
        switch (current_fragment) {

            case 1:// verify users list
                getMenuInflater().inflate(R.menu.menu_main, menu);
                break;
            case 11: // Verify users map
                getMenuInflater().inflate(R.menu.menu_list, menu);
                break;
            case 22: // all users map
                getMenuInflater().inflate(R.menu.menu_all_users_map, menu);
                break;
            case 2: // all users list
                getMenuInflater().inflate(R.menu.menu_all_users_list, menu);
            break;
            case 0:// home
                getMenuInflater().inflate(R.menu.normal_toolbar, menu);
                break;
            case 3:
                getMenuInflater().inflate(R.menu.normal_toolbar, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.normal_toolbar, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        switch (id) {
            // Shows the verify users map on top: the new fragment is added and the current one
            // hidden rather than replaced, and the back stack entry lets Back reveal the hidden
            // fragment again.
            case R.id.tv1: // map
                Fragment fragmentA = new FrVerifyUsersMap();
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                Fragment f1 = getSupportFragmentManager().findFragmentById(R.id.container);
                ft1.add(R.id.container, fragmentA);
                ft1.hide(f1);


                ft1.addToBackStack(null);
                ft1.commit();
                break;
            // current_fragment is set to the list value before going back, so the rebuilt menu
            // matches the list fragment that Back reveals.
            case R.id.tvList: // list
                current_fragment = 1;
                invalidateOptionsMenu();
                onBackPressed();
                break;
            case R.id.tvListAllUsers: // all users list
                current_fragment = 2;
                invalidateOptionsMenu();
                onBackPressed();
                break;
            // Works like the map case above, with the all users map.
            case R.id.tvMapAllUsers: // all users map
               Fragment fragmentB = new FrAllUsersMap();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                ft.add(R.id.container, fragmentB);
                ft.hide(f);
                ft.addToBackStack(null);
                ft.commit();
                break;

        }

        // The toggle consumes taps on the home icon to open or close the drawer; other items fall
        // through to the superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when the drawer is closed does the activity pop
        // the fragment back stack or finish.
        if (drawer_layout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            drawer_layout.closeDrawers();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so its icon stays in step.
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Storing mTitle lets onDrawerClosed restore this title after the open drawer shows
        // mDrawerTitle.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);

    }

    /**
     * Maps a drawer position from 1 to 5 to a fragment and a menu selector; any other position
     * does nothing.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 1:
                current_fragment = 0;
                fragment = new FrHome();
                break;
            case 2:
                current_fragment = 1;
                fragment = new FrVerifyUsersList();
                break;
            case 3:
                current_fragment = 2;
                fragment = new FrAllUsersList();
                break;
            case 4:
                current_fragment = 3;
                fragment = new FrOrders();
                break;
            case 5:
                // Logout: session_admin is set to false and committed synchronously before Login
                // starts, and fragment stays null so the block below is skipped.
                SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("session_admin", false);
        edit.commit();
                Intent intent = new Intent(FragmentActivityAdmin.this, Login.class);
                startActivity(intent);
                break;

        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever is in the container, including fragments added by the map
            // menu items, and this transaction is not put on the back stack.
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            // The offset of one skips the header; for example, position 4 gives titles[3],
            // "Orders".
            setTitle(titles[position - 1]);
            drawer_layout.closeDrawer(drawerList);

        }
    }

}
