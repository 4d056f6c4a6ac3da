// Stand-in for the order scripts of the app's PHP web service: goods and vehicle types, rate card,
// nearby vehicles, distance/time/price, cart, hire now and hire later, order and route status
// changes with the pushes they would send, order lists per user and period, wallet payment, final
// bill, invoice, POD and e-permit data; and for the Google geocoding call, answered from the
// server's own place data.
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Req;
import backend.Store.Cart;
import backend.Store.City;
import backend.Store.Drop;
import backend.Store.Order;
import backend.Store.Rate;
import backend.Store.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.result;
import static backend.BackendServer.store;
import static backend.Store.money;

/**
 * Handles the order scripts. addToCart prices each leg from the previous point to the next drop,
 * adds tax and keeps a Cart. hire removes that cart from the store, turns it into an Order, and
 * pushes the order to each online, non-busy vehicle that serves its type, city and pickup. After
 * that the route status moves 1 (new), 2 (accepted), 3 (started), 4 (picked up), 5 (all drops
 * delivered), 7 (paid) and 8 (feedback), with 6 for a cancel. Each step through setRoute records
 * its time and pushes to the customer. finalBill fixes grandTotal once, and pay refuses an order
 * until that bill exists.
 */
class Orders {

    static void register(Map<String, Handler> r) {
        r.put("goods_types.php", Orders::goods);
        r.put("list_vehicletype.php", Orders::vehicleType);
        r.put("ratecard.php", Orders::rateCard);
        r.put("service_nearbynew.php", Orders::nearby);
        r.put("getdistance.php", Orders::distance);
        r.put("addtocart.php", Orders::addToCart);
        r.put("hirenow_multidrop_new_tax.php", q -> hire(q, true));
        r.put("hirelater_multidrop_new_tax.php", q -> hire(q, false));
        r.put("get_orderstatus.php", Orders::orderStatus);
        r.put("dashboard.php", Orders::dashboard);
        r.put("set_orderstatus.php", q -> setOrderStatus(q, q.s("action"), q.s("s_id")));
        r.put("set_routestatus_multiple_pod_multidrop_test.php", Orders::setRouteStatus);
        r.put("list_latestorder_new.php", Orders::newOrders);
        r.put("myorder_list.php", q -> list(q, 1, 2, 3, 4, 5));
        r.put("list_myallorder_new.php", q -> list(q, 1, 2, 3, 4, 5, 6, 7, 8));
        r.put("mycomplete_order_new.php", q -> list(q, 5, 7, 8));
        r.put("change_payment_status.php", Orders::pay);
        r.put("order_pricing_tax.php", Orders::finalBill);
        r.put("sendinvoicemail.php", Orders::mailInvoice);
        r.put("getpoddetails.php", Orders::pod);
        r.put("myinvoice_upfront.php", Orders::invoice);
        r.put("user_feedback.php", Orders::feedback);
        r.put("geocode", Orders::geocode);
    }

