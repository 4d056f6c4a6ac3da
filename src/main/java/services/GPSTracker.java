/*
 * Wraps the platform LocationManager for a caller-supplied context. getLocation returns the last
 * known fix, preferring GPS and falling back to the network provider, and registers this object
 * for updates when no usable fix is cached. onLocationChanged stores the first update and
 * unregisters, so a later getLatitude or getLongitude call sees that fresher value. reqUpdate
 * requests GPS updates directly, and stopGPSTracker removes them. Without location permission the
 * provider requests throw a SecurityException, which getLocation catches and reqUpdate does not.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSTracker implements LocationListener {

    private final Context mContext;
    // flag for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for location availability
    boolean canGetLocation = false;
    String TAG = "GPSTRACKER";
    Location location1; // location
    double latitude; // latitude
    double longitude; // longitude
    /**
     * Updates are asked for at most every 5000 ms, with no minimum movement (0 m).
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 0;
    private static final long MIN_TIME_FOR_UPDATE = 5000;
    // Declaring a Location Manager
    protected LocationManager locationManager;
    String id, user_type;
    SharedPreferences pref;

    /**
     * Only looks up the LocationManager; nothing is requested until reqUpdate or getLocation is
     * called.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Requests GPS updates only when the GPS provider is on, and does nothing otherwise; the first
     * fix ends them, because onLocationChanged removes this listener.
     */
    public void reqUpdate()
    {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MIN_TIME_FOR_UPDATE,
                    MIN_DISTANCE_FOR_UPDATE, this);
        }
    }

    /**
     * Returns whichever cached fix was found, and this may be null; a freshly requested update
     * only appears on a later call or through getLatitude and getLongitude.
     */
    public Location getLocation() {
        try {
            Log.e(TAG, "getlocation started");
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is requested and location1 keeps its previous
            // value.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Log.e(TAG, "both location provider disabled");
                // no network provider is enabled
            } else {
                // canGetLocation() does not read this flag; it queries the providers afresh.
                this.canGetLocation = true;
                // First get location from GPS Provider
                if (isGPSEnabled) {
                    Log.e(TAG, "GPS Enabled");
                    if (location1 == null) {
                        Log.e(TAG, "location1 is null");
                    }
                    if (locationManager != null) {
                        location1 = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        Log.e(TAG, "got location1 from gpsprovider");
                        if (location1 != null) {
                            latitude = location1.getLatitude();
                            longitude = location1.getLongitude();
                            Log.e(TAG, "gps location not null , lat :" + latitude +" , long : " + longitude);
                            // A cached GPS fix with either coordinate exactly 0 is treated as
                            // unusable. Example: lat 0.0 and long 12.5 make this true, so GPS
                            // updates are requested and the network provider's cached fix is
                            // tried.
                            boolean bolean = (latitude == 0) | (longitude == 0);
                            // if result is zero need to request updates
                            if (bolean) {
                                Log.e(TAG, "location is 0 , request GPS UPDATE");
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                        MIN_TIME_FOR_UPDATE,
                                        MIN_DISTANCE_FOR_UPDATE, this);
                                if (locationManager != null) {
                                    // If the network cache is empty, location1 becomes null while
                                    // latitude and longitude keep the GPS values.
                                    location1 = locationManager
                                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                    if (location1 != null) {
                                        latitude = location1.getLatitude();
                                        longitude = location1.getLongitude();
                                    }
                                }
                            }
                        } else {
                            // The GPS cache is empty here; the network cache is tried only if that
                            // provider is on, and otherwise GPS updates are requested.
                            Log.e(TAG, "gps location null , get from network");
                            if (isNetworkEnabled) {
                                if (locationManager != null) {
                                    location1 = locationManager
                                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                    if (location1 != null) {
                                        Log.e(TAG, "got location from network");
                                        latitude = location1.getLatitude();
                                        longitude = location1.getLongitude();
                                    } else {
                                        Log.e(TAG, "null location got from network");
                                        // Updates come from GPS here, because this branch runs
                                        // only when GPS is enabled.
                                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                                MIN_TIME_FOR_UPDATE,
                                                MIN_DISTANCE_FOR_UPDATE, this);
                                    }
                                }
                            } else {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                        MIN_TIME_FOR_UPDATE,
                                        MIN_DISTANCE_FOR_UPDATE, this);
                            }
                        }
                    }
                }
                else if (isNetworkEnabled) {
                    // Reached only when GPS is off, so updates here are requested from the network
                    // provider.
                    Log.e(TAG, "network location only enabled");
                    if (locationManager != null) {
                        location1 = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location1 != null) {
                            Log.e(TAG, "got location from networkonly");
                            latitude = location1.getLatitude();
                            longitude = location1.getLongitude();
                        }
                        else {
                            Log.e(TAG, "got location from network is null");
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_FOR_UPDATE,
                                    MIN_DISTANCE_FOR_UPDATE, this);

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location1;
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Prefers the stored fix, which onLocationChanged may have replaced, and falls back to the
        // value set by the last getLocation, which is 0 if none was set.
        if (location1 != null) {
            return location1.getLatitude();
        }
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        // Works like getLatitude, but also copies the fix's value into the longitude field.
        if (location1 != null) {
            longitude = location1.getLongitude();
        }
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     */
    public boolean canGetLocation() {
        // Queries the providers on each call instead of reading the field of the same name.
        return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */
    public void stopGPSTracker() {
        // Removes this listener from every provider it was registered with.
        locationManager.removeUpdates(this);
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "onLocationChanged" + " , lat : " + location.getLatitude() + " , lng : " + location.getLongitude() + "  , from proveder : " + location.getProvider());
        // Keeps the first update and then unregisters, so each request gives at most one fix;
        // getLocation or reqUpdate must be called again to get another.
        location1 = location;
        locationManager.removeUpdates(this);
    }

    /**
     * Provider status changes are ignored; getLocation reads the enabled state afresh on each
     * call.
     */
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
