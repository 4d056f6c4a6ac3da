/*
 * Gathers the app's shared keys and codes in one place: preference names, intent extra keys,
 * fragment identifiers, permission and request codes, timeouts and server endpoint addresses, plus
 * one helper that turns an input stream into a string. Other classes read the public static fields
 * directly, as TouchableWrapper does with DROP_LOCATION, so a string here must match whatever key
 * was used to store or look up the same data elsewhere. Most endpoint addresses are built by
 * appending a script name to one of two base addresses, so moving the server mostly means editing
 * those bases. Two timeout fields are not final and can be reassigned at runtime, which changes
 * them for every later reader.
 */
package extras;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Every member is static, so callers use Constants.NAME and never need an instance.
 */
public class Constants {

    public static final String VERSION_DATE = "16-06-2017";

//    Preference values
    public  static final String PREF_SESSION = "session";
    /**
     * Changing one of these string values, not just its field name, changes the key itself, so
     * anything already saved under the old string no longer matches.
     */
    public static final String PREF_SESSION_MAIN = "login";
    public static final String PREF_SESSION_ADMIN = "session_admin";
    public static final String PREF_SESSION_FIRST_TIME = "pref_session_first_time";
    public static final String PREF_CHECK_APP = "opened_or_not";
    public static final String PREF_CHECK_FOR_PUSH = "push";
    public static final String PREF_MESSAGE = "message";
    public static final String PREF_PDF = "pdf";
    public static final String PREF_SELECTED_USER_CUSTOMER = "selected_user_customers";
    public static final String PREF_SELECTED_USER_VEHICLE = "selected_user_vehicle";
    public static final String PREF_FOR_S_ID = "pref_s_id";
    public static final String PREF_FOR_PROFILE_UPDATE = "profile_update";
    public static final String PREF_FOR_LOGIN = "for_login";
    public static final String PREF_FIRST_TIME_FPR_VP = "pref_first_time_for_vp";
    public static final String PREF_WALLET = "wallet";
    public static final String LATEST_ROUTE_STATUS = "latest_route_status";
    /**
     * Holds the same string "latest_order_id" as PREF_LATEST_ORDER_ID further down, so the two
     * fields name one key and either reaches the same stored value.
     */
    public static final String LATEST_ORDER_ID = "latest_order_id";
    public static final String PREF_LOCATION = "current_location";
    public static final String PREF_USER_NAME = "user_name";
    /**
     * Distinct from USERTYPE below, whose value is "user_type_vehicle"; the two must not be
     * swapped.
     */
    public static final String PREF_USER_TYPE = "user_type";
    public static final String PREF_ID = "id";
    public static final String PREF_LAST_NAME = "last_name";
    public static final String PREF_MOB = "mob";
    public static final String PREF_VERIFICATION = "verification";
    /**
     * Same string "order_id" as ORDER_ID under the intent values, so a lookup with either field
     * finds the same entry.
     */
    public static final String PREF_ORDER_ID = "order_id";
    public static final String PREF_ORDER_DETAILS = "order_details";
    public static final String PREF_SAVED_ORDER_ID = "saved_order_id";
    public static final String PREF_ROUTE_STATUS = "pref_route_status";
    public static final String PREF_CURRENT_DROP_ADD = "pref_current_drop_loc";

