// Stand-in for the account scripts of the app's PHP web service: sign-up per user type with OTP
// verification, password reset, login and logout, profile read and update, push token
// registration, version check and the update's download, the state and city lists, and the uploaded
// images they refer to.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.City;
import backend.Store.Rate;
import backend.Store.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.result;
import static backend.BackendServer.store;

/**
 * Handles the account scripts: register puts one handler per script name into the route map, and
 * BackendServer.handle runs each handler while holding the lock on the shared store. Sign-up
 * stores an unverified User under the next counter id and keeps a random six-digit OTP in
 * store.lastOtp under the phone number. verifyOtp marks the account verified when that OTP
 * matches, and login answers only for a verified account whose password matches. A password reset
 * takes two calls: the first holds the new password and an OTP for fifteen minutes under the user
 * id, and the second applies it if the same password comes back in time. Profile fields come from
 * COMMON, from the BY_TYPE row of the user type and from IMAGES. Base64 images are kept in
 * store.files, and the uploads route serves them back by file name.
 */
class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long RESET_MS = 15 * 60 * 1000;

    /** Profile keys per user type, as sign-up sends them and myprofile_new returns them. */
    private static final String[] COMMON = {"firstname", "lastname", "password", "dob", "email", "phone", "address",
            "city", "state", "pincode", "date", "is_adult", "terms_accepted", "receive_email", "receive_msg"};
    private static final String[][] BY_TYPE = {
            {"union_agentid", "union_area", "union_regid", "union_name", "union_pan", "union_bank", "union_ac_no",
                    "union_ifsc", "union_remarks"},
            {"vmake", "vnum", "vvalid", "vcapacity", "vcovered", "vtype", "reg_area", "business_area", "goods_type",
                    "agent_id", "vbody_type", "vyear_manufacture", "vchasis", "vengine_no", "vfc_validity",
                    "vinsurance_company", "vpolicy_no", "vinsurance_valid", "varea_work", "vowner_adhar_no",
                    "d_name", "d_adhar_no", "d_add", "d_license_no", "d_lic_valid", "d_badge_no"},
            {"area_intrested", "business_regid", "business_intrested", "business_name", "business_remarks"},
            {}};
    private static final String[] IMAGES = {"id_proff1", "id_proff2", "id_proff3", "id_proff4", "qrcode"};

    static void register(Map<String, Handler> r) {
        r.put("signup_broker.php", q -> signup(q, 0));
        r.put("signup_vehicle.php", q -> signup(q, 1));
        r.put("signup_business.php", q -> signup(q, 2));
        r.put("signup_customer.php", q -> signup(q, 3));
        r.put("verifyotp.php", Accounts::verifyOtp);
        r.put("forgotpass.php", Accounts::forgotPass);
        r.put("login_new.php", Accounts::login);
        r.put("logout.php", Accounts::logout);
        r.put("myprofile_new.php", Accounts::profile);
        r.put("update_myprofile.php", Accounts::updateProfile);
        r.put("push.php", Accounts::registerPush);
        r.put("chk_version.php", Accounts::checkVersion);
        r.put("apks", Accounts::apk);
        r.put("states_list.php", Accounts::states);
        r.put("city.php", Accounts::cities);
        r.put("getwallet.php", q -> wallet(q, 0));
        r.put("insertwallet.php", q -> wallet(q, q.d("amount")));
        r.put("uploads", q -> store.files.get(q.path.substring(q.path.lastIndexOf('/') + 1)));
    }

    static String otp(String mobile) {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        store.lastOtp.put(mobile, otp);
        return otp;
    }

    /** Keeps a base64 JPEG as an uploaded file and gives its URL ("" when there is none). */
    static String saveImage(String base64, String name) {
        if (base64 == null || base64.isEmpty()) return "";
        try {
            store.files.put(name + ".jpg", Base64.getMimeDecoder().decode(base64));
            return "http://backend.example/uploads/" + name + ".jpg";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static void copyFields(Req q, User u) {
        for (String k : COMMON) if (q.p.has(k)) u.f.put(k, q.s(k));
        if (u.type >= 0) for (String k : BY_TYPE[u.type]) if (q.p.has(k)) u.f.put(k, q.s(k));
        if (q.p.has("vowner_is_driver")) u.f.put("vowner_is_driver", q.s("vowner_is_driver"));
        if (q.p.has("vownwe_is_driver")) u.f.put("vowner_is_driver", q.s("vownwe_is_driver"));
        for (String k : IMAGES) {
            if (q.p.has(k)) u.f.put(k, saveImage(q.s(k), k + "_" + u.id + "_" + System.nanoTime()));
        }
    }

    static Object signup(Req q, int type) throws JSONException {
        String email = q.s("email"), phone = q.s("phone");
        if (email.isEmpty() || phone.isEmpty() || q.s("password").isEmpty()) {
            return result(false, "Email, phone and password are required");
        }
        User byEmail = store.byEmail(email), byPhone = store.byPhone(phone);
        if (byEmail != null && byEmail.verified) return result(false, "Email already registered");
        if (byPhone != null && byPhone.verified) return result(false, "Phone already registered");
        if (byEmail != null) store.users.remove(byEmail.id);     // an unverified sign-up is replaced
        if (byPhone != null) store.users.remove(byPhone.id);
        User u = new User();
        u.id = String.valueOf(store.nextUser++);
        u.type = type;
        copyFields(q, u);
        if (u.get("vowner_is_driver").isEmpty() && type == 1) u.f.put("vowner_is_driver", "1");
        u.lat = q.d("c_lat");
        u.lng = q.d("c_long");
        u.homeLat = q.p.has("h_lat") ? q.d("h_lat") : u.lat;
        u.homeLng = q.p.has("h_long") ? q.d("h_long") : u.lng;
        City c = Store.city(u.get("city"));
        if (u.homeLat == 0 && u.homeLng == 0 && c != null) {
            u.homeLat = c.lat;
            u.homeLng = c.lng;
        }
        store.users.put(u.id, u);
        return result(true, "Sign Up Successful, OTP sent to " + phone).put("otp", otp(phone)).put("id", u.id);
    }

    static Object verifyOtp(Req q) throws JSONException {
        User u = store.byEmail(q.s("email"));
        if (u == null || (!q.s("user_type").isEmpty() && !q.s("user_type").equals(String.valueOf(u.type)))) {
            return result(false, "No such account");
        }
        if (!q.s("otp").equals(store.lastOtp.get(u.get("phone")))) return result(false, "Invalid OTP");
        u.verified = true;
        return result(true, "Account verified, please login");
    }

    /** verified "0": check the account, send an OTP, hold the new password; "1": apply it. */
    static Object forgotPass(Req q) throws JSONException {
        String email = q.s("username");
        User u = store.byEmail(email);
        if (u == null) u = store.byPhone(email);
        if (u == null) return result(false, "No account with " + email);
        String key = u.id;
        if (!q.s("verified").equals("1")) {
            if (q.s("password").length() < 8) return result(false, "Password must have 8 characters");
            String otp = otp(u.get("phone"));
            store.resets.put(key, new String[]{q.s("password"), otp, String.valueOf(System.currentTimeMillis() + RESET_MS)});
            return result(true, "OTP sent to your mobile").put("otp", otp);
        }
        String[] reset = store.resets.get(key);
        if (reset == null || !reset[0].equals(q.s("password")) || Long.parseLong(reset[2]) < System.currentTimeMillis()) {
            return result(false, "No password reset pending");
        }
        store.resets.remove(key);
        u.f.put("password", reset[0]);
        return result(true, "Password Updated");
    }

    /** username (email or phone) + password; answers the fields the app keeps in its "login" prefs. */
    static Object login(Req q) throws JSONException {
        String name = q.s("username").isEmpty() ? q.s("email") : q.s("username");
        String pass = q.p.has("password") ? q.s("password") : q.s("login_password");
        if (name.isEmpty()) name = q.s("login_id");
        User u = store.byEmail(name);
        if (u == null) u = store.byPhone(name);
        if (u == null || !u.get("password").equals(pass)) return result(false, "Invalid username or password");
        if (!u.verified) return result(false, "Please verify your mobile number first");
        u.online = true;
        if (q.p.has("c_lat") && q.p.has("c_long")) {
            u.lat = q.d("c_lat");
            u.lng = q.d("c_long");
        }
        City c = Store.city(u.get("city"));
        JSONObject o = result(true, "Welcome " + u.get("firstname"))
                .put("admin", u.type < 0 ? "1" : "0")
                .put("id", u.id).put("user_type", u.type < 0 ? "" : String.valueOf(u.type))
                .put("user_name", u.get("firstname")).put("last_name", u.get("lastname"))
                .put("email_id", u.get("email")).put("mob", u.get("phone")).put("image", u.get("id_proff1"))
                .put("city", u.get("city")).put("state", u.get("state"))
                .put("city_lat", String.valueOf(c == null ? 0 : c.lat)).put("city_lng", String.valueOf(c == null ? 0 : c.lng))
                .put("wallet", Store.money(u.wallet)).put("in_agreement", inAgreement(u))
                .put("vehicle_type", u.get("vtype"));
        Rate r = Store.rate(u.get("vtype"));
        if (u.type == 1 && r != null) {
            o.put("min_charges", String.valueOf(r.minBase)).put("up_to_km", String.valueOf(r.minKm))
                    .put("rs_per_km", String.valueOf(r.perKm)).put("waiting_rs", String.valueOf((int) (r.perMin * 30)))
                    .put("min_waiting_rs", String.valueOf(r.waitCharge)).put("u_to_min", String.valueOf(r.minWaitTime));
        }
        return o;
    }

    static String inAgreement(User u) {
        return u == null || u.get("in_agreement").isEmpty() ? "0" : u.get("in_agreement");
    }

    static Object logout(Req q) throws JSONException {
        User u = store.byEmail(q.s("username"));
        if (u == null) return result(false, "Not logged in");
        u.online = false;
        u.token = "";
        return result(true, "Logged out");
    }

    static Object profile(Req q) throws JSONException {
        User u = store.users.get(q.s("id"));
        if (u == null || u.type < 0) return result(false, "No such user");
        JSONObject o = new JSONObject();
        for (String k : COMMON) o.put(k, u.get(k));
        for (String k : BY_TYPE[u.type]) o.put(k, u.get(k));
        o.put("receive_email", u.get("receive_email").isEmpty() ? "1" : u.get("receive_email"));
        o.put("receive_msg", u.get("receive_msg").isEmpty() ? "1" : u.get("receive_msg"));
        o.put("vowner_is_driver", u.get("vowner_is_driver"));
        for (String k : IMAGES) o.put(k, u.get(k));
        return o.put("user_type", String.valueOf(u.type)).put("status", true);
    }

    static Object updateProfile(Req q) throws JSONException {
        User u = store.users.get(q.s("id"));
        if (u == null || u.type < 0) return result(false, "No such user");
        String email = q.s("email");
        User other = store.byEmail(email);
        if (other != null && other != u) return result(false, "Email already registered");
        other = store.byPhone(q.s("phone"));
        if (other != null && other != u) return result(false, "Phone already registered");
        copyFields(q, u);
        return result(true, "Profile updated");
    }

    /** Upserts the device token of user_id (or of the account with that email); a lone token is kept too. */
    static Object registerPush(Req q) throws JSONException {
        String token = q.s("token");
        if (token.isEmpty()) return result(false, "No token");
        User u = store.users.get(q.s("user_id"));
        if (u == null) u = store.byEmail(q.s("email"));
        for (User other : store.users.values()) {
            if (other != u && other.token.equals(token)) other.token = "";
        }
        if (u != null) {
            u.token = token;
            if (!q.s("imei").isEmpty()) u.imei = q.s("imei");
        }
        return result(true, "Registered");
    }

    /** A release of the app for its self-update, from the folder that -Dbackend.apks names; else not found. */
    static Object apk(Req q) throws Exception {
        String dir = System.getProperty("backend.apks");
        File f = dir == null ? null : new File(dir, q.path.substring(q.path.lastIndexOf('/') + 1));
        return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** status true means an update is available: the client's version or date is older than the latest. */
    static Object checkVersion(Req q) throws JSONException {
        // -Dbackend.latest.version: a newer release than the app's own, offered from then on.
        String latest = System.getProperty("backend.latest.version", Store.LATEST_VERSION);
        boolean older = compareVersion(q.s("version"), latest) < 0
                || dateKey(q.s("vdate")).compareTo(dateKey(Store.LATEST_VDATE)) < 0;
        JSONObject o = new JSONObject().put("status", older);
        return o.put("msg", older ? "A new version " + latest + " is available. Please update."
                : "You have the latest version");
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
            if (m != n) return Integer.compare(m, n);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** dd-MM-yyyy as yyyyMMdd, for comparing. */
    private static String dateKey(String d) {
        String[] p = d.split("-");
        return p.length == 3 ? p[2] + p[1] + p[0] : "";
    }

    static Object states(Req q) throws JSONException {
        Set<String> names = new LinkedHashSet<>();
        for (City c : Store.CITIES) names.add(c.state);
        JSONArray a = new JSONArray();
        for (String s : names) a.put(new JSONObject().put("city_state", s));
        return a;
    }

    static Object cities(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        for (City c : Store.CITIES) {
            if (!c.state.equalsIgnoreCase(q.s("city_state"))) continue;
            JSONArray zips = new JSONArray();
            for (String z : c.zips) zips.put(new JSONObject().put("zipcode", z));
            a.put(new JSONObject().put("city_name", c.name).put("city_id", c.id).put("zip", zips));
        }
        return a;
    }

    /** The wallet balance after adding amount (a recharge the payment gateway took; 0 only reads it). */
    static Object wallet(Req q, double amount) throws JSONException {
        User u = store.users.get(q.s("c_id"));
        if (u == null) return result(false, "No such user");
        if (amount < 0) return result(false, "Invalid amount");
        u.wallet += amount;
        return result(true, amount > 0 ? "Wallet recharged" : "Wallet balance").put("wallet", Store.money(u.wallet));
    }
}
