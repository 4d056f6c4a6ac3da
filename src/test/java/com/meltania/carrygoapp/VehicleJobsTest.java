/*
 * Robolectric tests of work driven by pushes and background services: opening new orders from a
 * push, routing pushes by user type and status, billing a delivered order, GPS distance and push
 * registration. push feeds a message through GcmReceiver and then builds the service it started,
 * so a test can replay the pushes the backend recorded for a user's id. started, row and shows are
 * lookups that the tests poll with await. The routing test calls the listener service directly and
 * reads the screen code it leaves in the service_status preferences.
 */
package com.meltania.carrygoapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import fragments.CompletedRidesFragment;
import fragments.GeneratePDFFragment;
import fragments.MapFragment;
import fragments.NewOrdersForVehicleFragment;
import notifications.MyGcmListenerService;
import notifications.MySendService;
import notifications.RegistrationIntentService;
import services.DistanceCalculationService;

import static com.meltania.carrygoapp.AppRun.*;
import static com.meltania.carrygoapp.UserJobsTest.drawer;
import static com.meltania.carrygoapp.UserJobsTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A vehicle owner's jobs: new orders from the push, the invoice and payment, the GPS distance, push registration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class VehicleJobsTest {
    @Before
    public void backend() {
        // Started before every test so that the accounts, orders and pushes below have a backend
        // to go to.
        BackendServer.start();
    }

    /** Lets the requests still running end before the next test. */
    @After
    public void quiet() {
        // Runs after every test, pass or fail, so that work one test leaves behind does not spill
        // into the next.
        settle();
    }

    /** The next started service of the class (others started meanwhile are passed over). */
    static Intent started(Class<?> service) {
        // Each poll takes one intent off the started-service queue, so intents for other services
        // are consumed and lost while it waits. An intent without a component never matches.
        Intent[] i = new Intent[1];
        await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && i[0].getComponent() != null && i[0].getComponent().getClassName().equals(service.getName()));
        return i[0];
    }

    /** The row of the list that shows the text, or -1. */
    static int row(ListView list, String text) {
        // Builds each row through the adapter and searches its view tree. With no adapter yet it
        // returns -1, so it can be polled before the list loads.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (shows(list.getAdapter().getView(i, null, list), text)) return i;
        return -1;
    }

    static boolean shows(View v, String text) {
        // A TextView matches only on its whole text. Containers are searched depth first, and
        // other views never match.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** GCM hands the push to the app: the receiver, then the service that the manifest names for it. */
    static void push(String message) {
        // The message goes in the "message" extra of a GCM receive intent, with the sender id from
        // resources. The receiver passes it on as a started service; that intent is awaited by its
        // action, then given to a freshly built MyGcmListenerService with one start command.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", RuntimeEnvironment.getApplication().getString(R.string.gcm_senderid)).putExtra("message", message);
        new GcmReceiver().onReceive(RuntimeEnvironment.getApplication(), gcm);
        Intent[] i = new Intent[1];
        await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && gcm.getAction().equals(i[0].getAction()));
        // The service is created and run by hand, because Robolectric only records the start.
        Robolectric.buildService(MyGcmListenerService.class, i[0]).create().startCommand(0, 1);
    }

    @Test
    public void newOrderPushOpensTheVehicleOwnersNewOrders() throws Exception {
        String[] v = account(1);
        FragmentActivity home = login(v[0], v[1], FragmentActivity.class);
        // The pushes the backend sent are keyed by the id that login stored, and the latest one is
        // replayed.
        String sId = home.getSharedPreferences("login", 0).getString("id", "");
        String oid = BackendRun.order(account(3), "0");
        List<String> sent = BackendServer.pushes(sId);
        push(sent.get(sent.size() - 1));
        FragmentActivity opened = next(FragmentActivity.class);
        assertTrue(shown(opened) instanceof NewOrdersForVehicleFragment);
        ListView list = (ListView) opened.findViewById(R.id.lv_viewpager_all);
        // The list loads the orders asynchronously, so the new order's row is awaited rather than
        // read at once.
        await(() -> row(list, "O ID: " + oid) >= 0);
    }

    // Packs a push text as the listener service's bundle, under the same "message" key that push
    // uses.
    static Bundle bundle(String message) {
        Bundle b = new Bundle();
        b.putString("message", message);
        return b;
    }

    // Builds a status push for order 9, with the given route status and order status.
    static String order(String route, String orderStatus) {
        return "{\"oder_id\":\"9\",\"status\":\"true\",\"route_status\":\"" + route + "\",\"order_status\":\"" + orderStatus + "\"}";
    }

    @Test
    public void pushesAreRoutedByUserTypeAndStatus() {
        // Each case sets the user type and clears service_status, then delivers the push. It
        // expects the screen code stored under "service", and an activity with a service_msg extra
        // started exactly when a code is expected. For example, a type 3 user's route 5 push
        // stores "5", while a type 1 user's route 2 push stores and opens nothing.
        String[][] cases = {   // user type, push, the screen it asks FragmentActivity for (null: none)
                {"1", order("1", "1"), "01"}, {"1", order("6", "3"), "6"}, {"1", order("2", "2"), null},
                {"3", order("2", "2"), "2"}, {"3", order("3", "2"), "3"}, {"3", order("4", "2"), "4"},
                {"3", order("5", "2"), "5"}, {"3", order("7", "2"), "7"}, {"3", order("1", "1"), null},
                {"3", "{\"oder_id\":\"9\",\"status\":\"false\"}", "false"},
                {"2", "{\"status\":\"popup\",\"popup_message\":\"Hi\"}", "popup"},
                {"2", "{\"status\":\"payment\",\"payment_message\":\"Paid\"}", "payment"},
                {"2", "{\"status\":\"true\",\"payment_message\":\"Pay\",\"grand_total\":\"120.00\"}", "do_payment"},
                {"1", "{\"status\":\"update\",\"apkname\":\"a.apk\",\"filesize\":\"10\"}", "apk"}};
        Context app = RuntimeEnvironment.getApplication();
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        for (String[] c : cases) {
            app.getSharedPreferences("login", 0).edit().putBoolean("session", true).putString("user_type", c[0]).commit();
            // Cleared before each case so that a case expecting null cannot see the code left by
            // the one before.
            app.getSharedPreferences("service_status", 0).edit().clear().commit();
            service.onMessageReceived("sender", bundle(c[1]));
            assertEquals(c[1], c[2], app.getSharedPreferences("service_status", 0).getString("service", null));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(c[1], c[2] != null, opened != null && opened.hasExtra("service_msg"));
        }
        // an app that is not open gets a notification instead; no session, no handling
        app.getSharedPreferences("opened_or_not", 0).edit().putBoolean("app_boolean", false).commit();
        app.getSharedPreferences("login", 0).edit().putString("user_type", "3").commit();
        service.onMessageReceived("sender", bundle(order("2", "2")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        // With the session off, the push must store no code at all.
        app.getSharedPreferences("login", 0).edit().putBoolean("session", false).commit();
        app.getSharedPreferences("service_status", 0).edit().clear().commit();
        service.onMessageReceived("sender", bundle(order("3", "2")));
        assertNull(app.getSharedPreferences("service_status", 0).getString("service", null));
    }

    @Test
    public void driverBillsTheDeliveredOrderAndMarksItPaid() throws Exception {
        String[] v = account(1);
        FragmentActivity home = login(v[0], v[1], FragmentActivity.class);
        // The order is placed and delivered to this owner's id at the backend, so it appears among
        // the completed rides.
        String oid = BackendRun.order(account(3), "0");
        BackendRun.deliver(oid, home.getSharedPreferences("login", 0).getString("id", ""));
        drawer(home, 2);
        Fragment[] done = new Fragment[1];
        // Waits for the completed tab with its view created, since its ListView is read from that
        // view.
        await(() -> (done[0] = shown(home).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CompletedRidesFragment && f.getView() != null).findFirst().orElse(null)) != null);
        ListView list = (ListView) done[0].getView().findViewById(R.id.lv_viewpager_all);
        await(() -> row(list, "O ID: " + oid) >= 0);
        // Clicking the order's row must open the invoice screen, whose total fills in
        // asynchronously.
        shadowOf(list).performItemClick(row(list, "O ID: " + oid));
        idleFor(100);
        assertTrue(shown(home) instanceof GeneratePDFFragment);
        await(() -> !text(home, R.id.etRsTotal).isEmpty());

        // Without the payment checkbox ticked, the button only asks for confirmation.
        click(home, R.id.btnPDF);
        assertEquals("Please confirm that payment has been received", toast());
        // External storage is created because the invoice PDF is written there.
        Environment.getExternalStorageDirectory().mkdirs();
        ((CheckBox) home.findViewById(R.id.cbPayment)).setChecked(true);
        click(home, R.id.btnPDF);
        await(() -> shown(home) instanceof MapFragment);
        // The second click must write Invoice<oid>.pdf, starting with the PDF signature, and must
        // return to the map.
        byte[] pdf = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Invoice" + oid + ".pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4));
        JSONObject status = post(BackendRun.WS + "get_orderstatus.php", new JSONObject().put("order_id", oid));
        // The backend must record the order at route status 7, the paid step.
        assertEquals("7", status.getJSONArray("data").getJSONObject(0).getString("route_status"));
    }

    // Builds a GPS fix with 10 m accuracy. The main looper idles 5 s before the elapsed-time stamp
    // is taken, so successive fixes are at least that far apart on that clock.
    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        idleFor(5000);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    @Test
    public void distanceServiceAddsUpTheDriversMovesButNotTheJitter() throws Exception {
        String[] v = account(1);
        FragmentActivity home = login(v[0], v[1], FragmentActivity.class);
        ServiceController<DistanceCalculationService> gps =
                Robolectric.buildService(DistanceCalculationService.class, started(DistanceCalculationService.class)).create();
        SharedPreferences login = home.getSharedPreferences("login", 0);
        // The first fix sets saved_boolean, marking the start point.
        fix(12.9716, 77.5946);
        await(() -> login.getBoolean("saved_boolean", false));
        // 0.0001 degrees of latitude and of longitude is about 11 m and 11 m here, so about 15 m
        // in all. After more than 5.5 s of real time, this move must still add no distance.
        fix(12.9717, 77.5947);                       // 15 m: GPS jitter
        long tick = System.currentTimeMillis() + 5500;
        await(() -> System.currentTimeMillis() > tick);
        assertNull(login.getString("travelled_distance", null));
        // 0.0014 degrees of latitude is about 156 m. The stored distance is in kilometres, so
        // 0.156 within 0.005.
        fix(12.9730, 77.5946);                       // 156 m north
        await(() -> login.getString("travelled_distance", null) != null);
        assertEquals(0.156, Double.parseDouble(login.getString("travelled_distance", null)), 0.005);

        // Drawer item 11 followed by confirming its dialog must stop the distance service.
        drawer(home, 11);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        assertEquals(DistanceCalculationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The service built here was created by hand, so it is destroyed by hand.
        gps.destroy();
    }

    @Test
    public void loginRegistersTheDeviceForPushes() throws Exception {
        String[] c = account(3);
        FragmentActivity home = login(c[0], c[1], FragmentActivity.class);
        // Login is expected to start both services; each is built from its started intent and run
        // once. Registration is complete when the pushid flag in the login preferences turns true.
        Robolectric.buildService(MySendService.class, started(MySendService.class)).create().startCommand(0, 1);
        Robolectric.buildService(RegistrationIntentService.class, started(RegistrationIntentService.class)).create().startCommand(0, 1);
        await(() -> home.getSharedPreferences("login", 0).getBoolean("pushid", false));
    }
}
