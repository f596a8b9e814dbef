/* Stand-in for the Google Maps renderer, which is not rebuilt here (see README). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
