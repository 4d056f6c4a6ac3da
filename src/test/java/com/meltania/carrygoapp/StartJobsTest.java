/*
 * Drives the app's start-up screens in Robolectric against the local BackendServer, which each
 * test starts first and whose still-running requests settle() drains afterwards. Each test builds
 * an activity, acts on its views through the AppRun helpers and follows the activity the app
 * starts next, checking toasts, dialogs, started intents and the "login" shared preferences. The
 * sign-up tests share signUpForm, which fills a valid form, and verifyAndLogin, which enters the
 * OTP the backend recorded for the mobile and then logs in. smsPdu and pack7 build a raw SMS so
 * IncomingSms can be fed without a radio.
 */
package com.meltania.carrygoapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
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

import backend.BackendServer;
import services.IncomingSms;
import valbevik.admin.FragmentActivityAdmin;

import static com.meltania.carrygoapp.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs along the start: splash routing, intro, login, sign-up with OTP, SMS OTP, forgot password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealSpinner.class, DeviceGeocoder.class})
public class StartJobsTest {

    @Before
    public void backend() {
        // start() returns at once when the listeners already run, so calling it before every test
        // is cheap; its static store is not reset, so data from earlier tests stays.
        BackendServer.start();
    }

    /** Lets the requests still running end before the next test. */
    @After
    public void quiet() {
        settle();
    }

    private static SharedPreferences prefs(String name) {
        // Reads the application's private preferences by name; the tests look in "login" for the
        // session flags and account fields the app stores there.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunShowsTheIntroThenTheLogin() {
        Robolectric.buildActivity(SessionCheckActivity.class).setup();
        // Advances time so the splash screen can move on to the first-run intro.
        idleFor(2000);
        IntroVideoActivity video = next(IntroVideoActivity.class);
        idleFor(3000);
        IntroViewPager pager = next(IntroViewPager.class);
        // The pager's start button leads back to the video screen, which after another 3000 ms
        // goes on to Login.
        click(pager, R.id.btnStart);
        next(IntroVideoActivity.class);
        idleFor(3000);
        next(Login.class);
        // the next start goes straight to the login
        Robolectric.buildActivity(SessionCheckActivity.class).setup();
        idleFor(2000);
        next(Login.class);
    }

    @Test
    public void splashRoutesOnTheStoredSession() {
        // With only session_admin set, the splash routes to the admin home.
        prefs("login").edit().putBoolean("session_admin", true).commit();
        Robolectric.buildActivity(SessionCheckActivity.class).setup();
        idleFor(2000);
        assertEquals(FragmentActivityAdmin.class.getName(), nextIntent().getComponent().getClassName());
        // session_admin is still true here, so routing to FragmentActivity shows that "session"
        // wins when both flags are set.
        prefs("login").edit().putBoolean("session", true).commit();
        Robolectric.buildActivity(SessionCheckActivity.class).setup();
        idleFor(2000);
        assertEquals(FragmentActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void loginOpensTheHomeOfTheAccount() throws Exception {
        // Used below as email, password and mobile, in that order.
        String[] a = account(3);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etEmail, a[0]);
        type(login, R.id.etPassword, "short");
        click(login, R.id.btnLogin);
        // Five characters fail the eight-character check on the device, so the toast is there at
        // once with no request made.
        assertEquals("Minimum 8 characters required in password", toast());
        type(login, R.id.etPassword, "wrongpass1");
        click(login, R.id.btnLogin);
        // A well-formed but wrong password does reach the backend, so the test waits for the
        // failure dialog to appear.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvFailed) != null);
        assertEquals("Invalid username or password",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFailed)).getText().toString());

