// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): how often and
// how precisely FusedLocationApi is to hand on fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 60 * 60 * 1000;
    long fastestInterval = -1;
    int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long fastestInterval() {
        return fastestInterval < 0 ? interval / 6 : fastestInterval;
    }
}
