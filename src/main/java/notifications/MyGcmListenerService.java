/*
 * Receives push messages, parses their JSON payload, records order and route state in several
 * SharedPreferences stores, and then either opens FragmentActivity with the raw message or posts a
 * system notification. onMessageReceived does nothing unless the login store holds session=true.
 * It then reads user_type: "1" selects the order_status handling, and every other value selects
 * the route_status handling. Payloads that lack the order fields fall into a second parse, which
 * handles update, popup, payment and pay-now messages. Each handled branch writes its prefs with
 * commit() before it launches or notifies, and createNotification picks its text from the
 * route_status field, so that field must be set before the call.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.meltania.carrygoapp.FragmentActivity;
import com.meltania.carrygoapp.R;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields carry state from onMessageReceived into createNotification. They keep their last
 * values between messages handled by the same service instance, so a field not reassigned for a
 * message still holds the previous message's value.
 */
public class MyGcmListenerService extends GcmListenerService {
/**
 * route_status is what createNotification switches on to choose the notification text. user_type
 * is the login store's value and is compared with "1" throughout both handlers.
 */
String route_status=null,user_type,order_id=null,status;
    /**
     * There is one handle per preferences file, all opened in MODE_PRIVATE. Each is reopened at
     * the start of every message, so none is null once onMessageReceived passes that point.
     */
    SharedPreferences prefService,prefPush,pref,prefCustomer,prefVehicle,prefLatest,prefApp,prefDrop;
    /**
     * This prefix is prepended to every log tag, so all of this service's output can be filtered
     * with one string.
     */
    String TAG="PUSH ";
    public static int service=0;
    /**
     * Static, so the last popup or payment text can be read from any class without an instance.
     * Each popup, payment or pay-now message overwrites it.
     */
    public static String popupMessage;
    SharedPreferences.Editor editor_fast;
    /**
     * Holds the name and size from the most recent update message. totalSize is parsed as an int
     * from the filesize string and then widened to long, so a size beyond the int range cannot be
     * stored.
     */
    public static String apkName;
    public static long totalSize;
    /**
     * drop_count holds the raw count string of a route status 4 message before it is parsed into
     * the drop store.
     */
    String order_status=null,drop_count;

