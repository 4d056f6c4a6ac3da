// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the location
// API and its fused provider, which here hands on the platform LocationManager's fixes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
