/*
 * Shows one exam's marks for one student. onCreate reads the class id, roll number and exam id
 * from the launching intent, attaches an empty list to the RecyclerView, shows a progress dialog
 * and calls populatedata. populatedata posts those ids to the exam service. The Volley response
 * listener turns the "marks" array into one row per subject and asks the adapter to redraw. Both
 * the response and error listeners dismiss the dialog, and both the adapter and the callbacks work
 * on plainClassList on the main thread.
 */
package app.school.pm.StudentApp.Result;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.FeesItemAdapter;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class GetExamMarks extends AppCompatActivity{
    private static final String TAG = GetExamMarks.class.getSimpleName();
    private FeesItemAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Given to the adapter at construction and only cleared and refilled in place, never
     * reassigned, before the adapter is notified.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    JSONObject jsonresponse;
    private RecyclerView recyclerView;
    ImageView mbackimage;
    String fname,lname,classnme,schooldtl,section,rollno,img,stnme,imgavail,stream,mob,examid;
    String classid;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_exam_marks);

        session = new UserSessionManager(getApplicationContext());

        // GetListExam sets these three extras when an exam is tapped. A missing extra comes back
        // null, and JSONObject.put with a null value removes the key, so the request then omits
        // that field.
        classid = getIntent().getStringExtra("classid");
        rollno = getIntent().getStringExtra("rollno");
        examid = getIntent().getStringExtra("examid");


        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        adapter = new FeesItemAdapter(this,plainClassList,"marks");

        LinearLayoutManager layoutManager = new LinearLayoutManager(GetExamMarks.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        // The dialog stays up until a response or error arrives or the activity is destroyed, and
        // each of these paths goes through hidePDialog.
        pDialog.show();

        populatedata();

    }

    public void populatedata(){
        // Emptied before each request so that a repeated call does not keep rows from an earlier
        // one.
        plainClassList.clear();
        String  URL = Url.schoolexamservice;

        // Becomes the jsondata form field, e.g.
        // {"classid":"4","examid":"7","rollno":"12","usertype":"parent",...}.
        JSONObject json1 = new JSONObject();
        try {
            json1.put("schooldetails", Url.schoolid);
            json1.put("classid", classid);
            json1.put("examid", examid);
            json1.put("rollno", rollno);
            json1.put("usertype", "parent");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        final String jsonstring1 = json1.toString();
        Log.d("msfgh", ""+jsonstring1);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();

                try {
                    String decodedstring = null;
                    try {
                        // Encoding with ISO-8859-1 turns each character back into one byte, and
                        // decoding those bytes as UTF-8 rebuilds text whose UTF-8 bytes had been
                        // read as Latin-1 characters.
                        decodedstring = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(decodedstring);

                    // Parsing json
                    JSONArray feedArray = jsonresponse.getJSONArray("marks");
                    // Each element needs subjectname, marksobtained and maxmarks. A missing key
                    // throws JSONException, which ends the loop, keeps the rows already added and
                    // shows the toast.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();

                        item.setSubjectname(feedObj.getString("subjectname"));
                        item.setMarksobtained(feedObj.getString("marksobtained"));
                        item.setMaxmarks(feedObj.getString("maxmarks"));

                        plainClassList.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GetExamMarks.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

                // notifying list adapter about data changes
                // so that it renders the list view with updated data
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // Only logs and hides the dialog. The list stays empty and no retry is made.
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to the exam service
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // This is the same URL GetListExam uses. That screen sends opid 1 without an
                // examid, while this one sends opid 2 with the examid in the body.
                params.put("opid", "2");
                params.put("jsondata", jsonstring1);

                return params;
            }

        };


        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
        // Runs right after queueing. Volley delivers callbacks on the main thread, which this
        // method still occupies, so this clear comes before the response and the listener alone
        // fills the list.
        if(plainClassList!=null){
            plainClassList.clear();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity closes while the request is still pending, so the
        // dialog does not outlive its activity.
        hidePDialog();
    }

    /**
     * Setting the field to null after dismissing makes any later call, such as onDestroy after a
     * response, do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