    /**
     * Runs once per incoming message. The main try handles messages carrying oder_id and status,
     * plus route_status and order_status when status is "true". Any JSONException there, including
     * a missing key, hands the same message text to the second parse in the catch block, so one
     * payload can be read twice.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        String message = data.getString("message");
        Log.e(TAG+"ONMESSAGERECEIVED", "From: " + from);
        Log.e(TAG+"ONMESSAGERECEVICE", "Message: " + message);
        // The stores are opened on every message rather than once. Their file names are the ones
        // other classes must open to see the values written here.
        prefService=getSharedPreferences("service_status", Context.MODE_PRIVATE);
        prefPush=getSharedPreferences("push", Context.MODE_PRIVATE);
        pref=getSharedPreferences("login", Context.MODE_PRIVATE);
        prefCustomer=getSharedPreferences("selected_user_customers", Context.MODE_PRIVATE);
        prefVehicle=getSharedPreferences("selected_user_vehicle", Context.MODE_PRIVATE);
        prefLatest=getSharedPreferences("latest_order_id", Context.MODE_PRIVATE);
        prefApp=getSharedPreferences("opened_or_not",Context.MODE_PRIVATE);
        prefDrop=getSharedPreferences("pref_current_drop_loc",Context.MODE_PRIVATE);
        // Without an active session nothing else runs: no store is written and nothing is launched
        // or shown, whatever the payload.
        if (pref.getBoolean("session",false)) {
            Log.e(TAG+"USERTYPE", "" + pref.getString("user_type", ""));
            // The default is null. Every later equals call on user_type needs the login store to
            // hold a user_type whenever session is true.
            user_type = pref.getString("user_type", null);
            try {
                // From here to the end of the try, any missing key jumps to the second parse in
                // the catch, except count in route case 4, which has its own catch. For example, a
                // customer message
                // {"oder_id":"42","status":"true","route_status":"4","order_status":"2","count":"3"}
                // clears latest_boolean and stores key 100, order 42 and route 4. It matches no
                // order_status case, then takes route case 4 and stores a drop count of 3.
                JSONObject jsonObject = new JSONObject(message);
                order_id = jsonObject.getString("oder_id");
                status = jsonObject.getString("status");
                // Only the exact string "true" reads the two status fields. Any other value, such
                // as "false", takes the else branch and never looks them up.
                if (status.equals("true")) {
                    route_status = jsonObject.getString("route_status");
                    order_status = jsonObject.getString("order_status");
                    Log.e(TAG + "Order_status", "" + order_status);
                    Log.e(TAG + "Route Status", "" + route_status);
                }
                    else{
                    // Setting "999" in both fields makes the order_status switch do nothing and
                    // sends the route_status switch to its 999 case. For example, status "false"
                    // for a customer gives service "false" and the no-vehicle notification text.
                    // For user type "1" nothing is shown.
                    route_status="999";
                    order_status="999";
                    Log.e(TAG + "Order_status", "" + order_status);
                    Log.e(TAG + "Route Status", "" + route_status);
                }

                // latest_boolean is cleared on every parsed order message, before either switch
                // runs, whatever the status.
                SharedPreferences.Editor editLatest=prefLatest.edit();
                editLatest.putBoolean("latest_boolean",false);
                editLatest.commit();
                // The two stores use different types for "key": an int 100 on the customer side
                // and the string "100" on the vehicle side. Readers must call getInt and getString
                // to match, because a getter of the wrong type throws ClassCastException.
                if(!user_type.equals("1")) {
                    SharedPreferences.Editor edit = prefCustomer.edit();
                    edit.putInt("key", 100);
                    edit.commit();
                    Log.e(TAG+"CHECKING", "key is 100 for customer");
                }
                else{
                    SharedPreferences.Editor edit = prefVehicle.edit();
                    edit.putString("key","100");
                    edit.commit();
                    Log.e(TAG+"CHECKING", "key is 100 for vehicle");
                }
                // The order id and route status are stored for every parsed message, including the
                // "999" value, before the switches decide what else to do. Route cases below write
                // the same service_route_status again.
                SharedPreferences.Editor editor1 = prefService.edit();
                editor1.putString("service_order_id", order_id);
                editor1.putString("service_route_status",route_status);
                editor1.commit();
                SharedPreferences.Editor edit;

        // order_status only drives the user type "1" side: each case does nothing for other users.
        // Values with no case, such as "2", skip the switch, so those users get nothing from it
        // and rely on the route switch below.
        switch (order_status) {
            case "1":
                if(user_type.equals("1")) {
                    // service "01" marks a new order for the activity. service_boolean and
                    // fast_app are set to true alongside it, as they are in every branch that
                    // launches or notifies.
                    edit = prefService.edit();
                    edit.putString("service","01");
                    edit.putBoolean("service_boolean",true);
                    edit.commit();
                    editor_fast=pref.edit();
                    editor_fast.putBoolean("fast_app",true);
                    editor_fast.commit();
                    // app_boolean defaults to true, so if the opened_or_not store was never
                    // written the activity is launched instead of a notification being posted.
                    if(prefApp.getBoolean("app_boolean",true)) {
                        Log.e(TAG + "IF_SER_ACT", "CALLED");
                        Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                        i.putExtra("service_msg",message);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity,
                        // starts this activity. The raw JSON travels along as the service_msg
                        // extra so the activity can read the full payload.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                    else
                        createNotification(message);

                    // The default notification sound plays only in this case, whether the activity
                    // was launched or a notification posted. Any failure, such as getRingtone
                    // returning null, is printed and ignored, so the branch still logs and breaks.
                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        r.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG + "CHECKING", "order_status is 1...order placed...in service");
                }
                break;

            // Order status 3 is stored as service "6", not "3". Any notification posted here still
            // takes its text from route_status, not from this value.
            case "3":
                if(user_type.equals("1")) {
                    edit = prefService.edit();
                    edit.putString("service","6");
                    edit.putBoolean("service_boolean",true);
                    edit.commit();
                    editor_fast=pref.edit();
                    editor_fast.putBoolean("fast_app",true);
                    editor_fast.commit();
                    // This follows the same choice as case 1, but no sound is played directly;
                    // only a posted notification carries the default sound.
                    if(prefApp.getBoolean("app_boolean",true)) {
                        Log.e(TAG + "IF_SER_ACT", "CALLED");
                        Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                        i.putExtra("service_msg",message);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                    else
                    createNotification(message);

                    Log.e(TAG + "CHECKING", "route_status is 6...order cancelled...in service");
                }
                break;
            case "999":
            break;

            }

                // route_status drives every user type except "1": each case returns early for user
                // type "1". Values with no case, such as "1" or "6", do nothing here even though
                // createNotification has texts for them.
                switch (route_status) {
                    case "2":
                        // For example, a customer message with route_status "2" stores service
                        // "2". When the activity is not launched, it shows "Your Order Has Been
                        // Accepted".
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","2");
                            edit.putString("service_route_status",route_status);
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);
                            Log.e(TAG + "CHECKING", "route status is 2...order accepted");
                        }
                        break;
                    // Route status 3 stores service "3"; on the notification path the text is
                    // "Driver is on the way to pick you up".
                    case "3":
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","3");
                            edit.putString("service_route_status",route_status);
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);
                            Log.e(TAG + "CHECKING", "route status is 3...route started");
                        }
                        break;
                    // Besides the usual fields, case 4 records how many drops the order has in the
                    // pref_current_drop_loc store under drop_count_cus.
                    case "4":
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","4");
                            edit.putString("service_route_status",route_status);
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            SharedPreferences.Editor edit_drop=prefDrop.edit();
                            // A missing count is caught here, so it stores 0 instead of sending
                            // the whole message to the second parse. For example, count "3" stores
                            // 3 and no count stores 0.
                            try {
                                drop_count = jsonObject.getString("count");
                                edit_drop.putInt("drop_count_cus",Integer.parseInt(drop_count));
                                edit_drop.commit();
                                Log.e(TAG + "CHECKING_count", "count is " + drop_count);
                            }
                            catch (JSONException e){
                                edit_drop.putInt("drop_count_cus",0);
                                edit_drop.commit();
                            }

                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);
                            Log.e(TAG + "CHECKING", "route status is 4...picked up");
                        }
                        break;
                    // Route status 5 stores service "5" and shows "Order Completed" when notified.
                    case "5":
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","5");
                            edit.putString("service_route_status",route_status);
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            // Reaching route status 5 resets drop_count_cus to 0, so a later
                            // screen reading it sees no pending drops.
                            SharedPreferences.Editor edit_drop=prefDrop.edit();
                            edit_drop.putInt("drop_count_cus",0);
                            edit_drop.commit();
                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);
                            Log.e(TAG + "CHECKING", "route status is 5...dropped");
                        }
                        break;
                    // Route status 7 stores service "7"; its notification text is "Payment Done",
                    // the same as a payment message from the second parse.
                    case "7":
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","7");
                            edit.putString("service_route_status",route_status);
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);
                            Log.e(TAG + "CHECKING", "route status is 7...payment done");
                        }
                        break;
                    // This is where a status other than "true" ends up for non-"1" users. service
                    // becomes "false" instead of a route number, service_route_status keeps the
                    // "999" written above, and createNotification, seeing "999", shows the
                    // no-vehicle text.
                    case "999":
                        if(!user_type.equals("1")) {
                            edit = prefService.edit();
                            edit.putString("service","false");
                            edit.putBoolean("service_boolean",true);
                            edit.commit();
                            editor_fast=pref.edit();
                            editor_fast.putBoolean("fast_app",true);
                            editor_fast.commit();
                            if(prefApp.getBoolean("app_boolean",true)) {
                                Log.e(TAG + "IF_SER_ACT", "CALLED");
                                Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                                i.putExtra("service_msg",message);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                            else
                            createNotification(message);

                            Log.e(TAG + "CHECKING", "order_status is 1...order placed...in service");
                        }
                        break;

                }

                // After both switches, the static dialog_order_accepted held by FragmentActivity
                // is dismissed for non-"1" users if it exists. This runs for every parsed message,
                // whatever its status or route, but not for messages that reached the catch.
                if(!user_type.equals("1")){
                    if(FragmentActivity.dialog_order_accepted!=null)
                        FragmentActivity.dialog_order_accepted.dismiss();
                }

            } catch (JSONException e) {
                // Reached when any required key was missing. The message is parsed again and
                // matched on status alone, ignoring case, so a message whose status is none of the
                // four values below is only logged and changes nothing.
                e.printStackTrace();
                Log.e(TAG+"CHECKING","catch called"+e.getMessage());
                Log.e(TAG+"popup","catch block first");
                try {
                    JSONObject object=new JSONObject(message);
                    // Each branch calls getString("status") afresh. If status itself is absent,
                    // the first call throws and control goes straight to the inner catch.
                    if(object.getString("status").equalsIgnoreCase("update")){
                        Log.e(TAG+"popup","not called");
                        // apkname and filesize must both be present. filesize is a decimal string,
                        // so "2048" becomes totalSize 2048.
                        apkName=object.getString("apkname");
                        totalSize= Integer.parseInt(object.getString("filesize"));
                        SharedPreferences.Editor edit = prefService.edit();
                        edit.putString("service","apk");
                        edit.commit();
                        editor_fast=pref.edit();
                        editor_fast.putBoolean("fast_app",true);
                        editor_fast.commit();
                        Log.e(TAG + "IF_SER_ACT", "CALLED");
                        // Unlike the order handlers, this prefix logs CALLED before the launch
                        // decision, so it appears on both paths.
                        if(prefApp.getBoolean("app_boolean",true)) {
                            Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                            i.putExtra("service_msg",message);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        else {
                            // route_status is set to the branch name only on the notification
                            // path, because createNotification reads it to choose the text, here
                            // "Important Update Available". On the launch path the field keeps its
                            // previous value.
                            route_status="apk";
                            createNotification(message);
                        }
                    }
                    else if(object.getString("status").equalsIgnoreCase("popup")){
                        // A popup keeps its text both in the static popupMessage and in the
                        // service store under popup_message, with service "popup". Notified, it
                        // shows "New Message Arrived".
                        Log.e(TAG+"popup","called");
                        popupMessage=object.getString("popup_message");
                        SharedPreferences.Editor edit = prefService.edit();
                        edit.putString("service","popup");
                        edit.putString("popup_message",popupMessage);
                        edit.commit();
                        editor_fast=pref.edit();
                        editor_fast.putBoolean("fast_app",true);
                        editor_fast.commit();
                        Log.e(TAG+"POPUP","CALLED");
                        if(prefApp.getBoolean("app_boolean",true)) {
                            Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                            i.putExtra("service_msg",message);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                    }
                        else {
                            route_status="popup";
                            createNotification(message);
                        }
                    }
                    else if(object.getString("status").equalsIgnoreCase("payment")){
                        // A payment message reuses popupMessage and the popup_message key; only
                        // service "payment" tells it apart from a popup. Notified, it shows
                        // "Payment Done".
                        Log.e(TAG+"payment","called");
                        popupMessage=object.getString("payment_message");
                        SharedPreferences.Editor edit = prefService.edit();
                        edit.putString("service","payment");
                        edit.putString("popup_message",popupMessage);
                        edit.commit();
                        editor_fast=pref.edit();
                        editor_fast.putBoolean("fast_app",true);
                        editor_fast.commit();
                        Log.e(TAG+"payment","CALLED");
                        if(prefApp.getBoolean("app_boolean",true)) {
                            Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                            i.putExtra("service_msg",message);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                    }
                        else {
                            route_status="payment";
                            createNotification(message);
                        }
                    }
                    else if(object.getString("status").equalsIgnoreCase("true")){
                        // status "true" only reaches this branch when the first pass threw, for
                        // example when oder_id is absent or when route_status or order_status is
                        // missing. Such a message is treated as a pay-now request, with
                        // grand_total saved as popup_total. All getString calls come before
                        // commit, so a missing key here writes nothing.
                        popupMessage=object.getString("payment_message");
                        SharedPreferences.Editor edit = prefService.edit();
                        edit.putString("service","do_payment");
                        edit.putString("popup_message",popupMessage);
                        edit.putString("popup_total",object.getString("grand_total"));
                        edit.commit();
                        editor_fast=pref.edit();
                        editor_fast.putBoolean("fast_app",true);
                        editor_fast.commit();
                        Log.e(TAG+"payment","CALLED");
                        if(prefApp.getBoolean("app_boolean",true)) {
                            Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
                            i.putExtra("service_msg",message);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                    }
                        else {
                            route_status="do_payment";
                            createNotification(message);
                        }
                    }
                }
                catch (JSONException e1) {
                    // A second failure is logged and dropped; nothing is stored, launched or shown
                    // for that message.
                    e1.printStackTrace();
                    Log.e(TAG+"CHECKING",e1.toString());
                }
            }

        }

    }

    /**
     * Builds one notification whose text depends on route_status, and for "1" and "999" also on
     * user_type, then posts it. Tapping it opens FragmentActivity with no extras, so the activity
     * must rely on the stored prefs rather than service_msg.
     */
    public void createNotification(String message){
        /* Pending Intent to start Activity */
        Intent intent=new Intent(this,FragmentActivity.class);
        Log.e(TAG+"CreateNotification","Called");
        // Request code 0 and flags 0 give an equivalent PendingIntent for the same plain intent on
        // every call. The payload is not attached here, unlike the direct launch.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification noti=null;
        // Both branches map the same route_status values to the same texts, all with the app name
        // as title and the default notification sound. From API 18 up, build() is used; below
        // that, the older getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A notification exists only for the listed strings; any other route_status leaves
            // noti null.
            switch (route_status) {
                case "apk":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Important Update Available")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "popup":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("New Message Arrived")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "payment":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Payment Done")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "do_payment":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Pay for your order")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                // For "999" only non-"1" users get a notification; for user type "1" noti stays
                // null.
                case "999":
                    if (!user_type.equals("1")) {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("No Vehicle Available For Your Order")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .build();
                    }
                    break;
                // Route status "1" gives a different text per side: "New Order Received" for user
                // type "1" and "New Order Placed" for every other type.
                case "1":
                    if (user_type.equals("1")) {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("New Order Received")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .build();
                    }
                    else {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("New Order Placed")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .build();
                    }
                    break;
                case "2":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Your Order Has Been Accepted")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "3":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Driver is on the way to pick you up")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "4":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Way to your destination")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
                case "5":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Order Completed")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;

