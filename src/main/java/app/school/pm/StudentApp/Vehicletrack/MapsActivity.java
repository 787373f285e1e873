/*
 * Shows one vehicle's last reported position as a map marker. onCreate reads the vehicle id from
 * "MyPreftrip" and asks the map fragment for its GoogleMap. Only when onMapReady delivers the map
 * does populatedata post the request, so mMap is set before any response can use it. On a
 * "success" status, the reply's coordinates become a marker titled with the vehicle name and time,
 * and the camera moves there.
 */
package app.school.pm.StudentApp.Vehicletrack;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.school.pm.R;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last position of the vehicle stored in "MyPreftrip" (vehicleid), as a marker on the map.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = MapsActivity.class.getSimpleName();
    private GoogleMap mMap;
    private ProgressDialog pDialog;
    /**
     * The last parsed reply; each response replaces it.
     */
    JSONObject jsonresponse;
    ImageView mbackimage;
    /**
     * Null when no vehicle was ever stored in "MyPreftrip".
     */
    String vehicleid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vehicleid = getSharedPreferences("MyPreftrip", MODE_PRIVATE).getString("vehicleid", null);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /** The position is fetched once the map can take the marker. */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    public void populatedata() {
        JSONObject object = new JSONObject();
        try {
            object.put("schooldetails", Url.schoolid);
            // org.json's put removes the key for a null value, so without a stored id the body
            // carries only schooldetails.
            object.put("vehicleid", vehicleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = object.toString();
        // Same service URL as VehicleList's request; this one differs by opid "2" and the
        // vehicleid inside the JSON.
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolvehicleservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hidePDialog();
                try {
                    // Same ISO-8859-1-to-UTF-8 re-reading as the list screens: the Latin-1 bytes
                    // of the text are decoded again as UTF-8.
                    jsonresponse = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"));
                    // Any other status adds nothing and leaves the camera where it was; a reply
                    // without "status" lands in the catch.
                    if (jsonresponse.getString("status").equals("success")) {
                        // Coordinates arrive as strings: for example, "12.5" and "77.25" become
                        // LatLng(12.5, 77.25).
                        LatLng latLng = new LatLng(Double.parseDouble(jsonresponse.getString("latitude")),
                                Double.parseDouble(jsonresponse.getString("longitude")));
                        mMap.addMarker(new MarkerOptions().position(latLng)
                                .title(jsonresponse.getString("vehiclename") + ", " + jsonresponse.getString("timestamp")));
                        // Zoom level 15; moveCamera jumps to the marker without animation.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // On failure the dialog is closed and the map stays empty, with no retry.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the screen closes before a reply; a later reply then
        // finds pDialog null.
        hidePDialog();
    }

    /**
     * The null check and reset make every call after the first do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
