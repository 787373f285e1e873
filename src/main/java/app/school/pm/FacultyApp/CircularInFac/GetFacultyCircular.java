/*
 * Shows the circulars for the signed-in faculty user as a list the user can tap. onCreate builds
 * the RecyclerView around plainClassList, shows a loading dialog and calls populatedata.
 * populatedata posts a form request to the circular service, and its listener fills that same list
 * from the JSON reply and tells the adapter to redraw. The adapter and the tap handler both read
 * plainClassList, so the list object is only cleared and refilled, never replaced. Tapping a row
 * opens CircularDetail with that circular's text and uploader.
 */
package app.school.pm.FacultyApp.CircularInFac;

import android.app.ProgressDialog;
import android.content.Intent;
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
import app.school.pm.SaveUserId;
import app.school.pm.StudentApp.Circular.CircularDetail;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.CircularAdapter;
import app.school.pm.Utility.PlainClass;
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

public class GetFacultyCircular extends AppCompatActivity {
    ImageView mbackimage;
    /**
     * The adapter holds this exact instance, so the list must be changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private RecyclerView recyclerView;
    private CircularAdapter adapter;
    JSONObject jsonresponse;
    private static final String TAG = "GetFacultyCircular";
    private ProgressDialog pDialog;
    String schooldtl;
    UserSessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_faculty_circular);


        session = new UserSessionManager(getApplicationContext());
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        adapter = new CircularAdapter(plainClassList, "circular");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The position from the touch listener indexes plainClassList directly, and any exception
        // is swallowed, so a tap on a row that no longer exists does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    PlainClass plainClass = plainClassList.get(position);
                    Intent in = new Intent(GetFacultyCircular.this, CircularDetail.class);
                    in.putExtra("desc", plainClass.getDescription());
                    in.putExtra("upby", plainClass.getForwardedby());
                    startActivity(in);

                } catch (Exception e) {

                }
            }
        }));
        // hidePDialog dismisses this dialog from the success or error listener, or from onDestroy
        // if the screen closes before a reply arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /**
     * Builds a JSON body from the school id, the fixed user type "faculty" and the saved user id,
     * sends it as the jsondata form field of a POST, and returns before any reply; rows are added
     * only in onResponse.
     */
    public void populatedata() {
        plainClassList.clear();



        String urlTest = Url.schoolcircularservice;
        final String userid = SaveUserId.getInstance(this).getUserId();
        JSONObject object = new JSONObject();
        try {

             object.put("schooldetails", Url.schoolid);
                object.put("usertype", "faculty");
            object.put("id", userid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept as a final string so the anonymous request's getParams can still read it when
        // Volley builds the body later.
        final String requestBody = object.toString();
        Log.d("msfgh", "" + requestBody);
        StringRequest request = new StringRequest(Request.Method.POST, urlTest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                try {
                    String s = null;
                    try {
                        // Re-reads text whose UTF-8 bytes were taken as ISO-8859-1 characters: "é"
                        // sent as bytes C3 A9 arrives as "Ã©", encoding gives "%C3%A9", and
                        // decoding that as UTF-8 yields "é" again.
                        s = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    jsonresponse = new JSONObject(s);
                    // Each element needs msg, circularid, uploadedby and timestamp; the first
                    // missing key throws JSONException, which ends the loop and keeps the rows
                    // already added.
                    JSONArray array = jsonresponse.getJSONArray("circulars");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject msg = array.getJSONObject(i);

                        PlainClass po = new PlainClass();
                        po.setDescription(msg.getString("msg"));
                        po.setId(msg.getString("circularid"));
                        po.setForwardedby(msg.getString("uploadedby"));
                        po.setTimestamp(msg.getString("timestamp"));
                        plainClassList.add(po);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure, so the list shows whatever rows were added
                // before it.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", requestBody);

                return params;
            }

        }

                ;

        AppController.getInstance().getRequestQueue().add(request);

        // populatedata runs on the main thread and Volley delivers the reply there afterwards, so
        // this clear happens before onResponse fills the list.
        if (plainClassList != null) {
            plainClassList.clear();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    private void hidePDialog() {
        // Setting the field to null turns later calls into no-ops, since a listener and onDestroy
        // may both call this method.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


}