                case "6":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Order cancelled")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;

                case "7":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Payment Done")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .build();
                    break;
            }

        }
        else{
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This switch has the same cases and texts as the one above, so a text change must be
            // made in both places to stay consistent across API levels.
            switch (route_status) {
                case "apk":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Important Update Available")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "popup":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("New Message Arrived")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "payment":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Payment Done")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "do_payment":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Pay for your order")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "999":
                    if (!user_type.equals("1")) {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("No Vehicle Available For Your Order")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .getNotification();
                    }
                    break;
                case "1":
                    if (user_type.equals("1")) {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("New Order Received")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .getNotification();
                    }
                    else {
                        noti = new Notification.Builder(this)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText("New Order Placed")
                                .setSmallIcon(R.drawable.app_logo_icon)
                                .setContentIntent(pIntent)
                                .setSound(notificationSound)
                                .getNotification();
                    }
                    break;
                case "2":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Your Order Has Been Accepted")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "3":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Driver is on the way to pick you up")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "4":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Way to your destination")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "5":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Order Completed")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "6":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Order cancelled")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
                case "7":
                    noti = new Notification.Builder(this)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Payment Done")
                            .setSmallIcon(R.drawable.app_logo_icon)
                            .setContentIntent(pIntent)
                            .setSound(notificationSound)
                            .getNotification();
                    break;
            }

        }
        // noti is null when no case matched, or for user type "1" with "999". The flag write then
        // throws NullPointerException, which the empty catch absorbs, so nothing is posted.
        try {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_AUTO_CANCEL removes the notification from the tray when the user taps it.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 0 means each new notification replaces the previous one, so only the
            // latest status is visible at a time.
            notificationManager.notify(0, noti);
        }
        catch(NullPointerException e){

        }
    }

}
