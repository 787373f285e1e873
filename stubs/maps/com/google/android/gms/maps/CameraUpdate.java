// Stand-in for Google Maps' camera move (the served Play services builds need AndroidX and a
// device's Play services): where the map is centred and how near.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
