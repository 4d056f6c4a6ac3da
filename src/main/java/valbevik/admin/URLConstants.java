/*
 * Builds the admin endpoint addresses by appending each script name to one shared domain.
 */
package valbevik.admin;

public class URLConstants {

    /**
     * The URLs below are built once, when the class is initialised, so changing domain later does
     * not update them.
     */
    public static String domain = "https://backend.example/Valbevik_apidevelopment1/admin/";
    public static String url_verify_users = domain + "list_unverifyusers.php";
    public static String url_all_users = domain + "list_verifyusers.php";
    public static String url_all_online_users = domain + "list_onlineusers.php";
    public static String url_orders = domain + "show_listorder.php";
    public static String url_user_profile = domain + "userprofile.php";
    public static String url_counts = domain + "dashboard.php";

}