    //    Fragment Constants
    public static final int DROP_LOCATION = 127;
    /**
     * Fragment identifiers cover 101 to 136 with each number used exactly once, declared out of
     * numeric order; a new one should take an unused number, because code that compares a
     * current-fragment value against these, as TouchableWrapper does, cannot tell two equal values
     * apart. The value 0 that TouchableWrapper also tests is not among them.
     */
    public static final int CHOOSE_LOCATION = 126;
    public static final int GOODS_DETAILS = 128;
    public static final int RATE_CARD_FRAG = 129;
    public static final int INFO_FRAG = 130;
    public static final int ABOUT_US_FRAG = 131;
    public static final int CONTACT_SUPPORT = 135;
    public static final int HELP = 136;
    public static final int MY_QR_CODE = 132;
    public static final int MY_WALLET = 133;
    public static final int WALLETRECHARGE = 134;
    public static final int MAPFRAGMENT = 101;
    public static final int MAPFRAGMENTRECREATE = 117;
    public static final int PROFILE = 102;
    public static final int CHANGEPASS = 103;
    public static final int OWNERDETAILS = 104;
    public static final int PAYMENTOPTION1 = 105;
    public static final int MYORDER = 106;
    public static final int ORDERDETAILS = 107;
    public static final int PLACEORDER = 108;
    public static final int ORDERCONFIRM = 109;
    public static final int PROFILEUPDATE = 110;
    public static final int ORDERDETAILSCUSTOMER = 111;
    public static final int ORDERPICKUP = 112;
    public static final int ORDERDROP = 113;
    public static final int ORDERCONFIRMED = 114;
    public static final int VEHICLEOWNER = 115;
    public static final int ORDERCOMPLETEVEHICLE = 116;
    public static final int QRDETAILS = 118;
    public static final int STARTROUTE = 119;
    public static final int ORDERACCEPTED = 120;
    public static final int PAYMENTOPTION_BUTTONS = 121;
    public static final int ORDERCANCELLED = 122;
    public static final int NEWORDERS = 123;
    public static final int GENERATEPDF = 124;
    public static final int ORDERDETAILS_CUS_COMPLETE = 125;

//    Intent Values
    public static final String F_ADD = "f_address";
    /**
     * Keys for values passed between screens; each string must match on the sending and receiving
     * side.
     */
    public static final String T_ADD = "t_address";
    public static final String SERVICE = "service";
    public static final String USERTYPE = "user_type_vehicle";
    public static final String CUSTOMER = "customer";
    public static final String POPUP_TOTAL = "popup_total";
    public static final String POPUP_MESSAGE = "popup_message";
    public static final String ROUTESTATUS = "route_status";
    /**
     * Repeats the "order_id" string of PREF_ORDER_ID.
     */
    public static final String ORDER_ID = "order_id";


//    Profile Updates

    public static final String PROFILE_UPDATE_BOOLEAN = "profile_boolean";
    public static final String LOGIN_BOOLEAN = "login_boolean";
    public static final String APP_BOOLEAN = "app_boolean";
    public static final String LATEST_BOOLEAN = "latest_boolean";
    public static final String PUSH_INT = "push_boolean";
    /**
     * Same string "login_id" as PREF_LOGIN_ID further down, so both fields address one key.
     */
    public static final String LOGIN_ID = "login_id";
    public static final String LOGIN_PASS = "login_password";
    public static final String VERI_TYPE = "veri_type";
    public static final String VERI_EMAIL = "veri_email";

//    Permissions

    public static final int PERMISSION_LOCATION = 21;
    /**
     * Permission request codes 21 to 26 are all different, so a result callback can tell which
     * request came back by comparing the code.
     */
    public static final int PERMISSION_CAMERA = 22;
    public static final int PERMISSION_CONTACTS = 23;
    public static final int PERMISSION_STORAGE = 24;
    public static final int PERMISSION_CALL = 25;
    public static final int PERMISSION_IMEI = 26;

    /**
     * Kept apart from the permission codes 21 to 26 and from 111, so one result handler can
     * separate an autocomplete result from a permission result by value alone.
     */
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

//    Intent Values

    public static final String SAVED_BOOLEAN = "saved_boolean";
    /**
     * Saved coordinates travel as a pair of keys; a reader needs both SAVED_LAT and SAVED_LNG to
     * rebuild a position.
     */
    public static final String SAVED_LAT = "saved_lat";
    public static final String SAVED_LNG = "saved_lng";

    public static final String CITY_LAT = "city_lat";
    public static final String CITY_LNG = "city_lng";

    /**
     * D_LAT and DIS_LAT are different strings, so values written under one cannot be read back
     * under the other.
     */
    public static final String D_LAT = "d_lat";
    public static final String D_LONG = "d_long";
    public static final String DIS_LAT = "dis_lat";
    public static final String DIS_LONG = "dis_long";

