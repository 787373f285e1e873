// Stand-in for Google Maps' map (the served Play services builds need AndroidX and a device's
// Play services): lists each marker's title and position, and the camera's, as plain text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final TextView view;
    private String markers = "", camera = "";

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions marker) {
        markers += marker.getTitle() + "\n" + marker.getPosition() + "\n\n";
        view.setText(markers + camera);
    }

    public void moveCamera(CameraUpdate update) {
        camera = "Map centred on " + update.target + ", zoom " + update.zoom;
        view.setText(markers + camera);
    }
}