    static Object goods(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] g : Store.GOODS) a.put(new JSONObject().put("id", g[0]).put("type", g[1]));
        return a;
    }

    static Object vehicleType(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        Rate r = Store.rate(q.s("id"));
        if (r != null) {
            a.put(new JSONObject().put("id", r.id).put("type", r.type).put("min_charge", String.valueOf(r.minBase))
                    .put("up_to_km", String.valueOf(r.minKm)).put("rs_per_km", String.valueOf(r.perKm)));
        }
        return a;
    }

    static Object rateCard(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        for (Rate r : Store.RATES) {
            a.put(new JSONObject().put("id", r.id).put("type", r.type).put("vehicle", r.vehicle).put("size", r.size)
                    .put("capacity", r.capacity).put("max_capacity", r.capacity)
                    .put("min_basecharge", String.valueOf(r.minBase)).put("min_km", String.valueOf(r.minKm))
                    .put("price_perkm", String.valueOf(r.perKm)).put("price_permin", String.valueOf(r.perMin))
                    .put("wait_charge", String.valueOf(r.waitCharge)).put("min_waittime", String.valueOf(r.minWaitTime))
                    .put("beyond_waitcharge", String.valueOf(r.beyondWaitCharge)));
        }
        return a;
    }

    /** A vehicle (or agent) that may serve a pickup: verified, of the type and city, near it when placed. */
    static boolean serves(User v, int type, String vtype, String city, double lat, double lng) {
        if (v.type != type || !v.verified) return false;
        if (type == 1 && !v.get("vtype").equals(vtype)) return false;
        if (!Store.norm(v.get("city")).equals(Store.norm(city))) return false;
        return (v.lat == 0 && v.lng == 0) || Store.km(v.lat, v.lng, lat, lng) <= Store.NEARBY_KM;
    }

    static Object nearby(Req q) throws JSONException {
        User me = store.users.get(q.s("cid"));
        String vtype = q.s("vtype").isEmpty() ? "1" : q.s("vtype");
        int type = q.i("user_type", 1);
        double lat = q.d("c_lat"), lng = q.d("c_long");
        JSONArray vehicles = new JSONArray();
        double nearest = -1;
        for (User v : store.users.values()) {
            if (!v.online || v.busy || !serves(v, type, vtype, q.s("city"), lat, lng)) continue;
            double km = Store.km(v.lat, v.lng, lat, lng);
            if (nearest < 0 || km < nearest) nearest = km;
            vehicles.put(new JSONObject().put("id", v.id).put("firstname", v.get("firstname"))
                    .put("lat", String.valueOf(v.lat)).put("long", String.valueOf(v.lng))
                    .put("verified", v.approved ? "1" : "0").put("availablity", "0"));
        }
        boolean any = nearest >= 0;
        JSONObject o = new JSONObject().put("status", any).put("message", any ? "Vehicles available" : "No vehicles nearby")
                .put("in_agreement", Accounts.inAgreement(me)).put("avail", any ? "1" : "0");
        if (!any) return o;     // no vehicle near: the status and message, without the vehicle data
        return o.put("est_distance", String.format(Locale.ROOT, "%.2f", nearest))
                .put("est_time", Math.max(1, Store.minutes(nearest)) + " mins").put("vehicles", vehicles);
    }

    /** Price of one leg, on the distance as reported (0.1 km): the first from the minimum fare, each further drop per km. */
    static double legPrice(Rate r, double km, int count) {
        km = Math.round(km * 10) / 10.0;
        return count <= 1 ? r.fare(km) : km * r.perKm;
    }

    static Object distance(Req q) throws JSONException {
        double km = Store.km(q.d("slat"), q.d("slng"), q.d("dlat"), q.d("dlng"));
        JSONObject o = new JSONObject().put("status", true).put("distance", Store.kmText(km))
                .put("time", Store.minutes(km) + " mins");
        Rate r = Store.rate(q.s("vtype"));
        if (r != null) o.put("totalprice", money(legPrice(r, km, q.i("count", 1))));
        return o;
    }

    /**
     * The cart of the order review screen: c_id, vtype, pickup order_clat/order_clong/order_fadd,
     * drops order_dlatN/order_dlongN/order_taddN (N from 1) with goods_idN/goods_nameN/goods_qtyN and
     * drop_amount_cashN/drop_amount_chequeN, and for hire later order_date/order_time. Prices each leg.
     */
    static Object addToCart(Req q) throws JSONException {
        User u = store.users.get(q.s("c_id"));
        Rate r = Store.rate(q.s("vtype").isEmpty() ? q.s("order_vtype") : q.s("vtype"));
        if (u == null || r == null) return result(false, "Unknown customer or vehicle type");
        Cart c = new Cart();
        c.cId = u.id;
        c.vtype = r.id;
        c.fLat = q.d("order_clat");
        c.fLng = q.d("order_clong");
        c.fAddress = q.s("order_fadd");
        c.date = q.s("order_date");
        c.time = q.s("order_time");
        double lat = c.fLat, lng = c.fLng;
        for (int i = 1; q.p.has("order_dlat" + i); i++) {
            Drop d = new Drop();
            d.lat = q.d("order_dlat" + i);
            d.lng = q.d("order_dlong" + i);
            d.address = q.s("order_tadd" + i);
            d.goodsId = q.s("goods_id" + i);
            d.goods = q.s("goods_name" + i);
            d.qty = q.s("goods_qty" + i);
            d.cash = q.p.has("drop_amount_cash" + i) ? q.s("drop_amount_cash" + i) : "0";
            d.cheque = q.p.has("drop_amount_cheque" + i) ? q.s("drop_amount_cheque" + i) : "0";
            d.km = Store.km(lat, lng, d.lat, d.lng);
            d.price = legPrice(r, d.km, i);
            c.subtotal += d.price;
            c.drops.add(d);
            lat = d.lat;
            lng = d.lng;
        }
        if (c.drops.isEmpty()) return result(false, "No drop location");
        c.subtotal = Math.floor(c.subtotal * 100) / 100;
        c.tax = Math.floor(c.subtotal * Store.TAX * 100) / 100;
        c.total = c.subtotal + c.tax;
        c.id = String.valueOf(store.nextCart++);
        store.carts.put(c.id, c);
        double km = 0;
        for (Drop d : c.drops) km += d.km;
        return result(true, "Added to cart").put("cartid", c.id).put("subtotal", money(c.subtotal))
                .put("tax", money(c.tax)).put("total", money(c.total)).put("est_amount", money(c.total))
                .put("distance", Store.kmText(km));
    }

    static String pushText(Order o, String status) throws JSONException {
        JSONObject m = new JSONObject().put("oder_id", o.id).put("status", status);
        if (status.equals("true")) {
            m.put("route_status", String.valueOf(o.route)).put("order_status", String.valueOf(o.orderStatus));
            if (o.route == 4) m.put("count", String.valueOf(nextDrop(o)));
        }
        return m.toString();
    }

    static int nextDrop(Order o) {
        for (int i = 0; i < o.drops.size(); i++) if (!o.drops.get(i).delivered) return i + 1;
        return o.drops.size();
    }

    /** Turns the cart into an order and offers it to the vehicles that can serve it. */
    static Object hire(Req q, boolean now) throws JSONException {
        Cart c = store.carts.remove(q.s("cartid"));
        if (c == null) return result(false, "Cart not found");
        User u = store.users.get(c.cId);
        Order o = new Order();
        o.id = String.valueOf(store.nextOrder++);
        o.cId = c.cId;
        o.vtype = c.vtype;
        o.city = q.s("city").isEmpty() ? u.get("city") : q.s("city");
        o.now = now ? "1" : "0";
        o.date = Store.now();
        o.fDatetime = now || c.date.isEmpty() ? o.date : (c.date + " " + c.time).trim();
        o.fAddress = c.fAddress;
        o.fLat = c.fLat;
        o.fLng = c.fLng;
        o.paymentType = q.s("payment_type").equals("1") ? "1" : "0";
        o.msgStatus = q.s("msg_status");
        o.subtotal = c.subtotal;
        o.tax = c.tax;
        o.total = c.total;
        o.grandTotal = c.total;
        o.drops.addAll(c.drops);
        o.eSugama = "http://backend.example/uploads/esugama_" + o.id + ".jpg";     // 404 until the driver uploads it
        o.created = System.currentTimeMillis();
        o.times.put(1, o.created);
        store.orders.put(o.id, o);
        for (User v : store.users.values()) {
            if (v.online && !v.busy && serves(v, 1, o.vtype, o.city, o.fLat, o.fLng)) {
                o.offeredTo.add(v.id);
                store.push(v.id, pushText(o, "true"));
            }
        }
        if (o.offeredTo.isEmpty() && now) store.push(o.cId, pushText(o, "false"));
        return result(true, "Order placed").put("order_id", o.id);
    }

    static JSONObject orderItem(Order o) throws JSONException {
        User v = o.sId == null ? null : store.users.get(o.sId);
        return new JSONObject().put("order_id", o.id).put("route_status", String.valueOf(o.route))
                .put("v_type", o.vtype).put("s_name", v == null ? "" : v.get("firstname") + " " + v.get("lastname"))
                .put("Vphone", v == null ? "" : v.get("phone")).put("v_photo", v == null ? "" : v.get("id_proff1"))
                .put("ratings", v == null ? "0" : v.rating()).put("vnumber", v == null ? "" : v.get("vnum"))
                .put("vmake", v == null ? "" : v.get("vmake"))
                .put("s_lat", String.valueOf(v == null ? 0 : v.lat)).put("s_long", String.valueOf(v == null ? 0 : v.lng))
                .put("payment_type", o.paymentType).put("generate_total", o.generated ? "1" : "0")
                .put("grand_total", money(o.grandTotal)).put("f_address", o.fAddress);
    }

    static Object orderStatus(Req q) throws JSONException {
        Order o = store.orders.get(q.s("order_id"));
        JSONArray data = new JSONArray();
        if (o != null) data.put(orderItem(o));
        return new JSONObject().put("status", o != null).put("data", data)
                .put("payment_status", o != null && o.paid ? "1" : "0")
                .put("in_agreement", Accounts.inAgreement(o == null ? null : store.users.get(o.cId)));
    }

    static List<Order> ordersOf(String cId, String sId) {
        List<Order> out = new ArrayList<>();
        for (Order o : store.orders.values()) {
            if ((!cId.isEmpty() && (cId.equals(o.cId) || cId.equals(o.sId))) || (!sId.isEmpty() && sId.equals(o.sId))) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** The user's orders in progress (any route status but cancelled and closed), newest first. */
    static Object dashboard(Req q) throws JSONException {
        JSONArray a = new JSONArray().put(new JSONObject());
        for (Order o : ordersOf(q.s("c_id"), "")) {
            if (o.route == 6 || o.route == 8) continue;
            a.put(new JSONObject().put("order_id", o.id).put("status", "1").put("route_status", String.valueOf(o.route))
                    .put("date", o.date));
        }
        a.getJSONObject(0).put("count", String.valueOf(a.length() - 1));
        return a;
    }

    private static void setRoute(Order o, int route) throws JSONException {
        o.route = route;
        o.times.put(route, System.currentTimeMillis());
        store.push(o.cId, pushText(o, "true"));
    }

    /** action 2 with s_id: the vehicle accepts; action 3: cancelled or rejected, while route status is 1 to 3. */
    static Object setOrderStatus(Req q, String action, String sId) throws JSONException {
        Order o = store.orders.get(q.s("order_id"));
        if (o == null) return result(false, "No such order");
        if (action.equals("2")) {
            User v = store.users.get(sId);
            if (o.route != 1 || v == null || v.busy || !serves(v, 1, o.vtype, o.city, o.fLat, o.fLng)) {
                return result(false, "Order is no longer available");
            }
            o.sId = v.id;
            o.orderStatus = 2;
            v.busy = true;
            setRoute(o, 2);
            return result(true, "Order accepted").put("route_status", "2");
        }
        if (action.equals("3")) {
            if (o.route < 1 || o.route > 3) return result(false, "You cannot cancel order now");
            o.cancelled = true;
            o.msg = q.s("msg");
            o.orderStatus = 3;
            setRoute(o, 6);
            if (o.sId != null) {
                store.users.get(o.sId).busy = false;
                store.push(o.sId, pushText(o, "true"));
            }
            for (String v : o.offeredTo) if (!v.equals(o.sId)) store.push(v, pushText(o, "true"));
            return result(true, "Order Cancelled").put("route_status", "6");
        }
        return result(false, "Unknown action");
    }

    /**
     * The driver moves the order on: 2 accept, 3 route started, 4 picked up, 5 a drop delivered
     * (count = drop number, podimage = base64 photo; the order is delivered with its last drop),
     * 7 cash received (amount). eSugama (base64), travelled_km and waiting_time may come with any.
     */
    static Object setRouteStatus(Req q) throws JSONException {
        String action = q.s("action");
        if (action.equals("2")) return setOrderStatus(q, action, q.s("s_id"));
        Order o = store.orders.get(q.s("order_id"));
        if (o == null || o.sId == null || !o.sId.equals(q.s("s_id"))) return result(false, "Not your order");
        if (q.p.has("eSugama")) Accounts.saveImage(q.s("eSugama"), "esugama_" + o.id);
        if (q.p.has("travelled_km") || q.p.has("travelled_distance")) {
            o.travelledKm = q.p.has("travelled_km") ? q.d("travelled_km") : q.d("travelled_distance");
        }
        if (q.p.has("waiting_time")) o.waitingMinutes = q.i("waiting_time", 0);
        switch (action) {
            case "3":
            case "4":
                int to = Integer.parseInt(action);
                if (o.route != to - 1) return result(false, "Order is not at that step");
                setRoute(o, to);
                break;
            case "5":
                if (o.route != 4) return result(false, "Order is not picked up");
                int n = q.i("count", nextDrop(o));
                if (n < 1 || n > o.drops.size()) return result(false, "No such drop");
                Drop d = o.drops.get(n - 1);
                d.delivered = true;
                String pod = q.p.has("podimage") ? q.s("podimage") : q.s("pod");
                if (!pod.isEmpty()) d.pod = Accounts.saveImage(pod, "pod_" + o.id + "_" + n);
                boolean all = true;
                for (Drop x : o.drops) all &= x.delivered;
                if (all) {
                    store.users.get(o.sId).busy = false;
                    setRoute(o, 5);
                } else {
                    store.push(o.cId, pushText(o, "true"));
                }
                break;
            case "7":
                if (o.route != 5) return result(false, "Order is not delivered");
                if (o.paid) return result(false, "Already paid");
                o.paid = true;
                o.paidAmt = q.p.has("amount") ? q.d("amount") : o.grandTotal;
                setRoute(o, 7);
                break;
            default:
                return result(false, "Unknown action");
        }
        return result(true, "Status updated").put("route_status", String.valueOf(o.route));
    }

    /** Orders of route status 1 that this vehicle can serve and nobody took (for c_id: that user's new orders). */
    static Object newOrders(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        User v = store.users.get(q.s("s_id"));
        List<Order> all = new ArrayList<>(store.orders.values());
        Collections.reverse(all);
        for (Order o : all) {
            if (o.route != 1) continue;
            if (v != null ? serves(v, 1, o.vtype, o.city, o.fLat, o.fLng) : o.cId.equals(q.s("c_id"))) a.put(row(o));
        }
        return a;
    }

    static Object list(Req q, int... routes) throws JSONException {
        long from = q.p.has("months") ? Store.periodStart(q.i("months", 0)) : 0;
        JSONArray a = new JSONArray();
        for (Order o : ordersOf(q.s("c_id"), q.s("s_id"))) {
            if (o.created < from) continue;
            for (int r : routes) if (o.route == r) a.put(row(o));
        }
        return a;
    }

    /** One order row of the lists: order, customer, driver, first pickup and last drop. */
    static JSONObject row(Order o) throws JSONException {
        User c = store.users.get(o.cId), v = o.sId == null ? null : store.users.get(o.sId);
        Drop last = o.drops.get(o.drops.size() - 1);
        return new JSONObject().put("order_id", o.id).put("status", o.cancelled ? "0" : "1")
                .put("cancel_status", o.cancelled ? "1" : "0").put("date", o.date)
                .put("s_name", v == null ? "" : v.get("firstname") + " " + v.get("lastname"))
                .put("address", c.get("address")).put("pincode", c.get("pincode")).put("state", c.get("state"))
                .put("city", o.city).put("vtype", o.vtype).put("c_name", c.get("firstname") + " " + c.get("lastname"))
                .put("f_address", o.fAddress).put("f_datetime", o.fDatetime).put("t_address", last.address)
                .put("d_lat", String.valueOf(last.lat)).put("d_long", String.valueOf(last.lng))
                .put("order_type", String.valueOf(c.type)).put("phone", c.get("phone")).put("email", c.get("email"))
                .put("route_status", String.valueOf(o.route)).put("now", o.now).put("eSugama", o.eSugama)
                .put("payment_type", o.paymentType);
    }

    /** Pays a billed order at its own total: from its customer's wallet (pay_action 1), or as paid online (2). */
    static Object pay(Req q) throws JSONException {
        Order o = store.orders.get(q.s("orderid"));
        if (o == null) return fail("No such order", "0");
        if (o.paid) return fail("Already paid", "1");
        boolean online = q.s("pay_action").equals("2");
        if (!online && !q.s("pay_action").equals("1")) return fail("Unknown payment", "0");
        if (!o.generated) return fail("The bill is not ready yet", "0");
        User c = store.users.get(o.cId);
        if (!online && c.wallet + 1e-9 < o.grandTotal) return fail("Insufficient wallet balance", "0");
        if (!online) c.wallet -= o.grandTotal;
        o.paid = true;
        o.paidAmt = o.grandTotal;
        setRoute(o, 7);
        return new JSONObject().put("status", true).put("msg", "Payment successful").put("payment_status", "1")
                .put("wallet", money(c.wallet));
    }

    private static JSONObject fail(String msg, String paymentStatus) throws JSONException {
        return new JSONObject().put("status", false).put("msg", msg).put("payment_status", paymentStatus);
    }

    /** The driver's final bill: fare over the travelled km plus waiting charge, with tax; kept as grand_total. */
    static Object finalBill(Req q) throws JSONException {
        Order o = store.orders.get(q.s("oid"));
        if (o == null || o.cancelled || o.route < 5) return result(false, "Order is not delivered yet");
        Rate r = Store.rate(o.vtype);
        double km = o.travelledKm >= 0 ? o.travelledKm : o.routeKm();
        if (!o.generated) {
            o.grandTotal = Math.floor((r.fare(km) + r.waiting(o.waitingMinutes)) * (1 + Store.TAX) * 100) / 100;
            o.generated = true;
            if (o.paymentType.equals("1") && !o.paid) {
                store.push(o.cId, new JSONObject().put("status", "true").put("grand_total", money(o.grandTotal))
                        .put("payment_message", "Payment For Order Id " + o.id + " is Rs. " + money(o.grandTotal)).toString());
            }
        }
        return result(true, "Bill generated").put("total_price", money(o.grandTotal))
                .put("travelled_km", String.format(Locale.ROOT, "%.2f", km)).put("waiting_time", o.waitingMinutes + " mins");
    }

    /** Mails the invoice once the bill is made and, for online payment, paid. */
    static Object mailInvoice(Req q) throws JSONException {
        Order o = store.orders.get(q.s("oid"));
        if (o == null || !o.generated || (o.paymentType.equals("1") && !o.paid)) return result(false, "Payment is not done yet");
        String to = q.s("email").isEmpty() ? store.users.get(o.cId).get("email") : q.s("email");
        store.mails.add(new String[]{to, "Invoice for order " + o.id});
        return result(true, "Invoice sent to " + to);
    }

    static Object pod(Req q) throws JSONException {
        JSONArray a = new JSONArray();
        Order o = store.orders.get(q.s("oid"));
        if (o != null) {
            for (Drop d : o.drops) {
                a.put(new JSONObject().put("dropadd", d.address).put("goodstype", d.goods).put("qty", d.qty)
                        .put("podimage", d.pod));
            }
        }
        return a;
    }

    static Object invoice(Req q) {
        Order o = store.orders.get(q.s("oid"));
        if (o == null) return "<html><body><p>No such order</p></body></html>";
        User c = store.users.get(o.cId), v = o.sId == null ? null : store.users.get(o.sId);
        StringBuilder b = new StringBuilder("<html><body><h2>Invoice, order ").append(esc(o.id)).append("</h2>")
                .append("<p>Date: ").append(esc(o.date)).append("<br>Customer: ").append(esc(c.get("firstname") + " " + c.get("lastname")))
                .append("<br>Driver: ").append(v == null ? "-" : esc(v.get("firstname") + " " + v.get("vnum")))
                .append("<br>Pickup: ").append(esc(o.fAddress)).append("</p><table border=\"1\"><tr><th>Drop</th><th>Goods</th><th>Qty</th><th>Km</th></tr>");
        for (Drop d : o.drops) {
            b.append("<tr><td>").append(esc(d.address)).append("</td><td>").append(esc(d.goods)).append("</td><td>")
                    .append(esc(d.qty)).append("</td><td>").append(Store.kmText(d.km)).append("</td></tr>");
        }
        double total = o.generated ? o.grandTotal : o.total;
        return b.append("</table><p>Subtotal: Rs. ").append(money(total / (1 + Store.TAX))).append("<br>Tax: Rs. ")
                .append(money(total - total / (1 + Store.TAX))).append("<br>Total: Rs. ").append(money(total))
                .append("<br>").append(o.paid ? "Paid: Rs. " + money(o.paidAmt) : "Not paid").append("</p></body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** rating 1..5 and feedback for a delivered or paid order; closes it (route status 8). */
    static Object feedback(Req q) throws JSONException {
        Order o = store.orders.get(q.s("order_id"));
        int rating = q.i("rating", 0);
        if (o == null || (o.route != 5 && o.route != 7) || o.sId == null) return result(false, "No feedback possible");
        if (rating < 1 || rating > 5) return result(false, "Rating must be 1 to 5");
        store.users.get(o.sId).ratings.add(rating);
        o.msg = q.s("feedback");
        setRoute(o, 8);
        return result(true, "Thank you for your feedback");
    }

    /** Geocoding from the place data: a known pickup or drop address, else the city the text names. */
    static Object geocode(Req q) throws JSONException {
        // Unlike Google's Geocoding API, which resolves arbitrary addresses and rejects requests
        // without a valid API key, this stub ignores any key or other parameter. It finds a place
        // only by exact whitespace- and case-insensitive match to a stored pickup or drop address,
        // or else by a city name the text contains.
        String want = squash(q.s("address"));
        double[] at = null;
        String name = null;
        for (Order o : store.orders.values()) {
            if (!want.isEmpty() && squash(o.fAddress).equals(want)) {
                at = new double[]{o.fLat, o.fLng};
                name = o.fAddress;
            }
            for (Drop d : o.drops) {
                if (!want.isEmpty() && squash(d.address).equals(want)) {
                    at = new double[]{d.lat, d.lng};
                    name = d.address;
                }
            }
        }
        for (City c : Store.CITIES) {
            if (at == null && (want.contains(squash(c.name)) || (c.id.equals("549") && want.contains("bengaluru")))) {
                at = new double[]{c.lat, c.lng};
                name = c.name + ", " + c.state + ", India";
            }
        }
        JSONArray results = new JSONArray();
        if (at != null) {
            results.put(new JSONObject().put("formatted_address", name).put("geometry",
                    new JSONObject().put("location", new JSONObject().put("lat", at[0]).put("lng", at[1]))));
        }
        // Each result here carries only formatted_address and geometry.location, while Google's
        // results also include fields such as address_components, place_id and types.
        return new JSONObject().put("results", results).put("status", at == null ? "ZERO_RESULTS" : "OK");
    }

    private static String squash(String s) {
        return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
