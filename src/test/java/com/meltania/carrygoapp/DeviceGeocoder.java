/*
 * Stands in for Android's Geocoder under Robolectric, so the app's address lookups get an answer
 * without a network. A reverse lookup names every point MG Road at the coordinates asked for. A
 * name lookup gives one address placed by the name's hash, so a name lands on the same spot in
 * every run. The listener forms call the list forms.
 */
package com.meltania.carrygoapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

/** The device's geocoder, which Robolectric lacks: every point is an address in Bengaluru, and a
 *  searched name is a place 3 km north-east of the city centre. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static Address at(String name, double lat, double lng) {
        Address a = new Address(Locale.ENGLISH);
        a.setFeatureName(name);
        a.setThoroughfare(name);
        a.setSubLocality("Shivaji Nagar");
        a.setLocality("Bengaluru");
        a.setPostalCode("560001");
        a.setAddressLine(0, name + ", Bengaluru 560001");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /**
     * Each offset grows from the hash in 0.001 degree steps, at most 0.049. For example, a hash of
     * 1234 gives 12.95 + 0.034 = 12.984 and 77.58 + 0.024 = 77.604.
     */
    static Address place(String name) {
        int h = Math.abs(name.hashCode());
        return at(name, 12.95 + h % 50 / 1000.0, 77.58 + h / 50 % 50 / 1000.0);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        return List.of(at("MG Road", lat, lng));
    }

    @Implementation
    protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
        // The listener is called on the calling thread before this returns, so callers see the
        // result at once.
        listener.onGeocode(getFromLocation(lat, lng, max));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        return List.of(place(name));
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, max));
    }
}
