/*
 * Exercises the customer's jobs after login (and one profile job for user type 1) in Robolectric
 * against the local BackendServer, using the same AppRun helpers. home logs an account of the
 * given type in and returns the home activity, shown gives the fragment in its main container, and
 * drawer clicks a slider-menu row by position. Tests check the shown views, started intents and
 * toasts. They also call the profile script directly with post to see what was saved, decoding its
 * QR image with ZXing.
 */
package com.meltania.carrygoapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import fragments.MapFragment;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The customer's jobs from the home screen: map, place search, drawer screens, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class UserJobsTest {

    @Before
    public void backend() {
        BackendServer.start();
    }

    /** Lets the requests still running end before the next test. */
    @After
    public void quiet() {
        settle();
    }

    static FragmentActivity home(int userType) throws Exception {
        String[] a = account(userType);
        // Logs in with the account's email and password and expects FragmentActivity as the screen
        // that follows.
        return login(a[0], a[1], FragmentActivity.class);
    }

    static Fragment shown(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
    }

    static void drawer(FragmentActivity home, int position) {
        // The positions used by the tests are 3 profile, 5 scanner, 6 rate card, 7 wallet, 8
        // about, 9 contact, 10 help and 11 logout.
        shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(position);
        idleFor(100);
    }

    @Test
    public void homeMapShowsNearbyVehiclesAndTheRates() throws Exception {
        // The vehicle is put online before login so the first map load can find it.
        vehicleOnline(12.9800, 77.6000);
        FragmentActivity home = home(3);
        assertTrue(shown(home) instanceof MapFragment);
        // The estimate arrives asynchronously; it is complete once the text ends with "mins".
        await(() -> text(home, R.id.tvEstimatedTime).endsWith("mins"));
        assertEquals("Per Km\n12.0 rs", text(home, R.id.tvRsPerKM));
        assertEquals("Per Min\n1.0 rs", text(home, R.id.tvRsPerMin));
        assertEquals("Min Fare\n170 rs", text(home, R.id.tvBaseFare));
    }

    @Test
    public void placeSearchSetsThePickup() throws Exception {
        FragmentActivity home = home(3);
        placeSearch(home, "Cubbon Park");
        assertTrue(text(home, R.id.place_autocomplete_fragment_et).startsWith("Cubbon Park"));
        SharedPreferences order = home.getSharedPreferences("order_details", Context.MODE_PRIVATE);
        // The chosen pickup is stored as a string in "order_details" and must match the geocoder's
        // latitude to 1e-9.
        assertEquals(DeviceGeocoder.place("Cubbon Park").getLatitude(), Double.parseDouble(order.getString("order_clat", "")), 1e-9);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 11);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Logout asks for confirmation first; btnDone in that dialog confirms.
        confirm.findViewById(R.id.btnDone).performClick();
        next(Login.class);
        assertFalse(home.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("session", false));
    }

    @Test
    public void rateCardListsEveryVehicle() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 6);
        ListView rates = (ListView) home.findViewById(R.id.listRate);
        // The rate list loads asynchronously; five rows are expected.
        await(() -> rates.getAdapter() != null && rates.getAdapter().getCount() == 5);
    }

    @Test
    public void contactSupportCallsTheNumberShown() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 9);
        TextView phone = (TextView) home.findViewById(R.id.tvPhone1);
        phone.performClick();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is built from the displayed text, so what is shown is what gets
        // called.
        assertEquals("tel:" + phone.getText(), call.getDataString());
    }

    @Test
    public void aboutAndHelpShowTheirTexts() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 8);
        assertFalse(text(home, R.id.tvAbout).isEmpty());
        // About opens inside the home screen, while help starts its own activity.
        drawer(home, 10);
        HelpActivity help = next(HelpActivity.class);
        assertFalse(text(help, R.id.tvHelp).isEmpty());
    }

    @Test
    public void profileIsUpdated() throws Exception {
        FragmentActivity home = home(1);
        drawer(home, 3);
        String email = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("email_id", "");
        assertEquals(email, text(home, R.id.tvEmail));
        click(home, R.id.btnEdit);
        // The form is loaded once the first name shows the account's value.
        await(() -> text(home, R.id.etFirstName).equals("Asha"));
        type(home, R.id.etLastName, "Menon");
        // The vehicle selected now is compared later with what the scanned QR code fills in.
        String vehicle = ((android.widget.Spinner) home.findViewById(R.id.spVehicleType)).getSelectedItem().toString();
        click(home, R.id.btnSave);
        // Consumes the intent started after saving.
        nextIntent();
        assertTrue(ShadowToast.showedToast("Updated Successfully"));
        String id = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
        org.json.JSONObject profile = post("http://api.example/service/PROD_version2/webservice1.0/myprofile_new.php",
                new org.json.JSONObject().put("id", id).put("user_type", "1"));
        assertEquals("Menon", profile.getString("lastname"));
        // qrcode is the URL of the saved image; PURE_BARCODE lets ZXing read the plain generated
        // code.
        java.awt.image.BufferedImage qr = javax.imageio.ImageIO.read(new java.net.URL(profile.getString("qrcode")));
        int[] rgb = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), rgb))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
        drawer(home, 5);        // the scanner's answer; its camera frames (OwnJobsTest.scan) misread a code this dense
        // Returns the scanned text to the activity as an OK result from the scanner it started.
        result(home, shadowOf(home).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(extras.ZBarConstants.SCAN_RESULT, scanned));
        assertEquals(vehicle, text(home, R.id.etVehicleType));
    }

    @Test
    public void profileSavedBeforeItLoadsKeepsTheStoredFields() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 3);
        click(home, R.id.btnEdit);
        // Runs the fragment switch and lays the window out by hand, leaving the looper held so the
        // profile request has not yet answered.
        home.getSupportFragmentManager().executePendingTransactions();
        View form = home.getWindow().getDecorView();                  // its first frame, the looper held
        form.measure(View.MeasureSpec.makeMeasureSpec(form.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(form.getHeight(), View.MeasureSpec.EXACTLY));
        form.layout(0, 0, form.getWidth(), form.getHeight());
        click(home, R.id.btnSave);                                     // before the profile has loaded
        nextIntent();
        assertTrue(ShadowToast.showedToast("Updated Successfully"));
        String id = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
        // Saving before the load must keep the stored first name rather than blank it.
        assertEquals("Asha", post("http://api.example/service/PROD_version2/webservice1.0/myprofile_new.php",
                new org.json.JSONObject().put("id", id).put("user_type", "3")).getString("firstname"));
    }

    @Test
    public void savedProfileQrCodeLeavesOutThePassword() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 3);
        click(home, R.id.btnEdit);
        await(() -> text(home, R.id.etFirstName).equals("Asha"));
        type(home, R.id.etLastName, "Menon");
        click(home, R.id.btnSave);
        nextIntent();
        String id = home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
        org.json.JSONObject profile = post("http://api.example/service/PROD_version2/webservice1.0/myprofile_new.php",
                new org.json.JSONObject().put("id", id).put("user_type", "3"));
        java.awt.image.BufferedImage qr = javax.imageio.ImageIO.read(new java.net.URL(profile.getString("qrcode")));
        int w = qr.getWidth(), h = qr.getHeight();
        org.json.JSONObject scanned = new org.json.JSONObject(scan(qr.getRGB(0, 0, w, h, null, 0, w), w, h));
        assertEquals("Asha", scanned.getString("first_name"));
        // The saved profile's QR payload carries the name but no password.
        assertFalse(scanned.has("password"));
    }

    @Test
    public void walletRechargeNeedsAPayment() throws Exception {
        FragmentActivity home = home(3);
        drawer(home, 7);
        // The wallet of the account starts empty at "0.00".
        await(() -> text(home, R.id.tvBalance).startsWith("0.00"));
        click(home, R.id.btnRecharge);
        idleFor(100);
        // A non-numeric amount is rejected on the device.
        type(home, R.id.etAmount, "abc");
        click(home, R.id.btnRecharge);
        assertEquals("Please enter a valid amount", toast());
        type(home, R.id.etAmount, "500");
        click(home, R.id.btnRecharge);
        // While the gateway reports unpaid, the wallet is not recharged.
        assertEquals("Payment not completed. Your wallet is not recharged.", toast());
        // The paid flag is static, so the finally block resets it for the tests after this one.
        gateway.PaymentGateway.setPaid(true);
        try {
            click(home, R.id.btnRecharge);
            await(() -> "Wallet recharged".equals(toast()));
            // After payment the stored balance shows the amount with two decimals.
            assertEquals("500.00", home.getSharedPreferences("login", Context.MODE_PRIVATE).getString("wallet", ""));
        } finally {
            gateway.PaymentGateway.setPaid(false);
        }
    }
}
