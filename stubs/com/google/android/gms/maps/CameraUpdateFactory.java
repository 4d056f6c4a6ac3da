// Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps). Bounds are fitted on the
// Web Mercator projection of 256-dp tiles that GoogleMap uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float density) {
                return cameraPosition;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, from.tilt);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float density) {
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException(
                            "newLatLngBounds needs the map's size: the map view has not been laid out yet");
                }
                double west = GoogleMap.worldX(bounds.southwest.longitude);
                double east = GoogleMap.worldX(bounds.northeast.longitude);
                double spanX = east >= west ? east - west : east + 1 - west;
                double north = GoogleMap.worldY(bounds.northeast.latitude);
                double south = GoogleMap.worldY(bounds.southwest.latitude);
                double spanY = south - north;
                double tile = GoogleMap.TILE_DP * density;
                double fitX = Math.max(1, width - 2 * padding) / tile / spanX;
                double fitY = Math.max(1, height - 2 * padding) / tile / spanY;
                float zoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2));
                LatLng centre = GoogleMap.fromWorld(west + spanX / 2, (north + south) / 2);
                return new CameraPosition(centre, zoom, 0);
            }
        };
    }
}
