/*
 * Tests the admin screens under Robolectric against a backend that is started before each test.
 * Each test logs in as the admin, opens a drawer entry by position and waits until the screen
 * matches figures fetched by posting directly to the same admin endpoints. This way the expected
 * counts come from the backend's current data, not from fixed numbers. rowText and collect read
 * the text a list row shows, so a user can be found in either the adapter item or the drawn row.
 */
package com.meltania.carrygoapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import valbevik.admin.FragmentActivityAdmin;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The admin's jobs: dashboard, verifying users (list and map), all users (list and map), orders, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class AdminJobsTest {
    // Base URL of the admin endpoints the tests post to directly, to get the figures a screen
    // should show.
    static final String ADMIN = "http://backend.example/Valbevik_apidevelopment1/admin/";

    @Before
    public void backend() {
        BackendServer.start();
    }

    // Runs after every test, including one that failed.
    @After
    public void quiet() {
        settle();
    }

    static FragmentActivityAdmin admin() {
        return login("admin@admin.example", "admin1234", FragmentActivityAdmin.class);
    }

    // Clicks the drawer row at the given position, then idles for 100. The tests below use
    // positions 2 to 5.
    static void drawer(FragmentActivityAdmin admin, int position) {
        shadowOf((ListView) admin.findViewById(R.id.drawerList)).performItemClick(position);
        idleFor(100);
    }

    /** The list of the first page shown in the admin's screen. */
    static ListView list(FragmentActivityAdmin admin) {
        return find(admin.findViewById(R.id.container), ListView.class);
    }

    @Test
    public void dashboardCountsThisMonthsOrders() throws Exception {
        // An order placed at the backend first gives the dashboard something to count.
        orderAtBackend(account(3)[3], vehicleOnline(12.98, 77.60)[3]);
        FragmentActivityAdmin admin = admin();
        // The expected counts for months 0 are fetched directly. The test waits for tv_all before
        // reading tv_new, because both fill in only after the screen's own request returns.
        JSONObject counts = postArray(ADMIN + "dashboard.php", new JSONObject().put("months", 0)).getJSONObject(0);
        await(() -> text(admin, R.id.tv_all).equals(counts.optString("countallorder")));
        assertEquals(counts.getString("countnew"), text(admin, R.id.tv_new));
        click(admin, R.id.ivCar);
        click(admin, R.id.ivLeft);
        // Waits until the latest dialog is no longer showing before reading the counts again.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The figures are fetched again with months 1, the period the ivLeft tap is expected to
        // select. tv_free_car is then expected to show the busy count, not the free count.
        JSONObject last = postArray(ADMIN + "dashboard.php", new JSONObject().put("months", 1)).getJSONObject(0);
        assertEquals(last.getString("countbusytaxi"), text(admin, R.id.tv_free_car));
        assertNotEquals(last.getString("countfreetaxi"), text(admin, R.id.tv_free_car));
    }

    @Test
    public void newVehicleOwnerIsApproved() throws Exception {
        String[] owner = account(1);
        FragmentActivityAdmin admin = admin();
        drawer(admin, 2);
        ListView users = list(admin);
        // The adapter can be null or empty until the screen's request returns, so the test waits
        // for rows first.
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
        int rows = users.getAdapter().getCount();
        int row = -1;
        for (int i = 0; i < rows; i++)
            if (String.valueOf(users.getAdapter().getItem(i)).contains(owner[2]) || rowText(users, i).contains(owner[2])) row = i;
        assertTrue(row >= 0);
        shadowOf(users).performItemClick(row);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnDone).performClick();
        // The approved owner should leave the list, so the count must drop by exactly one.
        await(() -> users.getAdapter().getCount() == rows - 1);
    }

    static String rowText(ListView list, int i) {
        // Builds a fresh row view by passing null as the view to reuse, so the text is read
        // without the row being on screen.
        View row = list.getAdapter().getView(i, null, list);
        StringBuilder s = new StringBuilder();
        collect(row, s);
        return s.toString();
    }

    // Walks the view tree depth-first and appends each TextView's text followed by '|'; other
    // views add only their children's text.
    static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
    }

    @Test
    public void unverifiedUsersShowOnTheMap() throws Exception {
        account(1);
        FragmentActivityAdmin admin = admin();
        drawer(admin, 2);
        shadowOf(admin).clickMenuItem(R.id.tv1);
        idleFor(100);
        int waiting = postArray(ADMIN + "list_unverifyusers.php", new JSONObject().put("user_type", "1")).length();
        // The count label is singular for exactly one user, e.g. "1 USER", and plural otherwise,
        // e.g. "3 USERS".
        await(() -> text(admin, R.id.tvNoOfUsers).equals(waiting + (waiting == 1 ? " USER" : " USERS")));
    }

    @Test
    public void allUsersListAndMap() throws Exception {
        // Approving a new account first means the all-users list has at least one row to wait for.
        post("http://freight-app.example/app/PROD_version2/webservice1.0/approve_newuser.php",
                new JSONObject().put("id", account(1)[3]));
        FragmentActivityAdmin admin = admin();
        drawer(admin, 3);
        ListView users = list(admin);
        await(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
        shadowOf(admin).clickMenuItem(R.id.tvMapAllUsers);
        idleFor(100);
        await(() -> text(admin, R.id.tvNoOfUsers).matches("\\d+ USERS?"));
    }

    @Test
    public void ordersOfThisMonthAreListed() throws Exception {
        orderAtBackend(account(3)[3], vehicleOnline(12.98, 77.60)[3]);
        FragmentActivityAdmin admin = admin();
        drawer(admin, 4);
        int orders = postArray(ADMIN + "show_listorder.php", new JSONObject().put("order_type", "1").put("months", "0")).length();
        await(() -> text(admin, R.id.tvNoOfOrders).equals(orders + (orders == 1 ? " ORDER" : " ORDERS")));
    }

    @Test
    public void twoQuickPeriodTapsListEachOrderOnce() throws Exception {
        orderAtBackend(account(3)[3], vehicleOnline(12.98, 77.60)[3]);
        FragmentActivityAdmin admin = admin();
        drawer(admin, 4);
        await(() -> list(admin).getVisibility() == View.VISIBLE);
        click(admin, R.id.ivLeft);
        click(admin, R.id.ivLeft);
        // The expected count after the two ivLeft taps is fetched with months 3. The list must
        // hold exactly that many rows, so results loaded by both taps must not be listed twice.
        int orders = postArray(ADMIN + "show_listorder.php", new JSONObject().put("order_type", "1").put("months", "3")).length();
        await(() -> list(admin).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(orders, list(admin).getAdapter().getCount());
    }

    @Test
    public void logoutEndsTheAdminSession() {
        FragmentActivityAdmin admin = admin();
        drawer(admin, 5);
        next(Login.class);
        // The default of true means the check fails both when the flag is missing and when it is
        // still true; only a stored false passes.
        assertFalse(admin.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("session_admin", true));
    }
}
