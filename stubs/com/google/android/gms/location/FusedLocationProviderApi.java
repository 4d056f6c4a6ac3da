// Stand-in for Google Play services' fused location provider (com.google.android.gms.location), which
// needs the Play services app. It hands on the platform LocationManager's fixes: GPS and network for
// PRIORITY_HIGH_ACCURACY, network otherwise, asked for at the request's interval, and none sooner than
// its fastest interval after the last one handed on. A listener's updates end when they are removed
// or when its client is disconnected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Both this and removeLocationUpdates return nothing in this stub, whereas the Play services
     * methods return a PendingResult<Status> that reports whether the call took effect.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        LocationManager lm = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Forwarder forwarder = new Forwarder(client, lm, listener, request.fastestInterval());
        synchronized (forwarders) {
            forwarders.put(listener, forwarder);
        }
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            forwarder.locationManager.removeUpdates(forwarder);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private final class Forwarder implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationManager locationManager;
        final LocationListener listener;
        final long fastestInterval;
        long lastHandedOn = Long.MIN_VALUE;

        Forwarder(GoogleApiClient client, LocationManager locationManager, LocationListener listener,
                  long fastestInterval) {
            this.client = client;
            this.locationManager = locationManager;
            this.listener = listener;
            this.fastestInterval = fastestInterval;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                locationManager.removeUpdates(this);
                synchronized (forwarders) {
                    if (forwarders.get(listener) == this) {
                        forwarders.remove(listener);
                    }
                }
                return;
            }
            long now = android.os.SystemClock.elapsedRealtime();
            if (lastHandedOn != Long.MIN_VALUE && now - lastHandedOn < fastestInterval) {
                return;
            }
            lastHandedOn = now;
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