        login(a[0], a[1], FragmentActivity.class);
        SharedPreferences p = prefs("login");
        assertTrue(p.getBoolean("session", false));
        // The user type is stored as a string, "3" for a customer account.
        assertEquals("3", p.getString("user_type", ""));
        assertEquals(a[2], p.getString("mob", ""));
    }

    /** Fills the sign-up form of a customer (rbKannada) or a business (rbEnglish). */
    private static SignUpScreen signUpForm(String[] id, boolean business) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tvSignUp);
        SignUpScreen s = next(SignUpScreen.class);
        // Waits until the city spinner has at least one entry before touching the form.
        await(() -> ((Spinner) s.findViewById(R.id.etCity)).getCount() > 0);
        click(s, business ? R.id.rbEnglish : R.id.rbKannada);
        // Gives the looper time to handle the type choice before the fields are typed.
        idleFor(100);
        type(s, R.id.etFirstName, "Ravi");
        type(s, R.id.etLastName, "Kumar");
        type(s, R.id.etEmail, id[0]);
        type(s, R.id.etPh, id[1]);
        type(s, R.id.etPassword, "secret123");
        type(s, R.id.etPasswordConfirm, "secret123");
        type(s, R.id.etAdd, "2 Brigade Road");
        type(s, R.id.etDate, "1990-05-01");
        type(s, R.id.etPincode, "560025");
        // Only the business form gets a business name.
        if (business) type(s, R.id.etBusinessName, "Kumar Stores");
        ((CheckBox) s.findViewById(R.id.cbAccept)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.cbAdult)).setChecked(true);
        // The form is returned filled but not sent; callers press btnSignUp themselves, sometimes
        // after spoiling one field first.
        return s;
    }

    private static void verifyAndLogin(String[] id, int userType) {
        SignUpVerification v = next(SignUpVerification.class);
        // The OTP is read from the backend by mobile number, as no SMS is actually sent.
        type(v, R.id.etVeri, BackendServer.lastOtp(id[1]));
        click(v, R.id.btnVerify);
        next(Login.class);
        assertEquals("Account verified, please login", toast());
        login(id[0], "secret123", FragmentActivity.class);
        // The stored user type tells which form was used: 3 for a customer, 2 for a business.
        assertEquals(String.valueOf(userType), prefs("login").getString("user_type", ""));
    }

    @Test
    public void customerSignsUpWithTheSmsOtp() {
        String[] id = fresh();
        SignUpScreen s = signUpForm(id, false);
        // Blanking a single field is enough to hit the empty-field check; it is restored before
        // the real submit.
        type(s, R.id.etFirstName, "");
        click(s, R.id.btnSignUp);
        assertEquals("Please fill all fields", toast());
        type(s, R.id.etFirstName, "Ravi");
        click(s, R.id.btnSignUp);
        verifyAndLogin(id, 3);
    }

    @Test
    public void businessSignsUpWithTheSmsOtp() {
        String[] id = fresh();
        SignUpScreen s = signUpForm(id, true);
        // A five-digit number is rejected on the device before any request.
        type(s, R.id.etPh, "98765");
        click(s, R.id.btnSignUp);
        assertEquals("Please enter proper mobile no.", toast());
        type(s, R.id.etPh, id[1]);
        click(s, R.id.btnSignUp);
        verifyAndLogin(id, 2);
    }

    @Test
    public void signUpQrCodeLeavesOutThePassword() throws Exception {
        SignUpScreen s = signUpForm(fresh(), false);
        click(s, R.id.btnSignUp);
        next(SignUpVerification.class);
        // The activity keeps the QR bitmap it drew in bitmap_QR; its pixels are copied row by row
        // (stride w) into one ARGB array for scan.
        int w = s.bitmap_QR.getWidth(), h = s.bitmap_QR.getHeight();
        int[] rgb = new int[w * h];
        s.bitmap_QR.getPixels(rgb, 0, w, 0, 0, w, h);
        org.json.JSONObject qr = new org.json.JSONObject(scan(rgb, w, h));
        assertEquals("Ravi", qr.getString("first_name"));
        assertFalse(qr.has("password"));
    }

    @Test
    public void otpSmsFillsTheVerificationCode() {
        // The activity is opened with the same code the SMS will carry, so the receiver's text can
        // be matched against it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SignUpVerification.class).putExtra("otp", "482913");
        SignUpVerification v = Robolectric.buildActivity(SignUpVerification.class, i).setup().get();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("OTPSND", "Your code is 482913")});
        // onReceive is called directly with the activity as context, so no broadcast has to be
        // delivered.
        new IncomingSms().onReceive(v, sms);
        assertEquals("482913", ((TextView) v.findViewById(R.id.etVeri)).getText().toString());
        // Once the code is filled in, the progress overlay relPB is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.relPB).getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtp() throws Exception {
        String[] a = account(3);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etEmail, a[0]);
        click(login, R.id.tvForgotPassword);
        ForgotPassword f = next(ForgotPassword.class);
        type(f, R.id.etPass, "newsecret9");
        // The confirmation differs by one character to hit the mismatch check.
        type(f, R.id.etConfPass, "newsecret8");
        click(f, R.id.btnDone);
        assertEquals("Password not matched", toast());
        type(f, R.id.etConfPass, "newsecret9");
        click(f, R.id.btnDone);
        PasswordVerification v = next(PasswordVerification.class);
        // The reset OTP is keyed by the account's mobile, a[2].
        type(v, R.id.etVeri, BackendServer.lastOtp(a[2]));
        click(v, R.id.btnVerify);
        next(Login.class);
        // Only the new password is used, so a successful login proves the reset took effect.
        login(a[0], "newsecret9", FragmentActivity.class);
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    static byte[] smsPdu(String from, String text) {
        // Both the alphanumeric sender and the text are packed as GSM 7-bit septets.
        byte[] addr = pack7(from);
        byte[] body = pack7(text);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0);                                 // no SMSC
        out.write(0x04);                              // SMS-DELIVER
        // Rounds 7 bits per character up to whole semi-octets: "OTPSND" is 6 × 7 = 42 bits, and
        // (42 + 3) / 4 = 11.
        out.write((from.length() * 7 + 3) / 4);       // address length in semi-octets
        out.write(0xD0);                              // alphanumeric
        out.write(addr, 0, addr.length);
        out.write(0);                                 // PID
        out.write(0);                                 // DCS: GSM 7-bit
        // Seven fixed octets fill the service-centre timestamp field.
        out.write(new byte[]{0x62, 0x21, 0x41, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        // The user-data length counts septets, not bytes: "Your code is 482913" gives 19, while
        // its packed body is (133 + 7) / 8 = 17 bytes.
        out.write(text.length());
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] pack7(String s) {
        // ceil(7n / 8) bytes hold n septets; for 6 characters that is (42 + 7) / 8 = 6.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            // Keeps the low 7 bits of each character; pos is the septet's first bit in the packed
            // stream.
            int bits = s.charAt(i) & 0x7F, pos = i * 7;
            // The low part of the septet goes into byte pos / 8, shifted up to bit pos % 8.
            out[pos / 8] |= (byte) (bits << (pos % 8));
            // A septet spills into the next byte only when it starts past bit 1 (pos % 8 + 7 > 8);
            // for i = 2, pos = 14, so 2 bits land in byte 1 and bits >> 2 in byte 2. The bound
            // check keeps the write inside the array.
            if (pos % 8 > 1 && pos / 8 + 1 < out.length) out[pos / 8 + 1] |= (byte) (bits >> (8 - pos % 8));
        }
        return out;
    }
}
