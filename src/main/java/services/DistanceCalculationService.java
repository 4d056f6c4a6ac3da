/*
 * Tracks the distance the device travels while the service runs. Fused location fixes arrive
 * through onLocationChanged and are stored as strings in the "pref_dis" preferences. Every five
 * seconds a timer task reads the newest fix and compares it with an anchor point kept in the
 * "login" preferences. A move of 50 m or more is added to the running "travelled_distance" total
 * and becomes the new anchor. The client connects asynchronously, and location updates start in
 * onConnected. onDestroy cancels the timer, removes the updates and clears the stored fix.
 */
package services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class DistanceCalculationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used both as the timer period and as the location request interval, so the task runs about
     * as often as fixes arrive.
     */
    public static final long NOTIFY_INTERVAL = 5 * 1000; // 5 seconds
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * pref ("login") holds the anchor saved_lat, saved_lng, saved_boolean and the total
     * travelled_distance; prefDis ("pref_dis") holds the latest fix as dis_lat and dis_long
     * strings.
     */
    SharedPreferences pref, prefDis;
    String TAG = "DistanceCalculation";
    String mLastUpdateTime;
    /**
     * The latest fix from onLocationChanged; the timer task reads only its accuracy and takes the
     * coordinates from prefDis.
     */
    Location mCurrentLocation;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Created along with the service on the main thread, so work posted to it from the timer
     * thread runs on the main thread.
     */
    private Handler mHandler = new Handler();
    private Timer distance_timer = null;

    @Override
    public void onCreate() {
        createLocationRequest();

        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        pref = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);
        // Clearing the anchor means the first accurate fix becomes the anchor: the fallback to
        // dis_lat below gives a distance of 0, so no jump from an older position is counted;
        // travelled_distance is left as it is.
        pref.edit().remove("saved_lat").remove("saved_lng").remove("saved_boolean").commit();
        prefDis = getApplicationContext().getSharedPreferences("pref_dis", MODE_PRIVATE);
        mGoogleApiClient.connect();
        // connect() returns at once and connects in the background, so this is usually false and
        // updates start from onConnected instead.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
        if (distance_timer != null) {
            distance_timer.cancel();
        } else {
            distance_timer = new Timer();
        }
        // The task fires immediately and then every NOTIFY_INTERVAL (5000 ms) on the timer's own
        // thread.
        distance_timer.scheduleAtFixedRate(new DistanceTask(), 0, NOTIFY_INTERVAL);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DistanceService", "onDestroy");
        if (distance_timer != null) {
            distance_timer.cancel();
        }
        stopLocationUpdates();
        // Clearing pref_dis drops the last fix, so a later run does not measure from it.
        SharedPreferences.Editor edit = prefDis.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * On each tick, compares the newest stored fix with the anchor and adds the gap to the total
     * once the gap reaches 50 m.
     */
    class DistanceTask extends TimerTask {

        @Override
        public void run() {

            // hand the work over to the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception inside this block is swallowed by the outer catch, and that
                    // tick changes nothing.
                    try {
                        SharedPreferences.Editor edit = pref.edit();
                        // A coordinate of 0, the default when no fix has been written, makes the
                        // tick skip the measurement.
                        if (Double.parseDouble(prefDis.getString("dis_lat", "0")) != 0 &&
                                Double.parseDouble(prefDis.getString("dis_long", "0")) != 0) {
                            // Fixes whose accuracy radius is 60 m or more are ignored, so noisy
                            // positions add no distance.
                            if (mCurrentLocation.getAccuracy() < 60) {
                                Log.e("task_addDistance", "accuracy is " + mCurrentLocation.getAccuracy());

                                // With no anchor saved, the current fix serves as the anchor,
                                // which gives a distance of 0 on the first pass.
                                double savedLat = Double.parseDouble(
                                        pref.getString("saved_lat", prefDis.getString("dis_lat", "0")));
                                double savedLng = Double.parseDouble(
                                        pref.getString("saved_lng", prefDis.getString("dis_long", "0")));
                                LatLng savedLatLng = new LatLng(savedLat, savedLng);
                                LatLng CurrentLatLng = new LatLng(Double.parseDouble(prefDis.getString("dis_lat", "0")), Double.parseDouble(prefDis.getString("dis_long", "0")));
                                // getDistance returns kilometres, so 0.05 is 50 m; smaller moves
                                // count as standing still and add nothing.
                                if (getDistance(savedLatLng, CurrentLatLng) < 0.05) {
                                        // Once saved_boolean is true the anchor stays fixed, so
                                        // slow drift is measured from one point and is counted
                                        // when it reaches 50 m, rather than being reset on every
                                        // tick.
                                        if (pref.getBoolean("saved_boolean", false)) {
                                            Log.e("task_addDistance", "if");
                                        } else {
                                            edit.putString("saved_lat", prefDis.getString("dis_lat", "0"));
                                            edit.putString("saved_lng", prefDis.getString("dis_long", "0"));
                                            edit.putBoolean("saved_boolean", true);
                                            edit.commit();
                                            Log.e("task_addDistance", "else....first time called");
                                        }
                                        Log.e("task_addDistance", "lat is " + savedLat + " long is " + savedLng + "\n" +
                                                "Current lat is " + Double.parseDouble(prefDis.getString("dis_lat", "0")) + " long is " + Double.parseDouble(prefDis.getString("dis_long", "0")));
                                    } else {
                                        Log.e("task_addDistance", "distance >= 0.05");
                                        Log.e("task_addDistance", "lat is " + savedLat + " long is " + savedLng);
                                        Log.e("task_addDistance", "Current lat is " + Double.parseDouble(prefDis.getString("dis_lat", "0")) + " long is " + Double.parseDouble(prefDis.getString("dis_long", "0")));
                                        String cummulative_distance = pref.getString("travelled_distance", "0");
                                        // new saved location ^_^
                                        edit.putString("saved_lat", prefDis.getString("dis_lat", "0"));
                                        edit.putString("saved_lng", prefDis.getString("dis_long", "0"));
                                        // false lets the next tick under 50 m replace the anchor
                                        // once more before it is pinned again.
                                        edit.putBoolean("saved_boolean", false);
                                        edit.commit();

                                        try {
                                            // Example: with a stored total of "0.5" and a move
                                            // that getDistance reports as 0.25, the new total
                                            // stored is "0.75".
                                            double travelled_distance = Double.parseDouble(pref.getString("travelled_distance", "0")) + getDistance(savedLatLng, CurrentLatLng);
                                            edit.putString("travelled_distance", String.valueOf(travelled_distance));
                                            edit.commit();
                                            Log.e("task_addDistance", "distance is " + travelled_distance);
                                        } catch (Exception e) {
                                            Log.e("task_addDistance", "Exception " + e.toString());
                                        }
                                    }
                                }
                        } else {
                            Log.e("task_addDistance", "Location is 0, Current lat is " + Double.parseDouble(prefDis.getString("dis_lat", "0")) + " long is " + Double.parseDouble(prefDis.getString("dis_long", "0")));
                        }
                    }catch (Exception e){}

                    Log.e("DistanceService", "called ^_^");
                }
            });
        }
    }

    /**
     * Returns the straight-line distance in kilometres: Location.distanceTo gives metres as a
     * float, and the value is divided by 1000, so 50 m returns 0.05.
     */
    public double getDistance(LatLng LatLng1, LatLng LatLng2) {
        double distance = 0;
        Location locationA = new Location("A");
        locationA.setLatitude(LatLng1.latitude);
        locationA.setLongitude(LatLng1.longitude);
        Location locationB = new Location("B");
        locationB.setLatitude(LatLng2.latitude);
        locationB.setLongitude(LatLng2.longitude);
        distance = locationA.distanceTo(locationB);
        Log.e("task_addDistance", "distance in method is " + (distance / 1000));
        return distance / 1000;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Starting updates here covers the usual case in which onCreate found the client not yet
        // connected.
        startLocationUpdates();
    }

    /**
     * Nothing is done on suspension; the timer keeps ticking on the last fix stored in pref_dis.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        SharedPreferences.Editor ed = prefDis.edit();
        ed.putString("dis_lat", String.valueOf(location.getLatitude()));
        ed.putString("dis_long", String.valueOf(location.getLongitude()));
        ed.commit();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough; with neither, no updates are requested, no
        // error is raised, and this service stores no fix.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");


        }
    }
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Interval and fastest interval are both 5 s, with high-accuracy priority.
        mLocationRequest.setInterval(NOTIFY_INTERVAL);
        mLocationRequest.setFastestInterval(NOTIFY_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void stopLocationUpdates() {
        try {
            // Throws IllegalStateException when the client is not connected, for example if
            // onDestroy runs before onConnected; that case is caught and logged.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);

        }
        catch (java.lang.IllegalStateException e){
            Log.d(TAG, "stopLocationUpdates....Catch Called......"+"Location update not stopped ......................."+"\n"+e.toString());
        }
        Log.d(TAG, "Location update stopped .......................");

    }
}
