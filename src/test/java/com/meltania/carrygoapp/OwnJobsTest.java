/*
 * Robolectric tests of a signed-in user's own screens, each run against the backend replacement
 * started before it: the version prompt, update pushes, the profile QR image, scanning a QR and
 * paying a bill online. Each test sets up its state at the backend with the AppRun helpers
 * (account, post, login). It then drives the app through drawer items, replayed pushes and clicks,
 * and waits with await for a dialog, a toast or a started activity. dialogWith and scan are shared
 * steps. System properties set for one test are cleared in finally blocks so that they do not
 * carry into later tests.
 */
package com.meltania.carrygoapp;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import backend.BackendServer;
import fragments.MyQRCodeFragment;
import fragments.PaytmPaymentOptionFragment;
import fragments.QRDataFragment;

import static com.meltania.carrygoapp.AppRun.*;
import static com.meltania.carrygoapp.UserJobsTest.drawer;
import static com.meltania.carrygoapp.UserJobsTest.home;
import static com.meltania.carrygoapp.UserJobsTest.shown;
import static com.meltania.carrygoapp.VehicleJobsTest.push;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A user's own jobs: version check and self-update, my QR, scanning a QR, online payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class OwnJobsTest {

    @Before
    public void backend() {
        // Started before every test so that the accounts, orders and pushes a test creates have a
        // backend to go to.
        BackendServer.start();
    }

    /** Lets the requests still running end before the next test. */
    @After
    public void quiet() {
        // Runs after every test, pass or fail, so that work one test leaves behind does not spill
        // into the next.
        settle();
    }

    // Waits until the latest dialog is showing and holds a view with the id, then returns that
    // dialog. If a dialog without that view is the latest one, the wait goes on, so an earlier
    // prompt never satisfies it. A one-slot array carries the dialog out of the lambda, because a
    // lambda may only capture effectively final locals.
    static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        await(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    @Test
    public void versionCheckSendsAnOutdatedAppToTheStore() throws Exception {
        // With the backend's latest version set to 1.1, the home screen is expected to raise the
        // update prompt naming that version.
        System.setProperty("backend.latest.version", "1.1");
        try {
            FragmentActivity home = home(3);
            Dialog d = dialogWith(R.id.tvQue);
            assertEquals("A new version 1.1 is available. Please update.", ((TextView) d.findViewById(R.id.tvQue)).getText().toString());
            // Confirming the prompt must start a store page for the app's package, which is read
            // back from the data of the next started activity.
            d.findViewById(R.id.btnDone).performClick();
            assertEquals("market://details?id=com.meltania.carrygoapp", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            // Cleared even when an assertion fails, so later tests get the backend's default
            // version.
            System.clearProperty("backend.latest.version");
        }
    }

    @Test
    public void updatePushDownloadsTheReleaseButInstallsNoUnverifiedOne() throws Exception {
        // The release directory holds 3000 random bytes under the APK's name. Seed 7 makes the
        // bytes the same on every run. Because they are no signed package, the app must keep the
        // file but refuse to install it.
        File releases = Files.createTempDirectory("apks").toFile();
        byte[] apk = new byte[3000];
        new Random(7).nextBytes(apk);                // a release that the app's signer did not sign
        Files.write(new File(releases, "carrygo_1.1.apk").toPath(), apk);
        System.setProperty("backend.apks", releases.getPath());
        try {
            home(3);
            // External storage is created first because the download is written there and read
            // back below.
            Environment.getExternalStorageDirectory().mkdirs();
            // The filesize sent matches the byte count of the file, 3000, so the whole release is
            // expected to arrive.
            push(new JSONObject().put("status", "update").put("apkname", "carrygo_1.1.apk")
                    .put("filesize", String.valueOf(apk.length)).toString());
            FragmentActivity updating = next(FragmentActivity.class);
            await(() -> ShadowToast.showedToast("Error : the downloaded update could not be verified"));
            // The file must arrive byte for byte, yet the updating screen may start no installer
            // activity.
            assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "carrygo_1.1.apk").toPath()));
            assertNull(shadowOf(updating).getNextStartedActivity());
        } finally {
            System.clearProperty("backend.apks");
        }
    }

    @Test
    public void failedUpdateDownloadClosesItsProgress() throws Exception {
        home(3);
        // The backend has no release by this name, so the download fails.
        push(new JSONObject().put("status", "update").put("apkname", "carrygo_1.2.apk").put("filesize", "3000").toString());   // no such release
        next(FragmentActivity.class);
        await(() -> String.valueOf(toast()).startsWith("Error : "));
        // After the error toast, the progress dialog must be dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myQrShowsTheCodeOfTheProfile() throws Exception {
        String[] a = account(3);
        // The profile gets a QR image at the backend before login.
        post(BackendRun.WS + "update_myprofile.php", new JSONObject().put("id", a[3]).put("user_type", "3").put("qrcode", jpeg()));
        FragmentActivity home = login(a[0], a[1], FragmentActivity.class);
        // Drawer item 4 is expected to open the My QR screen.
        drawer(home, 4);
        assertTrue(shown(home) instanceof MyQRCodeFragment);
        // Polls in 250 ms idle steps until the progress bar is gone. The image must then be set,
        // and it must not come from the no-image placeholder, which would mean the load failed.
        await(() -> {
            idleFor(250);                            // Picasso hands its results on in batches after 200 ms
            return shown(home).getView().findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE;
        });
        assertNotNull(((ImageView) home.findViewById(R.id.imgQR)).getDrawable());
        assertNotEquals(R.drawable.no_image_found, shadowOf(((ImageView) home.findViewById(R.id.imgQR)).getDrawable()).getCreatedFromResId());
    }

    /** The scanner is shown a camera frame holding the text as a QR code; its answer returns to the home screen. */
    static void scan(FragmentActivity home, String text) throws Exception {
        // Drawer item 5 asks for a scan. The request intent is taken back from the shadow and used
        // to build the scanner activity, as the system would start it.
        drawer(home, 5);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, request).setup().get();
        // The camera is opened here only to read the preview size that the scanner is handed.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame in the camera's default NV21 form holds width*height luminance bytes
        // followed by half as many chroma bytes, hence the factor 3/2. A 640x480 preview, for
        // example, would take 460800 bytes. Filling every byte with 255 starts the picture white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The code is drawn square in the top-left corner, as large as the shorter side. Each dark
        // module sets its luminance byte to 0, and row y starts at y*width. The chroma bytes after
        // width*height are left untouched.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                if (qr.get(x, y)) frame[y * size.width + x] = 0;
        // A single frame must be enough: the scanner is expected to decode it and finish at once.
        scanner.onPreviewFrame(frame, camera);
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed to home as an activity result. Home is
        // then paused and resumed, as when it returns from the scanner, and the 100 ms idle runs
        // whatever that posts.
        shadowOf(home).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        home.onPause();
        home.onResume();
        idleFor(100);
    }

    @Test
    public void scannedQrShowsTheDetailsAndAddsTheContact() throws Exception {
        FragmentActivity home = home(3);
        // Text that is not profile JSON is expected to be shown as it is, in a dialog.
        scan(home, "not a profile");
        assertEquals("not a profile", ((TextView) dialogWith(R.id.tvQrData).findViewById(R.id.tvQrData)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A customer profile (type 3) whose name and phone are checked after the scan.
        JSONObject profile = new JSONObject().put("type", "3").put("email", "ravi@mail.example").put("first_name", "Ravi")
                .put("last_name", "Kumar").put("phone", "9876543210").put("address", "2 Brigade Road").put("city", "Bangalore")
                .put("state", "Karnataka").put("pin_code", "560025").put("dob", "1990-5-1");
        scan(home, profile.toString());
        assertTrue(shown(home) instanceof QRDataFragment);
        assertEquals("Ravi Kumar", text(home, R.id.etName));
        // The contact is checked through the content provider operations recorded for the contacts
        // authority, which must carry the name and the phone.
        click(home, R.id.btnAddToContact);
        assertEquals("Contact is successfully added", toast());
        List<?> ops = shadowOf(home.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertTrue(ops.toString().contains("Ravi Kumar") && ops.toString().contains("9876543210"));

        // The same profile turned into a vehicle owner's, with every vehicle field set to "1".
        profile.put("type", "1").put("v_owner_is_driver", "1");     // a vehicle owner's QR, keyed as SignUpScreen writes it
        for (String k : "vmake vnum vtype vvalid vcap varea vcovered vgoods_type vbusiness_area vbody_type v_year_manu v_chasis v_engine_no v_fc_validity v_insurance_company v_policy_no v_insurance_valid v_area_work v_owner_adhar_no".split(" ")) profile.put(k, "1");
        scan(home, profile.toString());
        // For the owner's QR the card view must be visible, and it must show the profile's phone.
        assertEquals(android.view.View.VISIBLE, shown(home).getView().findViewById(R.id.relQR).getVisibility());   // the card with Save to contacts, not the raw text
        assertEquals("9876543210", ((TextView) shown(home).getView().findViewById(R.id.etVehicleProfPh)).getText().toString());
    }

    @Test
    public void onlinePaymentOfTheBillShowsTheGatewaysAnswer() throws Exception {
        String[] c = account(3);
        FragmentActivity home = login(c[0], c[1], FragmentActivity.class);
        // Login stores the customer's id in the "login" preferences, and the pushes the backend
        // sent are looked up by that id.
        String cId = home.getSharedPreferences("login", 0).getString("id", "");
        // The order is placed, delivered with a fresh vehicle owner's account and then priced, so
        // that the last two pushes to the customer are the delivery and the bill.
        String oid = BackendRun.order(c, "1");
        BackendRun.deliver(oid, account(1)[3]);
        post(BackendRun.WS + "order_pricing_tax.php", new JSONObject().put("oid", oid));
        List<String> sent = BackendServer.pushes(cId);
        // Replayed in the order they were sent; each replay opens a FragmentActivity that the test
        // takes in turn.
        push(sent.get(sent.size() - 2));              // delivered
        next(FragmentActivity.class);
        push(sent.get(sent.size() - 1));              // the bill, to be paid
        FragmentActivity bill = next(FragmentActivity.class);
        // Confirming the bill's dialog must lead to the payment options for this order.
        dialogWith(R.id.tvQue).findViewById(R.id.btnDone).performClick();
        idleFor(100);
        assertTrue(shown(bill) instanceof PaytmPaymentOptionFragment);
        assertEquals(bill.getString(R.string.order_id) + " " + oid, text(bill, R.id.tvOrderId));
        // Paying must end on the gateway's answer screen, with status FAILED and the order id as
        // the merchant's reference.
        click(bill, R.id.btnPay);
        JMResponse answer = next(JMResponse.class);
        assertEquals("FAILED", text(answer, R.id.txtStatus));
        assertEquals(oid, text(answer, R.id.txtMerchantTxnRefNum));
    }
}
