// Stand-in for Google Maps' callback (the served Play services builds need AndroidX and a
// device's Play services): told when the map view is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
