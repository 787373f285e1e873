/*
 * Fetches a student's attendance for a date range and lists it, one row per day. onCreate reads
 * the class id, roll number and both dates from the launching Intent, shows a progress dialog and
 * calls populatedata. That method posts them as JSON to the attendance service. The reply handler
 * turns each "attendance" entry into a row, refreshes the adapter and closes the dialog. It also
 * keeps the parsed reply in jsonresponse.
 */
package app.school.pm.StudentApp.Attandance;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.school.pm.R;
import app.school.pm.Utility.NewClassAdapter;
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

/**
 * Shows one student's attendance day by day between the dates "fdate" and "tdate" (yyyy-MM-dd).
 */
public class GetAttandanceParent extends AppCompatActivity {
    private static final String TAG = GetAttandanceParent.class.getSimpleName();
    private List<PlainClass> plainClassList = new ArrayList<>();
    private NewClassAdapter adapter;
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    ImageView mbackimage;
    String classid,rollno,fromdate,todate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_attandance_parent);
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each extra is null when the caller did not set it. JSONObject.put drops a key whose
        // value is null, so a missing extra leaves that field out of the request rather than
        // sending null.
        classid=getIntent().getStringExtra("classid");
        rollno=getIntent().getStringExtra("rollno");
        fromdate=getIntent().getStringExtra("fdate");
        todate=getIntent().getStringExtra("tdate");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full layout pass on each refresh.
        recyclerView.setHasFixedSize(true);
        // The "getatt" row shows fname, roll number and section: here the date, the roll number
        // and that day's status.
        adapter = new NewClassAdapter(this,plainClassList,"getatt");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    public void populatedata() {
        JSONObject params = new JSONObject();
        try {
            params.put("schooldetails", Url.schoolid);
            params.put("usertype", "parent");
            // The student is identified by classid together with rollno, and the range by fromdate
            // and todate.
            params.put("classid", classid);
            params.put("rollno", rollno);
            params.put("fromdate", fromdate);
            params.put("todate", todate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody = params.toString();
        // Logs the full request JSON, including class, roll number and dates, at debug level.
        Log.d("msfgh",""+mRequestBody);

        StringRequest strReq = new StringRequest(Request.Method.POST, Url.schoolattandanceservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hidePDialog();
                try {
                    // Uses the same Latin-1-to-UTF-8 round trip as the other list screens. The
                    // whole decoded reply is kept in jsonresponse, though only "attendance" is
                    // read below.
                    jsonresponse = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"));
                    JSONArray feedArray = jsonresponse.getJSONArray("attendance");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();
                        // Fields are reused: fname holds the date, rollno holds the roll number
                        // from the request, repeated on every row, and section holds the status. A
                        // reply with three entries for rollno "12" gives three rows, each showing
                        // "12".
                        item.setFname(feedObj.getString("date"));
                        item.setRollno(rollno);
                        item.setSection(feedObj.getString("status"));
                        plainClassList.add(item);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    // A missing "date" or "status" stops the loop here; days already read stay and
                    // are still shown by the refresh below.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // On a failed request the list stays empty and only a log line records why.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // opid 3 selects the attendance query on Url.schoolattandanceservice.
                params.put("opid", "3");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen ends before the reply.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
