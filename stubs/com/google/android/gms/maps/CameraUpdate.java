// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a move of the camera, made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this move, from the camera before it, on a map of the given size in pixels. */
    abstract CameraPosition apply(CameraPosition from, int width, int height, float density);
}