    /**
     * Service-related keys; SERVICE_DROP_COUNT, DROP_COUNT and DROP_COUNT_CUS are three separate
     * keys, not aliases.
     */
    public static final String SERVICE_BOOLEAN = "service_boolean";
    public static final String SERVICE_ORDER_ID = "service_order_id";
    public static final String SERVICE_ROUTE_STATUS = "service_route_status";
    public static final String SERVICE_DROP_COUNT = "service_drop_count";
    public static final String DROP_COUNT = "drop_count";
    public static final String DROP_COUNT_CUS = "drop_count_cus";
    public static final String TRAVELLED_DISTANCE = "travelled_distance";
    public static final String ORDER_DATETIME = "order_datetime";

//    Sign UP
    public static final String EMAIL = "email";
    /**
     * EMAIL and EMAIL_ID hold different strings and address different entries.
     */
    public static final String EMAIL_ID = "email_id";
    public static final String PHONE = "phone";

//    Timeouts
    public static final int METHOD_TIME_OUT = 20000;
    /**
     * Not final, unlike METHOD_TIME_OUT, so it is read at run time and any assignment elsewhere
     * changes the value for every later caller; READ_TIMEOUT behaves the same way.
     */
    public static int CONNECTION_TIMEOUT = 45000;
    public static int READ_TIMEOUT = 45000;
    public static final int REPEAT_TIME = 15;
    public static final int REPEAT_TIME_GOOGLE_API = 10;

//    Update URL and Domain

    public static final String url_domain = "http://freight-app.example/app/PROD_version2/webservice1.0/";
    /**
     * Only url_show_invoice is built from this base; every other endpoint below uses url_domain.
     */
    public static final String url_domain_pdf = "http://freight-app.example/app/PROD_version2/invoice/";
    /**
     * A complete literal rather than url_domain plus a name, so editing url_domain does not move
     * this address.
     */
    public static final String url_update_apk = "http://freight-app.example/app/PROD_version2/webservice1.0/apks/app_pinned.apk";

//    GET STATE, CITY and GOODS_TYPE
    public static final String url_states = url_domain + "states_list.php";
    /**
     * Each endpoint is url_domain plus a script name; because both parts are compile-time
     * constants, the joined string is itself a constant and the compiler copies it into every
     * class that uses it, so those classes must be recompiled after a change here.
     */
    public static final String url_cites = url_domain + "city.php";
    public static final String url_goods_type = url_domain + "goods_types.php";

    //    LOGIN and FORGOT PASSWORD
    public static final String url_login = url_domain + "login_new.php";
    public static final String url_forget_password = url_domain + "forgotpass.php";

//    OTP VERIFICATION
    public static final String url_otp = url_domain + "verifyotp.php";

//    APROVAL PROCESS
    public static final String url_approval = url_domain + "approve_newuser.php";

    //    SIGN UP
    public static final String url_signup_customer = url_domain + "signup_customer.php";
    public static final String url_signup_union = url_domain + "signup_broker.php";
    public static final String url_signup_vehicle = url_domain + "signup_vehicle.php";
    public static final String url_signup_business = url_domain + "signup_business.php";

//    Nearby services
    public static final String url_near_by_places = url_domain + "service_nearbynew.php";

//    Vehicle types
    public static final String url_price = url_domain + "list_vehicletype.php";

//    Route status and orders
    public static final String url_route_status = url_domain + "set_routestatus_multiple_pod_multidrop_test.php";
    /**
     * Immediate and later hiring use separate scripts, url_new_order and url_hire_later, so a
     * change to one order flow leaves the other untouched.
     */
    public static final String url_new_order = url_domain + "hirenow_multidrop_new_tax.php";
    public static final String url_agent_id = url_domain + "list_agentid.php";
    public static final String url_hire_later = url_domain + "hirelater_multidrop_new_tax.php";

//    My orders
    public static final String url_upcoming_vehicle = url_domain + "myorder_list.php";
    /**
     * Two similar names with different scripts: url_upcoming_vehicle and url_new_orders point to
     * separate endpoints.
     */
    public static final String url_new_orders = url_domain + "list_latestorder_new.php";

//    Order status
    public static final String url_driver_detail = url_domain + "get_orderstatus.php";
    public static final String url_order_status = url_domain + "set_orderstatus.php";

