/*
 * Lists the school's vehicles and, on a tap, records the chosen one for MapsActivity. onCreate
 * sets up the list and tap handler, shows a progress dialog and calls populatedata, which posts
 * the school id to the vehicle service with opid "1". The reply's "vehicles" array becomes rows in
 * plainClassList. The tap handler reads that list by position and writes the vehicle's id to the
 * preferences that MapsActivity reads in its own onCreate.
 */
package app.school.pm.StudentApp.Vehicletrack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.RemarkItemAdapter;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's vehicles with their routes. A tap remembers that vehicle in "MyPreftrip" (chk "1",
 * vehicleid) and opens MapsActivity, which the vehicle tile then opens directly.
 */
public class VehicleList extends AppCompatActivity {
    private static final String TAG = VehicleList.class.getSimpleName();
    /**
     * Filled only from the reply, in server order; empty if the request fails.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private RemarkItemAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * The last parsed reply, replaced by each response.
     */
    JSONObject jsonresponse;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Declares that the RecyclerView's own size does not depend on its contents, so adapter
        // changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        // Rows show the vehicle's name as title and its route in the info line (rating).
        adapter = new RemarkItemAdapter(this, plainClassList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes plainClassList, the list that populatedata fills.
                PlainClass vehicle = plainClassList.get(position);
                SharedPreferences.Editor editor = getSharedPreferences("MyPreftrip", MODE_PRIVATE).edit();
                editor.putString("chk", "1");
                // Set from the reply's "vehicleid" in populatedata, so this is the value
                // MapsActivity sends back to the same service.
                editor.putString("vehicleid", vehicle.getId());
                // apply updates the in-memory preferences at once and writes to disk later, so
                // MapsActivity, started next, already reads the new vehicleid.
                editor.apply();
                startActivity(new Intent(VehicleList.this, MapsActivity.class));
            }
        }));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /**
     * Sends only the school id. Appends to plainClassList without clearing it, so a second call
     * would list each vehicle twice.
     */
    public void populatedata() {
        JSONObject object = new JSONObject();
        try {
            object.put("schooldetails", Url.schoolid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = object.toString();
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolvehicleservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hidePDialog();
                try {
                    // Re-reads the text as UTF-8 by percent-encoding it as ISO-8859-1 bytes and
                    // decoding those bytes as UTF-8, so "Ã©" comes back as "é".
                    jsonresponse = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"));
                    // A reply without "vehicles" throws here and leaves the list empty.
                    JSONArray array = jsonresponse.getJSONArray("vehicles");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg = array.getJSONObject(i);
                        PlainClass po = new PlainClass();
                        po.setId(msg.getString("vehicleid"));
                        po.setTitle(msg.getString("vehiclename"));
                        // Only id, name and route are read; every other PlainClass property stays
                        // null for vehicle rows.
                        po.setRating(msg.getString("route"));
                        plainClassList.add(po);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Outside the try, so whatever was parsed is shown even after a failure.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // A failure only closes the dialog; the list stays empty and nothing is retried.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these into the POST body; the JSON is sent as a single
                // string under "jsondata".
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the screen goes away; a reply that comes later finds
        // pDialog null.
        hidePDialog();
    }

    /**
     * The null check and reset let both callbacks and onDestroy call this; only the first call
     * dismisses.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
