/*
 * Lists the students the server returns for the mobile number saved in the
 * "MyPreffacultyaccheckstudent" preferences, and opens StudentAppFunction for the one tapped.
 * onCreate wires up the list and the tap handler, shows a progress dialog and calls populatedata,
 * which posts one Volley request through the shared AppController queue. The response fills
 * plainClassList and refreshes the adapter; the tap handler later reads that same list by
 * position. The dialog is dismissed on response, on error or when the activity is destroyed,
 * whichever comes first.
 */
package app.school.pm.StudentApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * The students registered with the logged-in mobile number; a tap opens that student's functions.
 */
public class StudentNewDashboard extends AppCompatActivity {
    /**
     * Rows parsed from the response, appended in server order; stays empty if the request fails.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private RemarkItemAdapter adapter;
    /**
     * Set to null once dismissed, which is what lets hidePDialog ignore every call after the
     * first.
     */
    private ProgressDialog pDialog;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_new_dashboard);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new RemarkItemAdapter(this, plainClassList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the tapped row's entry in plainClassList; each extra below is a string
                // taken from that student's JSON object.
                PlainClass student = plainClassList.get(position);
                Intent in = new Intent(StudentNewDashboard.this, StudentAppFunction.class);
                in.putExtra("imageavail", student.getImgavail());
                in.putExtra("image", student.getThumbnailUrl());
                // The "id" extra carries the class id, because populatedata stores "classid"
                // through setId.
                in.putExtra("id", student.getId());
                in.putExtra("classtitle", student.getLass());
                in.putExtra("rollno", student.getRollno());
                in.putExtra("fnme", student.getFname());
                in.putExtra("lnme", student.getLname());
                in.putExtra("section", student.getSection());
                in.putExtra("stream", student.getStream());
                startActivity(in);
            }
        }));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /**
     * Builds the JSON body (school id, usertype "parent", stored mobile number) and queues a POST
     * whose form fields are key, opid "3" and that JSON as text. Each call appends to
     * plainClassList without clearing it, so a second call would list every student twice.
     */
    public void populatedata() {
        JSONObject object = new JSONObject();
        try {
            object.put("schooldetails", Url.schoolid);
            object.put("usertype", "parent");
            // With no saved number the literal four-character string "null" is sent, not a JSON
            // null.
            object.put("mobno", getSharedPreferences("MyPreffacultyaccheckstudent", MODE_PRIVATE).getString("mobno", "null"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = object.toString();
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolloginservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure below still removes the dialog.
                hidePDialog();
                try {
                    // Re-reads the text as UTF-8: each character is percent-encoded as its
                    // ISO-8859-1 byte, and those bytes are decoded as UTF-8. Example: a UTF-8 "é"
                    // (bytes C3 A9) that arrived as the two characters "Ã©" becomes "%C3%A9" and
                    // then "é" again.
                    JSONArray array = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"))
                            .getJSONArray("students");
                    // An empty "students" array leaves the list empty, and the refresh below then
                    // shows no rows.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg = array.getJSONObject(i);
                        PlainClass po = new PlainClass();
                        po.setTitle(msg.getString("fname") + " " + msg.getString("lname"));
                        po.setDescription("Roll No " + msg.getString("rollno"));
                        po.setId(msg.getString("classid"));
                        po.setLass(msg.getString("classtitle"));
                        po.setRollno(msg.getString("rollno"));
                        po.setFname(msg.getString("fname"));
                        po.setLname(msg.getString("lname"));
                        po.setSection(msg.getString("section"));
                        po.setStream(msg.getString("stream"));
                        po.setImgavail(msg.getString("imageavail"));
                        po.setThumbnailUrl(msg.getString("image"));
                        plainClassList.add(po);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Outside the try, so rows parsed before a failure are still displayed.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only ends the dialog; the list stays as it was and nothing is retried.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these fields into the POST body; the whole JSON travels as
                // one string under "jsondata".
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "3");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers leaving while the request is still pending; a response that arrives afterwards
        // finds pDialog null and skips the dismiss.
        hidePDialog();
    }

    /**
     * The null check and reset let onResponse, onErrorResponse and onDestroy all call this in any
     * order, with only the first call dismissing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
