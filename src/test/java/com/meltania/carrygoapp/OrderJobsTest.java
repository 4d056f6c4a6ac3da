/*
 * Drives the customer's hire flow end to end under Robolectric, against the local backend server.
 * Most tests put a 3 wheeler online, then sign up and log in a customer through the Login screen.
 * They step through the drop map, goods review and payment fragments by clicks and place searches.
 * Then they check the toasts, dialogs and shown fragment, and the order as the backend reports it.
 * The helpers share the home activity, the app's static fields and its shared preferences.
 * placeOrder calls goods and then payCash, and the tests wait on the backend with settle or await
 * after their requests.
 */
package com.meltania.carrygoapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import fragments.DropLocationFragment;
import fragments.GoodsDetailFragment;
import fragments.OrderConfirmationFragment;
import fragments.PaymentOptionsFragment;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;

/** Hiring a vehicle: drops, goods and cart, payment option and the placed order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class OrderJobsTest {

    @Before
    public void backend() {
        // Every test talks to the backend over HTTP, so it is started before any account or login
        // call.
        BackendServer.start();
    }

    /** Lets the requests still running end before the next test. */
    @After
    public void quiet() {
        settle();
    }

    static Fragment shown(FragmentActivity home) {
        // This is the fragment now held in the home screen's parent container; when none is
        // attached there it is null, which the instanceof checks simply treat as not yet reached.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
    }

    /** Chooses the goods and quantity of the drop that the review screen asks for. */
    static void goods(FragmentActivity home, int group, String qty) {
        // The goods screen opens asynchronously and its list adapter is set only later, hence the
        // two waits before a group is expanded.
        await(() -> shown(home) instanceof GoodsDetailFragment);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.exp_list);
        await(() -> list.getExpandableListAdapter() != null);
        // Expanding the group shows the quantity field and OK button used next; placeOrder passes
        // group 0 for drop 1 and group 1 for drop 2.
        list.expandGroup(group);
        idleFor(100);
        type(home, R.id.etQty, qty);
        click(home, R.id.btnOk);
        idleFor(100);
    }

    /** Picks two drops by place search, their goods, and pays cash on delivery; gives the order id. */
    static String placeOrder(FragmentActivity home, boolean later) {
        // The search bar shows MG Road once the starting location has been geocoded; waiting for
        // it means the pickup is set before either hire button is pressed.
        await(() -> text(home, R.id.place_autocomplete_fragment_et).startsWith("MG Road"));
        if (later) {
            click(home, R.id.btnHireLater);
            android.app.Dialog when = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            when.findViewById(R.id.btnDone).performClick();      // now: less than an hour ahead
            assertEquals("Pick up time should be at least 1 hour from the current time in 24 hour format", toast());
            // A day ahead is more than an hour away at any time of day, so the second Done passes
            // the check that the first one failed.
            java.util.Calendar tomorrow = java.util.Calendar.getInstance();
            tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
            ((android.widget.DatePicker) when.findViewById(R.id.datePicker)).updateDate(tomorrow.get(java.util.Calendar.YEAR),
                    tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
            when.findViewById(R.id.btnDone).performClick();
        } else {
            click(home, R.id.btnHireNow);
        }
        idleFor(100);
        assertTrue(shown(home) instanceof DropLocationFragment);
        settle();
        click(home, R.id.imgAdd);       // no drop chosen yet: the centred pickup is refused
        // A refused add leaves the static distance list empty.
        assertTrue(FragmentActivity.drop_distances.isEmpty());
        // The refusal may be worded either way, so both string resources are accepted.
        assertTrue(toast().equals(home.getString(R.string.select_drop)) || toast().equals(home.getString(R.string.pick_same)));
        // Both drops are searched, but only Indiranagar is added with imgAdd; Koramangala stays
        // centred and is taken as the last drop when Hire is pressed.
        for (String drop : new String[]{"Indiranagar", "Koramangala"}) {
            placeSearch(home, drop);
            settle();
            if (drop.equals("Indiranagar")) click(home, R.id.imgAdd);    // the last drop is the one centred
        }
        click(home, R.id.btnHire);
        idleFor(100);
        click(home, R.id.btnPlaceOrder);
        // The first attempt is refused because no drop has goods yet, and drop 1 is named.
        assertEquals("Please select the goods for drop 1", toast());
        goods(home, 0, "0");
        // A zero quantity is refused and the goods screen stays open, so quantity 3 can be typed
        // into the same field and confirmed.
        assertEquals("Please enter the quantity", toast());
        type(home, R.id.etQty, "3");
        click(home, R.id.btnOk);
        idleFor(100);
        // The second attempt moves on to drop 2, which gets quantity 2; payCash then presses Place
        // order once more.
        click(home, R.id.btnPlaceOrder);
        goods(home, 1, "2");
        return payCash(home);
    }

    /** Continue on the review, cash on delivery; gives the placed order's id. */
    static String payCash(FragmentActivity home) {
        // With goods set for every drop, this press leads to the payment options.
        click(home, R.id.btnPlaceOrder);
        await(() -> shown(home) instanceof PaymentOptionsFragment);
        click(home, R.id.rbCashOnDel);
        click(home, R.id.btnPlaceOrder);
        // Presses Done on the dialog that appears once cash on delivery is chosen and placing is
        // pressed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        await(() -> shown(home) instanceof OrderConfirmationFragment);
        // The app saves the placed order's id in the order_id preferences; an empty string here
        // means none was saved.
        return home.getSharedPreferences("order_id", Context.MODE_PRIVATE).getString("order_id", "");
    }

    // Reads the first row of the order's status data from the backend, which the tests check for
    // route_status and grand_total.
    static org.json.JSONObject status(String orderId) throws Exception {
        return post("http://orders.example/service/prod_v2/webservice1.0/get_orderstatus.php",
                new org.json.JSONObject().put("order_id", orderId)).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void hireNowToTwoDropsPlacesTheOrder() throws Exception {
        // A vehicle of the hired type is put online near the pickup; the no-vehicle test shows
        // hire now being refused without one.
        vehicleOnline(12.9800, 77.6000);
        // User type 3 picks the customer signup script in AppRun.account.
        FragmentActivity home = login(account(3)[0], "secret123", FragmentActivity.class);
        String id = placeOrder(home, false);
        assertEquals(home.getString(R.string.order_id) + " " + id, text(home, R.id.tvOrderId));
        // A newly placed order holds route_status 1, the same value AppRun sends when it places an
        // order itself.
        assertEquals("1", status(id).getString("route_status"));
        // The total the app computed, kept in a static field, must equal what the backend billed.
        assertEquals(FragmentActivity.dropEstAmount, status(id).getString("grand_total"));
    }

    /** A customer's hire now, with a vehicle near, up to Indiranagar found on the drop screen. */
    static FragmentActivity hireNowToIndiranagar() throws Exception {
        vehicleOnline(12.9800, 77.6000);
        FragmentActivity home = login(account(3)[0], "secret123", FragmentActivity.class);
        await(() -> text(home, R.id.place_autocomplete_fragment_et).startsWith("MG Road"));
        click(home, R.id.btnHireNow);
        idleFor(100);
        settle();
        placeSearch(home, "Indiranagar");
        settle();
        return home;
    }

    @Test
    public void hireRightAfterAddingTheDropOpensTheReview() throws Exception {
        FragmentActivity home = hireNowToIndiranagar();
        click(home, R.id.imgAdd);
        click(home, R.id.btnHire);        // the map not moved since: the added drop is the last
        idleFor(100);
        assertTrue(shown(home) instanceof fragments.PlaceOrderFragment);
        // Only the drop added with imgAdd is counted, so the static drop counter reads 1.
        assertEquals(1, DropLocationFragment.drop_locations);
    }

    @Test
    public void hireNowWithNoVehicleOfTheTypeNearStaysOnTheMap() throws Exception {
        vehicleOnline(12.9800, 77.6000);                 // a 3 wheeler; no Mini anywhere
        // User type 2 signs up a business, whose home screen has a pager; item 1 selects a vehicle
        // type with none online, which the failure dialog reports.
        FragmentActivity home = login(account(2)[0], "secret123", FragmentActivity.class);
        await(() -> text(home, R.id.place_autocomplete_fragment_et).startsWith("MG Road"));
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        assertEquals("No vehicles nearby. Do you want to contact any Broker?", ((android.widget.TextView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvFailed)).getText().toString());
        click(home, R.id.btnHireNow);
        // The toast, with the map still shown, proves the hire did not go on to the drop screen.
        assertEquals("No Vehicle Available", toast());
        assertTrue(shown(home) instanceof fragments.MapFragment);
    }

    @Test
    public void hireLaterSchedulesTheOrder() throws Exception {
        vehicleOnline(12.9800, 77.6000);
        FragmentActivity home = login(account(3)[0], "secret123", FragmentActivity.class);
        String id = placeOrder(home, true);
        assertEquals(home.getString(R.string.hire_later_text), text(home, R.id.tvWaiting));
        assertEquals("1", status(id).getString("route_status"));
    }

    @Test
    public void waitingOrderIsCancelled() throws Exception {
        vehicleOnline(12.9800, 77.6000);
        FragmentActivity home = login(account(3)[0], "secret123", FragmentActivity.class);
        String id = placeOrder(home, false);
        // Cancelling the waiting order returns the screen to the map, and the backend then reports
        // route_status 6 for it.
        click(home, R.id.tvCancelOnly);
        await(() -> shown(home) instanceof fragments.MapFragment);
        assertEquals("6", status(id).getString("route_status"));
    }

    @Test
    public void acceptedOrderPushShowsTheDriver() throws Exception {
        String[] vehicle = vehicleOnline(12.9800, 77.6000);
        String[] customer = account(3);
        FragmentActivity home = login(customer[0], "secret123", FragmentActivity.class);
        String id = placeOrder(home, false);
        // Pushes are looked up under the customer id the app stored at login.
        String customerId = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
        // The vehicle logs in again only so that its id can be read and sent as s_id when it
        // accepts.
        String vehicleId = post("http://api.example/app/PROD_version2/webservice1.0/login_new.php",
                new org.json.JSONObject().put("username", vehicle[0]).put("password", vehicle[1])).getString("id");
        // Action 2 with the vehicle's id accepts the order; the latest push queued for the
        // customer after that is then delivered to the app.
        post("http://delivery-app.example/service/webservice1.0/set_orderstatus.php",
                new org.json.JSONObject().put("order_id", id).put("action", "2").put("s_id", vehicleId));
        settle();
        java.util.List<String> pushes = BackendServer.pushes(customerId);
        android.os.Bundle push = new android.os.Bundle();
        // Only the last push is handed on, as the one the acceptance produced.
        push.putString("message", pushes.get(pushes.size() - 1));
        // The app's GCM listener gets the push and starts a new home screen, which next then runs.
        org.robolectric.Robolectric.setupService(notifications.MyGcmListenerService.class).onMessageReceived("gcm", push);
        FragmentActivity pushed = next(FragmentActivity.class);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvDriverName) != null);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Every account made by AppRun is signed up as Asha Rao, and vehicle[2] holds the
        // vehicle's phone.
        assertEquals("Asha Rao", ((android.widget.TextView) popup.findViewById(R.id.tvDriverName)).getText().toString());
        assertEquals(vehicle[2], ((android.widget.TextView) popup.findViewById(R.id.tvDriverMob)).getText().toString());
        assertTrue(shown(pushed) instanceof fragments.OrderAcceptedFragment);
        click(popup.findViewById(R.id.btnClose));
        idleFor(100);
        // Closing the popup leaves the accepted-order screen shown.
        assertTrue(shown(pushed) instanceof fragments.OrderAcceptedFragment);
    }


    /** A tap on the map of the shown screen at the given place. */
    static void tapMap(com.google.android.gms.maps.GoogleMap map, double lat, double lng) throws Exception {
        // The map's click listener is read from its private field and called directly, just as a
        // tap would call it.
        java.lang.reflect.Field f = map.getClass().getDeclaredField("onMapClickListener");
        f.setAccessible(true);
        ((com.google.android.gms.maps.GoogleMap.OnMapClickListener) f.get(map))
                .onMapClick(new com.google.android.gms.maps.model.LatLng(lat, lng));
    }

    @Test
    public void fareOnThePlainMapIsTheMinimumPlusEachFurtherKmAndTax() throws Exception {
        FragmentActivity home = hireNowToIndiranagar();
        SharedPreferences order = home.getSharedPreferences("order_details", Context.MODE_PRIVATE);
        order.edit().remove("order_dlat1").remove("order_dlong1").commit();     // a drop without coordinates
        click(home, R.id.btnHire);
        idleFor(100);
        click(home, R.id.btnPlaceOrder);
        goods(home, 0, "3");
        click(home, R.id.btnPlaceOrder);
        idleFor(100);
        // A drop without coordinates sends the review to the map chooser instead of the payment
        // options.
        assertTrue(shown(home) instanceof fragments.ChooseLocationMapFragment);
        click(home, R.id.btnSelect);
        // Select is refused until the map has been tapped.
        assertEquals("Please Select a location", toast());
        java.lang.reflect.Field m = fragments.ChooseLocationMapFragment.class.getDeclaredField("map");
        m.setAccessible(true);
        // The pickup is read back from the order preferences, so the tap lies relative to wherever
        // the pickup was set.
        double lat = Double.parseDouble(order.getString("order_clat", "")) + 0.0530, lng = Double.parseDouble(order.getString("order_clong", ""));
        tapMap((com.google.android.gms.maps.GoogleMap) m.get(shown(home)), lat, lng);    // 5.89 km north of the pickup
        click(home, R.id.btnSelect);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvQue) != null);
        String ask = ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvQue)).getText().toString();
        // 3 Wheeler at 5.9 km: 150 rs for the first 2 km, 12 rs a km for 3.9, and 15 % on top
        assertTrue(ask, ask.endsWith("Your estimated charges are 226.32 rs."));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        idleFor(100);
        String id = payCash(home);        // back on the review: the cart now goes with the chosen drop
        // The backend bills the estimate from the dialog: 150 + 3.9 × 12 = 196.80, and 196.80 ×
        // 1.15 = 226.32.
        assertEquals("226.32", status(id).getString("grand_total"));
        org.json.JSONObject placed = postArray("http://orders.example/service/prod_v2/webservice1.0/list_myallorder_new.php",
                new org.json.JSONObject().put("c_id", home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", ""))).getJSONObject(0);
        // The placed order's first drop has exactly the tapped coordinates, not the removed
        // Indiranagar ones.
        assertEquals(lat, placed.getDouble("d_lat"), 1e-9);
        assertEquals(lng, placed.getDouble("d_long"), 1e-9);
    }
}
