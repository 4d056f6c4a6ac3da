/*
 * Robolectric tests of the orders lists in MyOrdersFragment. The orders are placed and moved along
 * their route at the backend before the customer logs in. deliver posts the driver's route actions
 * to ROUTE in a fixed order. page finds the ListView of one child tab so that a test can wait on
 * its adapter. Rows are built through the adapter's getView and clicked to open their POD, invoice
 * and e-permit dialogs.
 */
package com.meltania.carrygoapp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import fragments.CompletedRidesFragment;
import fragments.MyOrdersFragment;
import fragments.UpcomingRidesFragment;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The orders lists: a customer's upcoming, all and completed orders with their POD, invoice and
 *  e-permit, and the vehicle owner's new orders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class RidesJobsTest {
    // The route-status endpoint that every driver action in these tests is posted to.
    static final String ROUTE = "http://api.example/app/webservice1.0/set_routestatus_multiple_pod_multidrop_test.php";

    @Before
    public void backend() {
        BackendServer.start();
    }

    @After
    public void quiet() {
        settle();
    }

    /** The driver runs the order to its drop, with a POD photo and the e-permit, and takes the cash. */
    static void deliver(String order, String vehicleId) throws Exception {
        // Actions 3 and 4 each carry a permit image, action 5 carries one POD photo (count 1), and
        // action 7 carries the cash amount of 500. They are posted in rising order, one request
        // after another.
        for (String action : new String[]{"3", "4"})
            post(ROUTE, new JSONObject().put("order_id", order).put("s_id", vehicleId).put("action", action)
                    .put("eSugama", jpeg()));
        post(ROUTE, new JSONObject().put("order_id", order).put("s_id", vehicleId).put("action", "5")
                .put("count", "1").put("podimage", jpeg()));
        post(ROUTE, new JSONObject().put("order_id", order).put("s_id", vehicleId).put("action", "7").put("amount", "500"));
    }

    // Searches the child fragments of the orders fragment shown in the parent view group for one
    // of the given type, and returns the first ListView inside its view. The tab's view must
    // already exist. If no such tab is attached, the test fails.
    static <F extends Fragment> ListView page(FragmentActivity home, Class<F> type) {
        MyOrdersFragment orders = (MyOrdersFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
        for (Fragment f : orders.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return find(f.getView(), ListView.class);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void myOrdersListTheOrdersWithTheirPodInvoiceAndPermit() throws Exception {
        String[] customer = account(3);
        String vehicle = vehicleOnline(12.98, 77.60)[3];
        // Two orders with different vehicles: one is run to its end and one is left upcoming, so
        // the upcoming and completed lists should each hold exactly one order.
        String done = orderAtBackend(customer[3], vehicle);
        deliver(done, vehicle);
        String upcoming = orderAtBackend(customer[3], vehicleOnline(12.98, 77.60)[3]);
        FragmentActivity home = login(customer[0], customer[1], FragmentActivity.class);
        UserJobsTest.drawer(home, 2);
        ListView next = page(home, UpcomingRidesFragment.class);
        await(() -> next.getAdapter() != null && next.getAdapter().getCount() == 1);
        assertTrue(AdminJobsTest.rowText(next, 0).contains("O ID: " + upcoming));
        // The upcoming order has no permit yet, so its dialog must settle on the no-image
        // placeholder.
        next.getAdapter().getView(0, null, next).findViewById(R.id.tv_esugama).performClick();    // no permit uploaded yet
        android.widget.ImageView none = (android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgEsugama);
        awaitImage(() -> none.getDrawable() != null && shadowOf(none.getDrawable()).getCreatedFromResId() == R.drawable.no_image_found);
        ListView completed = page(home, CompletedRidesFragment.class);
        await(() -> completed.getAdapter() != null && completed.getAdapter().getCount() == 1);
        View row = completed.getAdapter().getView(0, null, completed);
        row.findViewById(R.id.tv_pod).performClick();
        // The POD dialog's list must load exactly the one photo posted by action 5.
        android.widget.AdapterView<?> pods = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.AdapterView.class);
        await(() -> pods.getAdapter() != null && pods.getAdapter().getCount() == 1);
        row.findViewById(R.id.tv_invoice).performClick();
        WebView invoice = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The invoice dialog must load a page for the delivered order, checked by the oid at the
        // end of its URL.
        assertTrue(shadowOf(invoice).getLastLoadedUrl().endsWith("oid=" + done));
        row.findViewById(R.id.tv_esugama).performClick();
        android.widget.ImageView permit = (android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imgEsugama);
        // The delivered order's permit must load as a real image rather than the placeholder.
        awaitImage(() -> permit.getDrawable() != null && shadowOf(permit.getDrawable()).getCreatedFromResId() != R.drawable.no_image_found);
    }

    @Test
    public void upcomingRowsShowTheRouteStatusOfEachOrder() throws Exception {
        String[] customer = account(3);
        // icons[r] holds the id of the order taken to route step r+1, and expected[r] holds the
        // drawable that step's row must show.
        String[] icons = new String[4];
        int[] expected = {R.drawable.new_order_w, R.drawable.accepted_w, R.drawable.way_to_pick_w, R.drawable.way_to_drop_w};
        // Step 1 is an order with no vehicle. Step n (2 to 4) gets a vehicle and the actions 3 up
        // to n: step 2 posts none, step 3 posts 3, and step 4 posts 3 then 4.
        for (int route = 1; route <= 4; route++) {
            String vehicle = vehicleOnline(12.98, 77.60)[3];
            String order = orderAtBackend(customer[3], route == 1 ? null : vehicle);
            for (int action = 3; action <= route; action++)
                post(ROUTE, new JSONObject().put("order_id", order).put("s_id", vehicle).put("action", String.valueOf(action)));
            icons[route - 1] = order;
        }
        FragmentActivity home = login(customer[0], customer[1], FragmentActivity.class);
        UserJobsTest.drawer(home, 2);
        ListView next = page(home, UpcomingRidesFragment.class);
        await(() -> next.getAdapter() != null && next.getAdapter().getCount() == 4);
        int checked = 0;
        for (int i = 0; i < 4; i++) {
            View row = next.getAdapter().getView(i, null, next);
            String text = AdminJobsTest.rowText(next, i);
            // A row matches an order by "O ID: id|"; the bar keeps an id from matching a longer id
            // that starts with it. ++checked > 0 is always true and serves only to count matches.
            // Icons are compared by the resource they were created from.
            for (int r = 0; r < 4; r++)
                if (text.contains("O ID: " + icons[r] + "|") && ++checked > 0)
                    assertEquals("route status " + (r + 1), expected[r], shadowOf(((android.widget.ImageView)
                            row.findViewById(R.id.tv_route_status)).getDrawable()).getCreatedFromResId());
        }
        // Four matches across the four rows mean that each order was found and checked.
        assertEquals(4, checked);
    }
}
