// Stand-in for the database behind the app's PHP web service: users, carts and orders held in
// memory for the run, plus the service's own master data (states, cities with PIN prefixes and
// centre coordinates, goods types, vehicle types with their rate card) and the arithmetic that the
// scripts share (haversine distance, fares, tax, periods). Used by BackendServer only.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {

    /** A city of the place data; zips are the two-digit PIN prefixes it accepts. */
    static class City {
        final String id, name, state;
        final double lat, lng;
        final String[] zips;

        City(String id, String name, String state, double lat, double lng, String... zips) {
            this.id = id;
            this.name = name;
            this.state = state;
            this.lat = lat;
            this.lng = lng;
            this.zips = zips;
        }
    }

    /** One row of the rate card, indexed by vehicle type 1..5. */
    static class Rate {
        final String id, type, vehicle, size, capacity;
        final int minBase, minKm, waitCharge, minWaitTime, beyondWaitCharge;
        final double perKm, perMin;

        Rate(String id, String type, String vehicle, String size, String capacity, int minBase, int minKm,
             double perKm, double perMin, int waitCharge, int minWaitTime, int beyondWaitCharge) {
            this.id = id;
            this.type = type;
            this.vehicle = vehicle;
            this.size = size;
            this.capacity = capacity;
            this.minBase = minBase;
            this.minKm = minKm;
            this.perKm = perKm;
            this.perMin = perMin;
            this.waitCharge = waitCharge;
            this.minWaitTime = minWaitTime;
            this.beyondWaitCharge = beyondWaitCharge;
        }

        /** Fare of a first leg: the minimum charge covers min_km, each further km costs perKm. */
        double fare(double km) {
            return km <= minKm ? minBase : minBase + (km - minKm) * perKm;
        }

        /** Waiting charge: wait_charge within the free minutes (+5 grace), then per started 30 minutes. */
        double waiting(int minutes) {
            return minutes <= minWaitTime + 5 ? waitCharge
                    : ((minutes - minWaitTime) / 30 + 1) * perMin * 30 + waitCharge;
        }
    }

    static class User {
        String id;
        int type;              // 0 union, 1 vehicle, 2 business, 3 customer, -1 admin
        final Map<String, String> f = new HashMap<>();   // profile fields under their request keys
        boolean verified, approved, online, busy;   // verified: OTP; approved: by the admin
        double lat, lng, homeLat, homeLng, wallet;
        String token = "", imei = "";
        final List<Integer> ratings = new ArrayList<>();

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        String rating() {
            if (ratings.isEmpty()) return "0";
            double sum = 0;
            for (int r : ratings) sum += r;
            return money(sum / ratings.size());
        }
    }

    static class Drop {
        String address = "", goodsId = "", goods = "", qty = "", cash = "0", cheque = "0", pod = "";
        double lat, lng, km, price;
        boolean delivered;
    }

    static class Cart {
        String id, cId, vtype, fAddress = "", date = "", time = "";
        double fLat, fLng, subtotal, tax, total;
        final List<Drop> drops = new ArrayList<>();
    }

    static class Order {
        String id, cId, sId, vtype, city, now, fDatetime, date, fAddress, paymentType, msgStatus, msg = "";
        double fLat, fLng, subtotal, tax, total, grandTotal, paidAmt, travelledKm = -1;
        int route = 1, orderStatus = 1, waitingMinutes;
        boolean cancelled, generated, paid;
        String eSugama = "";
        long created;
        final Map<Integer, Long> times = new HashMap<>();   // route status -> time it was reached
        final List<Drop> drops = new ArrayList<>();
        final List<String> offeredTo = new ArrayList<>();

        double routeKm() {
            double km = 0;
            for (Drop d : drops) km += d.km;
            return km;
        }
    }

    static final List<City> CITIES = List.of(
            new City("549", "Bangalore", "Karnataka", 12.9716, 77.5946, "56"),
            new City("550", "Mysore", "Karnataka", 12.2958, 76.6394, "57"),
            new City("601", "Chennai", "Tamil Nadu", 13.0827, 80.2707, "60"),
            new City("602", "Coimbatore", "Tamil Nadu", 11.0168, 76.9558, "64"));

    static final String[][] GOODS = {{"1", "Glass"}, {"2", "Cement"}, {"3", "Plywood"}, {"4", "Furniture"},
            {"5", "Electronics"}, {"6", "Household"}};

    static final List<Rate> RATES = List.of(
            new Rate("1", "3 Wheeler", "3 Wheeler", "5.5ft x 4.5ft", "500 Kg", 150, 2, 12, 1, 20, 20, 100),
            new Rate("2", "Mini", "Mini Truck", "7ft x 4.5ft", "750 Kg", 250, 2, 15, 1.5, 30, 30, 150),
            new Rate("3", "Truck 8ft", "Tempo", "8ft x 5ft", "1250 Kg", 350, 3, 18, 2, 40, 30, 200),
            new Rate("4", "Tata 407", "Tata 407", "10ft x 6ft", "2500 Kg", 500, 3, 22, 2.5, 50, 45, 300),
            new Rate("5", "Truck 14ft", "Truck", "14ft x 7ft", "4000 Kg", 800, 4, 28, 3, 75, 60, 400));

    /** The latest Android release the version check compares against. */
    static final String LATEST_VERSION = "1.0", LATEST_VDATE = "16-06-2017";

    static final double TAX = 0.15, SPEED_KMH = 20, NEARBY_KM = 20;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Cart> carts = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String[]> resets = new HashMap<>();     // email -> {new password, otp, expiry}
    final Map<String, String> lastOtp = new HashMap<>();      // mobile -> otp
    final Map<String, List<String>> pushes = new HashMap<>(); // user id (or token) -> push payloads
    final List<String[]> mails = new ArrayList<>();           // {to, subject}
    int nextUser = 1, nextCart = 1, nextOrder = 1001;

    /** The one admin account: -Dbackend.admin.email / -Dbackend.admin.password. */
    Store() {
        User admin = new User();
        admin.id = String.valueOf(nextUser++);
        admin.type = -1;
        admin.verified = true;
        admin.approved = true;
        admin.f.put("firstname", "Admin");
        admin.f.put("email", System.getProperty("backend.admin.email", "admin@admin.example"));
        admin.f.put("password", System.getProperty("backend.admin.password", "admin1234"));
        users.put(admin.id, admin);
    }

    static Rate rate(String vtype) {
        try {
            int i = Integer.parseInt(vtype.trim());
            return i >= 1 && i <= RATES.size() ? RATES.get(i - 1) : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static City city(String name) {
        String n = norm(name);
        for (City c : CITIES) if (norm(c.name).equals(n)) return c;
        return null;
    }

    /** City names compared without case, with Bengaluru and Bangalore as one. */
    static String norm(String city) {
        String n = city == null ? "" : city.trim().toLowerCase(Locale.ROOT);
        return n.equals("bengaluru") ? "bangalore" : n.equals("mysuru") ? "mysore" : n;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "0 Km", "3 Km", "3.4 Km": one decimal, no trailing ".0". */
    static String kmText(double km) {
        double r = Math.round(km * 10) / 10.0;
        return (r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r)) + " Km";
    }

    static int minutes(double km) {
        return (int) Math.round(km / SPEED_KMH * 60);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.floor(v * 100 + 1e-6) / 100);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Start of the period: months 0 = this calendar month, n = n months before that. */
    static long periodStart(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    User byEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && u.get("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && u.get("phone").equals(phone)) return u;
        return null;
    }

    void push(String to, String payload) {
        if (to != null) pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(payload);
    }
}
