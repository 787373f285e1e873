// Stand-in for Google Maps' map fragment (the served Play services builds need AndroidX and a
// device's Play services): it draws no map; it shows its markers' titles and positions as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        map = new GoogleMap(text);
        return text;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
