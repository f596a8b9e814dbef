/* Stand-in for the Google Maps renderer, which is not rebuilt here (see README). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /**
     * Public fields only record markers and camera; Google's GoogleMap draws them.
     */
    public final List<Marker> markers = new ArrayList<Marker>();
    public LatLng cameraTarget;
    public float cameraZoom;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.title);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }
}
