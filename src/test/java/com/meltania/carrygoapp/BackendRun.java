package com.meltania.carrygoapp;

import org.json.JSONObject;

import static com.meltania.carrygoapp.AppRun.post;

/** Test helper: what other people do at the backend replacement meanwhile (a customer's order, the driver's steps). */
public final class BackendRun {
    static final String WS = "http://delivery.example/app/PROD_version2/webservice1.0/";

    private BackendRun() {
    }

    /** The customer hires a 3 wheeler now, from MG Road to Ulsoor (payment type "0" cash, "1" online); gives the order id. */
    public static String order(String[] customer, String paymentType) throws Exception {
        // The hire call takes only the cart id, so the pickup, drop and vehicle type go in with
        // the cart, which has to be made first.
        String cart = post(WS + "addtocart.php", new JSONObject().put("c_id", customer[3]).put("vtype", "1")
                .put("order_clat", 12.9716).put("order_clong", 77.5946).put("order_fadd", "MG Road")
                .put("order_dlat1", 12.9810).put("order_dlong1", 77.6200).put("order_tadd1", "Ulsoor")).getString("cartid");
        return post(WS + "hirenow_multidrop_new_tax.php", new JSONObject().put("cartid", cart)
                .put("payment_type", paymentType).put("city", "Bangalore").put("status", "1")).getString("order_id");
    }

    /** The driver accepts the order, starts the route, picks up and drops at its one drop. */
    public static void deliver(String orderId, String driverId) throws Exception {
        // Action "2" accepts the order for this driver and comes before the route steps. These are
        // posted in order 3, 4, 5, each with count 1 for the order's single drop.
        post(WS + "set_orderstatus.php", new JSONObject().put("order_id", orderId).put("action", "2").put("s_id", driverId));
        for (String action : new String[]{"3", "4", "5"})
            post(WS + "set_routestatus_multiple_pod_multidrop_test.php", new JSONObject().put("order_id", orderId)
                    .put("action", action).put("s_id", driverId).put("count", 1));
    }
}