    //    Owner details
    public static final String url_owner_details = url_domain + "userprofile.php";

    //    Info and feedback
    public static final String url_info = url_domain + "info.php";
    public static final String url_info_list = url_domain + "info_list.php";
    public static final String url_feedback = url_domain + "user_feedback.php";

    //    Profile
    public static final String url_profile = url_domain + "myprofile_new.php";
    public static final String url_profile_update = url_domain + "update_myprofile.php";
    //    ORDER PRICE
    public static final String url_price_calculation = url_domain + "order_pricing_tax.php";
    /**
     * Two price endpoints exist; the customer estimate and the order pricing are fetched from
     * different scripts.
     */
    public static final String url_price_calculation_for_customer = url_domain + "estimated_price.php";

    //    ORDER LIST
    public static final String url_order_list = url_domain + "order_list.php";

    //    Order and payment cancellation
    public static final String url_order_cancel = url_domain + "cancel_order.php?order_id=4&msg=sdkjfb";
    public static final String url_payment_cancel = url_domain + "paymentfailPush.php";

    //    Check Version Code
    public static final String url_version_check = url_domain + "chk_version.php";

    //    Tracking and rides
    public static final String url_send_current_location = url_domain + "current_location.php";
    /**
     * All rides and completed rides are separate requests; neither list is derived from the other
     * here.
     */
    public static final String url_all_rides = url_domain + "list_myallorder_new.php";
    public static final String url_completed_rides = url_domain + "mycomplete_order_new.php";


    //    Dashboard
    public static final String url_latest_orders = url_domain + "dashboard.php";
    //    generate pdf
    public static final String url_generate_pdf = url_domain + "sendinvoicemail.php";
    /**
     * Built from url_domain, not url_domain_pdf, even though it sits beside the PDF endpoint.
     */
    public static final String url_pod = url_domain + "getpoddetails.php";

    //    get estimated distance
    public static final String url_estimated_distance = url_domain + "getdistance.php";

    //    Wallet
    public static final String url_insert_wallet = url_domain + "insertwallet.php";
    /**
     * Writing and reading the wallet use two scripts, url_insert_wallet and url_get_wallet.
     */
    public static final String url_get_wallet = url_domain + "getwallet.php";

//    Cart

    public static final String url_add_cart = url_domain + "addtocart.php";
    public static final String url_add_payment = url_domain + "change_payment_status.php";

//    Send Push

    public static final String url_push = url_domain + "push.php";

//    LOG OUT

    public  static final String url_logout = url_domain + "logout.php";

    /**
     * A different key from PREF_SESSION_FIRST_TIME and PREF_FIRST_TIME_FPR_VP, so each first-time
     * flag is tracked on its own.
     */
    public static final String PREF_FIRST_TIME = "pref_first_time";

//    Rate Card
    public static final String url_rate_card = url_domain + "ratecard.php";

//    Show Invoice

