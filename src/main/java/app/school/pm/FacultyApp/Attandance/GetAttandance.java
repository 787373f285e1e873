/*
 * Shows the attendance recorded for one class on one date, with running counts of present and
 * absent students. onCreate reads the date and class id from the launching intent and the school
 * name from the faculty preferences. It then binds a RecyclerView adapter to plainClassList, shows
 * a progress dialog and calls populatedata. populatedata posts a request through the shared Volley
 * queue, and its listener fills the same list in place, updates the two count labels and notifies
 * the adapter. onRestart runs the load again, so coming back to the screen refetches the data.
 */
package app.school.pm.FacultyApp.Attandance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.NewClassAdapter;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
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

public class GetAttandance extends AppCompatActivity {
    private static final String TAG = GetAttandance.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the adapter is
     * notified; the list is never swapped for a new one.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private NewClassAdapter adapter;
    /**
     * Set only in onCreate and nulled by hidePDialog, so a reload started from onRestart runs with
     * no dialog.
     */
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    String schooldtl,id,fname,lname,date,classid;
    UserSessionManager session;
    ImageView mbackimage;
    TextView mpretxt,matttxt ;
    String schooldetail;
    /**
     * Present and absent totals for the current load.
     */
    int present=0,absent=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_attandance);
        session = new UserSessionManager(getApplicationContext());



        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetAttandance.this.finish();
            }
        });

        // The "itemno" extra is the date sent to the server. Both extras go into the request body
        // as they are, and are null if the caller did not supply them.
        date = getIntent().getStringExtra("itemno");
        classid = getIntent().getStringExtra("classid");
        mpretxt=(TextView)findViewById(R.id.pretxt);
        matttxt=(TextView)findViewById(R.id.atttxt);

        SharedPreferences share = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldetail = share.getString("sname", null);
        fname = share.getString("fname",null);
        lname = share.getString("lname", null);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new NewClassAdapter(this,plainClassList,"getatt");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Emptying the list and notifying first takes the previous rows off the screen while the
        // new request is in flight.
        plainClassList.clear();
        adapter.notifyDataSetChanged();
        populatedata();
    }

    public void populatedata()
    {
        plainClassList.clear();
        // Present/absent counters start over for every reload
        present = 0;
        absent = 0;
        mpretxt.setText(getResources().getString(R.string.pret)+ ": "+present);
        matttxt.setText(getResources().getString(R.string.abst)+ ": "+absent);
        String url = Url.schoolattandanceservice;

        // This local id, not the id field, is what goes into the request's "userid".
        String id = SaveUserId.getInstance(GetAttandance.this).getUserId();

        JSONObject params = new JSONObject();
        try {

            params.put("schooldetails", schooldetail);
            params.put("classid", classid);
            params.put("userid", id);
            params.put("date", date);



        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Made final so the anonymous request class can read it later in getParams.
        final String mRequestBody = params.toString();

        Log.d("msfgh",""+mRequestBody);

        // The request runs asynchronously: Volley calls one of the two listeners later on the main
        // thread, after populatedata has returned.
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {


            @Override

            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                try {
                    String myResponse = null;
                    try {
                        // Re-read the body, delivered as ISO-8859-1, as UTF-8
                        myResponse = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    jsonresponse = new JSONObject(myResponse);
                    // The body must be an object with an "attendance" array, and each element
                    // needs "fullname", "rollno" and "status"; a missing key throws JSONException
                    // and ends the loop.
                    JSONArray feedArray = jsonresponse.getJSONArray("attendance");

                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();
                        item.setFname(feedObj.getString("fullname"));
                        item.setRollno(feedObj.getString("rollno"));
                        item.setSection(feedObj.getString("status"));

                        // The match is exact and case-sensitive, so any other status, such as
                        // "present" or "Leave", is counted as absent.
                        if (feedObj.getString("status").equals("Present"))
                        {
                            present++;
                            // Both labels start each load at ": 0" and follow their totals. For
                            // example, 3 present and 2 absent rows end with ": 3" and ": 2".
                            mpretxt.setText(getResources().getString(R.string.pret)+ ": "+present);
                        }else
                        {
                            absent++;
                            matttxt.setText(getResources().getString(R.string.abst)+ ": "+absent);
                        }

                        plainClassList.add(item);


                    }

                } catch (JSONException e) {
                    // Rows parsed before the failing element stay in the list and the counts keep
                    // their values, because the notify below still runs.
                    e.printStackTrace();

                }

                adapter.notifyDataSetChanged();

            }
        },  new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error.getMessage());
                        hidePDialog();
                        // On any error the list stays empty and both labels keep the zero counts
                        // set at the start of the load.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(GetAttandance.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GetAttandance.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", "YOUR_API_KEY");
                params.put("opid", "5");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };

        RequestQueue rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(strReq);
        // This runs right after the request is queued and before any response arrives, so it only
        // clears the already empty list; the rows added later by the listener are not touched.
        if(plainClassList != null){
            plainClassList.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes before the
        // response arrives.
        hidePDialog();
    }
    private void hidePDialog() {
        // The null check lets both the listener and onDestroy call this; only the first call
        // dismisses the dialog.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
