// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), whose tiles and rendering come
// from Google's servers and the Play services app. This map keeps its markers, camera, settings and
// listeners: camera updates take effect at once (animateCamera does not animate), and the
// camera-change listener is called on the main thread after each move, after the map view's first
// layout and after a drag. A tap on the view hits the nearest marker within 24 dp (the marker-click
// listener, else the info window is shown and the camera centred on it) or else calls the map-click
// listener. Positions use the Web Mercator projection of 256-dp tiles; tilt is kept but not drawn.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    static final double TILE_DP = 256;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final float TAP_RADIUS_DP = 24f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0);
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.apply(camera, view.getWidth(), view.getHeight(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom));
        camera = zoom == to.zoom ? to : new CameraPosition(to.target, zoom, to.tilt);
        cameraChanged();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Only stores the flag; Google Maps also draws the location dot and throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    @Override
    public String toString() {
        return "GoogleMap{camera=" + camera + ", markers=" + markers + ", myLocationEnabled=" + myLocationEnabled + "}";
    }

    /** Calls the camera-change listener, if one is set when the call runs, with the camera as it is now. */
    void cameraChanged() {
        final CameraPosition at = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(at);
                }
            }
        });
    }

    /** Moves the camera by a drag of dx, dy pixels on the view; the caller reports the change when it ends. */
    void scrollBy(float dx, float dy) {
        double world = worldSize();
        camera = new CameraPosition(fromWorld(worldX(camera.target.longitude) + dx / world,
                worldY(camera.target.latitude) + dy / world), camera.zoom, camera.tilt);
    }

    void tap(float x, float y) {
        double world = worldSize();
        double cx = worldX(camera.target.longitude) * world - view.getWidth() / 2.0;
        double cy = worldY(camera.target.latitude) * world - view.getHeight() / 2.0;
        Marker hit = null;
        double best = TAP_RADIUS_DP * density();
        for (Marker m : markers) {
            double mx = worldX(m.getPosition().longitude) * world - cx;
            double my = worldY(m.getPosition().latitude) * world - cy;
            double d = Math.hypot(mx - x, my - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLngZoom(hit.getPosition(), camera.zoom));
            }
        } else if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromWorld((cx + x) / world, (cy + y) / world));
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return TILE_DP * density() * Math.pow(2, camera.zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at 180 degrees west. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height on the Mercator projection, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360.0 - 180.0);
    }
}
