package com.meltania.carrygoapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import extras.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens as the start does, against the backend replacement. */
public final class AppRun {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** What the user allows when the app asks. */
    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS"};

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Hands the screen an activity's result as the system does: the result, then the screen resumes. */
    public static void result(Activity screen, Intent request, int code, Intent data) {
        ActivityController<?> c = CONTROLLERS.get(screen);
        c.pause();
        shadowOf(screen).receiveResult(request, code, data);
        c.resume();
        idleFor(100);
    }

    private AppRun() {
    }

    /** Lets the main looper and the app's background tasks run until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's requests to the backend (on this machine) and their answers run for half a second. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** As await, with the clock moving on: the image loader hands on its results in timed batches. */
    public static void awaitImage(BooleanSupplier done) {
        await(() -> {
            idleFor(250);
            return done.getAsBoolean();
        });
    }

    /** Runs the looper's delayed work (handlers, timers) for the given milliseconds. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Waits for the next activity that the app starts, checks its class and runs it. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return run(expected, next[0]);
    }

    /** Runs a screen as the system does, the device's location (Bangalore) handed in once it has started. */
    public static <T extends Activity> T run(Class<T> screen, Intent intent) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).create().start();
        shadowOf(lm).simulateLocation(here);
        T activity = c.postCreate(null).resume().visible().get();
        CONTROLLERS.put(activity, c);
        return activity;
    }

    /** A vehicle owner (3 wheeler) online at the given place. */
    public static String[] vehicleOnline(double lat, double lng) throws Exception {
        String[] v = account(1);
        post("http://api.example/app/PROD_version2/webservice1.0/login_new.php", new JSONObject()
                .put("username", v[0]).put("password", v[1]).put("c_lat", lat).put("c_long", lng));
        return v;
    }

    /** An order of the customer (one drop, 3 wheeler) as the hire screens place it, taken by the vehicle; gives its id. */
    public static String orderAtBackend(String customerId, String vehicleId) throws Exception {
        String base = "http://delivery.example/app/PROD_version2/webservice1.0/";
        String cart = post(base + "addtocart.php", new JSONObject().put("c_id", customerId).put("city", "Bangalore")
                .put("vtype", "1").put("order_clat", "12.9716").put("order_clong", "77.5946").put("order_fadd", "MG Road")
                .put("order_dlat1", "12.99").put("order_dlong1", "77.62").put("order_tadd1", "Indiranagar")
                .put("goods_id1", "1").put("goods_name1", "Glass").put("goods_qty1", "2")).getString("cartid");
        String order = post(base + "hirenow_multidrop_new_tax.php", new JSONObject().put("cartid", cart)
                .put("payment_type", "0").put("status", "1").put("route_status", "1").put("city", "Bangalore")
                .put("msg_status", 0)).getString("order_id");
        if (vehicleId != null) post(base + "set_orderstatus.php", new JSONObject().put("order_id", order)
                .put("action", "2").put("s_id", vehicleId));
        return order;
    }

    /** The first view of the class under root, depth first. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** Searches a place from the toolbar of the home screen and chooses the first one found. */
    public static void placeSearch(Activity home, String name) {
        home.findViewById(R.id.place_autocomplete_fragment_et).performClick();
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity overlay = Robolectric.buildActivity(
                com.google.android.gms.location.places.ui.PlaceAutocompleteActivity.class, search).setup().get();
        android.widget.EditText query = find(overlay.getWindow().getDecorView(), android.widget.EditText.class);
        query.setText(name);
        query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView list = find(overlay.getWindow().getDecorView(), android.widget.ListView.class);
        await(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        shadowOf(home).receiveResult(search, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        idleFor(100);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(View v) {
        v.performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A fresh e-mail / phone pair for a new account. */
    public static String[] fresh() {
        int n = SEQ.incrementAndGet();
        return new String[]{"user" + n + "@mail.example", String.valueOf(9000000000L + n)};
    }

    /** Signs up and verifies an account of the user type directly at the backend; gives {email, password, phone, id}. */
    public static String[] account(int userType) throws Exception {
        BackendServer.start();
        String[] id = fresh();
        String script = new String[]{"signup_broker", "signup_vehicle", "signup_business", "signup_customer"}[userType];
        JSONObject p = new JSONObject().put("firstname", "Asha").put("lastname", "Rao").put("email", id[0])
                .put("phone", id[1]).put("password", "secret123").put("city", "Bangalore").put("state", "Karnataka")
                .put("pincode", "560001").put("address", "1 MG Road").put("c_lat", 12.9716).put("c_long", 77.5946)
                .put("user_type", userType).put("qrcode", jpeg());
        if (userType == 1) p.put("vtype", "1").put("vnum", "KA01AB1234").put("vmake", "Tata");
        if (userType == 2) p.put("business_name", "Rao Traders");
        String userId = post("http://signup.example/app/PROD_version2/webservice1.0/" + script + ".php", p).getString("id");
        post("http://api.example/app/PROD_version2/webservice1.0/verifyotp.php", new JSONObject()
                .put("email", id[0]).put("user_type", String.valueOf(userType)).put("otp", BackendServer.lastOtp(id[1])));
        return new String[]{id[0], "secret123", id[1], userId};
    }

    /** The app keeps screen state in static fields, which live as long as its process; Robolectric
     *  keeps them from one test to the next, where a device would start a new process. */
    public static void newProcess() {
        FragmentActivity.fragCheck = Constants.MAPFRAGMENT;
        FragmentActivity.checkPlaceFrag = false;
    }

    /** Logs in through the app's Login screen; gives the screen that it opens. */
    public static <T extends Activity> T login(String email, String password, Class<T> opens) {
        newProcess();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        return next(opens);
    }

    /** A small JPEG, base64, as the app uploads its images. */
    static String jpeg() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The text of a QR code, read from its pixels. */
    static String scan(int[] rgb, int width, int height) throws Exception {
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(width, height, rgb))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
    }

    public static org.json.JSONArray postArray(String url, JSONObject body) throws Exception {
        return new org.json.JSONArray(send(url, body));
    }

    public static JSONObject post(String url, JSONObject body) throws Exception {
        return new JSONObject(send(url, body));
    }

    private static String send(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
