// Stand-in for the admin scripts of the app's PHP web service: dashboard counts, approved, waiting and
// online user lists by user type, approval, and the order list by user type and period.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Order;
import backend.Store.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.result;
import static backend.BackendServer.store;

/**
 * Handles the admin scripts over the same shared store. The dashboard counts the orders created
 * since Store.periodStart(months) by route status. It also counts the online, verified type-1
 * users whose vtype has a rate, split into three groups: vtype 1, vtype 2, and vtype 3 or more.
 * The user lists match user_type as text: the waiting list takes verified users not yet approved,
 * and approve moves a verified user onto the approved lists. Those lists answer a status-false
 * result object instead of an empty array.
 */
class Admin {

    static void register(Map<String, Handler> r) {
        r.put("admin/dashboard.php", Admin::counts);
        r.put("admin/list_verifyusers.php", q -> users(q, false));
        r.put("admin/list_onlineusers.php", q -> users(q, true));
        r.put("admin/show_listorder.php", Admin::orders);
        r.put("admin/list_unverifyusers.php", Admin::unapproved);
        r.put("approve_newuser.php", Admin::approve);
    }

    /** Orders of the period by route status, and free/busy online vehicles: taxi (type 1), mini (2), truck (3-5). */
    static Object counts(Req q) throws JSONException {
        long from = Store.periodStart(q.i("months", 0));
        int[] byRoute = new int[9];
        int all = 0;
        for (Order o : store.orders.values()) {
            if (o.created < from) continue;
            all++;
            byRoute[o.route]++;
        }
        int[] free = new int[3], busy = new int[3];
        for (User v : store.users.values()) {
            if (v.type != 1 || !v.verified || !v.online || Store.rate(v.get("vtype")) == null) continue;
            int group = Math.min(Integer.parseInt(v.get("vtype")), 3) - 1;
            if (v.busy) busy[group]++;
            else free[group]++;
        }
        JSONObject o = new JSONObject().put("countallorder", String.valueOf(all))
                .put("countnew", String.valueOf(byRoute[1])).put("countaccepted", String.valueOf(byRoute[2]))
                .put("countstartroot", String.valueOf(byRoute[3])).put("countpickup", String.valueOf(byRoute[4]))
                .put("countcompleted", String.valueOf(byRoute[5])).put("countpayment", String.valueOf(byRoute[7]))
                .put("countfreetaxi", String.valueOf(free[0])).put("countfreemini", String.valueOf(free[1]))
                .put("countfreetruck", String.valueOf(free[2])).put("countbusytaxi", String.valueOf(busy[0]))
                .put("countbusymini", String.valueOf(busy[1])).put("countbusytruck", String.valueOf(busy[2]));
        return new JSONArray().put(o);
    }

    /** Users of user_type who verified their mobile and wait for the admin's approval; an object when there are none. */
    static Object unapproved(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        for (User u : store.users.values()) {
            if (u.type < 0 || !u.verified || u.approved || !String.valueOf(u.type).equals(q.s("user_type"))) continue;
            a.put(new JSONObject().put("id", u.id).put("firstname", u.get("firstname")).put("lastname", u.get("lastname"))
                    .put("phone", u.get("phone")).put("city", u.get("city")).put("dob", u.get("dob"))
                    .put("image", u.get("image")).put("Hlat", String.valueOf(u.homeLat)).put("Hlong", String.valueOf(u.homeLng)));
        }
        return a.length() == 0 ? result(false, "No users") : a;
    }

    static Object approve(Req q) throws JSONException {
        User u = store.users.get(q.s("id"));
        if (u == null || !u.verified) return result(false, "No such user");
        u.approved = true;
        return result(true, "User approved");
    }

    /** Approved users of user_type with home (all) or current (online) position; an object when there are none. */
    static Object users(Req q, boolean online) throws JSONException {
        JSONArray a = new JSONArray();
        for (User u : store.users.values()) {
            if (u.type < 0 || !u.approved || !String.valueOf(u.type).equals(q.s("user_type")) || (online && !u.online)) continue;
            JSONObject o = new JSONObject().put("id", u.id).put("firstname", u.get("firstname"))
                    .put("lastname", u.get("lastname")).put("phone", u.get("phone")).put("city", u.get("city"))
                    .put("dob", u.get("dob")).put("image", u.get("image")).put("Login Status", u.online ? "1" : "0");
            if (online) o.put("Clat", String.valueOf(u.lat)).put("Clong", String.valueOf(u.lng));
            else o.put("Hlat", String.valueOf(u.homeLat)).put("Hlong", String.valueOf(u.homeLng));
            a.put(o);
        }
        return a.length() == 0 ? result(false, "No users") : a;
    }

    /** Orders of the period: order_type "1" those a vehicle took, other types those placed by that user type. */
    static Object orders(Req q) throws JSONException {
        long from = Store.periodStart(q.i("months", 0));
        List<Order> list = new ArrayList<>(store.orders.values());
        Collections.reverse(list);
        JSONArray a = new JSONArray();
        for (Order o : list) {
            User c = store.users.get(o.cId), v = o.sId == null ? null : store.users.get(o.sId);
            boolean match = q.s("order_type").equals("1") ? v != null : String.valueOf(c.type).equals(q.s("order_type"));
            if (o.created < from || !match) continue;
            a.put(new JSONObject().put("order_id", o.id).put("date", o.date)
                    .put("Driver", v == null ? "" : v.get("firstname") + " " + v.get("lastname"))
                    .put("Vphone", v == null ? "" : v.get("phone"))
                    .put("Customer", c.get("firstname") + " " + c.get("lastname")).put("Cphone", c.get("phone")));
        }
        return a;
    }
}