    public static final String url_show_invoice = url_domain_pdf + "myinvoice_upfront.php";

//    Reads the whole stream into one string, line breaks dropped
    public static String readStream(InputStream is) {
        // Declared before the try so the finally block can close it; it stays null if wrapping the
        // stream fails, which the null check below covers.
        BufferedReader reader = null;
        // Collects the lines in the order they are read.
        StringBuffer response = new StringBuffer();
        try {
            // InputStreamReader without a charset decodes with the platform default charset, so
            // bytes in another encoding can come out garbled.
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine returns each line without its terminator and null at end of stream; joining
            // them drops the breaks, so input "a\nb\n" yields "ab", and an empty stream yields "".
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            // A read error is only printed; the loop stops and the method still returns whatever
            // lines were appended before the failure instead of throwing.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                    // caller's stream, so the caller cannot read from is afterwards.
                    reader.close();
                } catch (IOException e) {
                    // A failure while closing is only printed and does not discard the collected
                    // text.
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

//    Location and rate values

    public static final String PREF_CITY = "city";
    /**
     * Rate-card values kept under separate keys; PREF_UP_TO_KM and PREF_UP_TO_MIN are different
     * entries despite similar names.
     */
    public static final String PREF_STATE = "state";
    public static final String PREF_UP_TO_KM = "up_to_km";
    public static final String PREF_WAITING_RS = "waiting_rs";
    public static final String PREF_MIN_CHARGES = "min_charges";
    public static final String PREF_MIN_WAITING_RS = "min_waiting_rs";
    public static final String PREF_RS_PER_KM = "rs_per_km";
    public static final String PREF_DIS = "pref_dis";
    public static final String PREF_RATE_DETAILS = "pref_rate_details";
    public static final String PREF_UP_TO_MIN = "u_to_min";

    /**
     * Invoice detail keys; each field has its own string, so all of them must be written before a
     * reader can build a full invoice from them.
     */
    public static final String PDF_S_ID = "pdf_s_id";
    public static final String PDF_O_ID = "pdf_o_id";
    public static final String PDF_DIS = "pdf_distance";
    public static final String PDF_NAME = "pdf_name";
    public static final String PDF_EMAIL = "pdf_mail";
    public static final String PDF_NUM = "pdf_num";
    public static final String PDF_F_ADD = "pdf_fadd";
    public static final String PDF_T_ADD = "pdf_tadd";
    public static final String PDF_DATE = "pdf_date";
    public static final String PDF_PAYMENT_TYPE = "pdf_payment_type";

    public static final String PREF_IMAGE = "image";

    /**
     * Repeats "login_id" from LOGIN_ID.
     */
    public static final String PREF_LOGIN_ID = "login_id";
    public static final String PREF_PUSHID = "pushid";
    public static final String PREF_SERVICE = "service_status";

    //    TWITTER
    public static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

    // Twitter oauth preference keys
    public static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    /**
     * Token and token secret are stored under two keys and are needed together.
     */
    public static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";

    /**
     * Differs from PERMISSION_LOCATION (21) though both concern location, so a handler checking
     * one code will not match a request made with the other.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 111;

    /**
     * DATE and ORDER_DATE are separate keys.
     */
    public static final String DATE = "date";
    public static final String ORDER_DATE = "order_date";

    public static final String PREF_FAST = "fast_app";

    public static final String PREF_V_TYPE = "vehicle_type";

    /**
     * Order fields each get their own key; the ORDER_ prefix keeps them apart from similar keys
     * above, for example ORDER_F_ADD is "order_fadd" while F_ADD is "f_address".
     */
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_V_TYPE = "order_vtype";
    public static final String ORDER_D_LAT = "order_dlat";
    public static final String ORDER_D_LONG = "order_dlong";
    public static final String ORDER_C_LAT = "order_clat";
    public static final String ORDER_C_LONG = "order_clong";
    public static final String ORDER_CITY = "order_city";
    public static final String ORDER_PIN_CODE = "order_pin_code";
    public static final String ORDER_F_ADD = "order_fadd";
    public static final String ORDER_T_ADD = "order_tadd";
    public static final String ORDER_C_ID = "order_cid";
    public static final String ORDER_WHEN = "order_when";
    public static final String ORDER_GOODS_ID = "goods_id";
    public static final String ORDER_GOODS_NAME = "goods_name";
    public static final String ORDER_GOODS_QNTY = "goods_qty";
    public static final String ORDER_PLACING_TIME = "order_placing_time";
    /**
     * Same string "now" as ORDER_TYPE_PREF below.
     */
    public static final String ORDER_NOW = "now";

//    Preference

    public static final String PREF_LATEST_ORDER_ID = "latest_order_id";
    /**
     * Equal to ORDER_NOW, so comparing an order type against either constant gives the same
     * result.
     */
    public static final String ORDER_TYPE_PREF = "now";
//   Drop Amount
public static final String ORDER_DROP_AMOUNT_CHEQUE = "drop_amount_cheque";
    /**
     * Cash and cheque amounts for a drop are kept under two separate keys.
     */
    public static final String ORDER_DROP_AMOUNT_CASH = "drop_amount_cash";
}
