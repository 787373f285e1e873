/*
 * Lists the exams of one class for a student and opens GetExamMarks for the exam tapped. onCreate
 * reads classid and rollno, among other extras, from the intent, wires an empty list to the
 * RecyclerView with a touch listener and shows a progress dialog. populatedata then posts the ids
 * to the exam service with opid 1. The response listener fills plainClassList with each exam's
 * name and id. A tap looks up the row by position and forwards classid, the exam's id and rollno.
 * The touch handler and the callbacks share plainClassList, which the adapter displays.
 */
package app.school.pm.StudentApp.Result;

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
import android.widget.Toast;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.CircularAdapter;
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

public class GetListExam extends AppCompatActivity{
    private static final String TAG = GetListExam.class.getSimpleName();
    private CircularAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Shared by the adapter, the response listener and the tap handler. It is cleared and refilled
     * in place, so a row's position in it is the position reported by a tap.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    JSONObject jsonresponse;
    private RecyclerView recyclerView;
    ImageView mbackimage;
    String fname,lname,classnme,schooldtl,section,rollno,img,stnme,imgavail,stream,mob,msg,actype;
    String classid;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_list_exam);

        session = new UserSessionManager(getApplicationContext());


        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        // classid and rollno go into the request body and are passed on to GetExamMarks, which
        // sends them back to the same service.
        classid = getIntent().getStringExtra("classid");
        classnme = getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname = getIntent().getStringExtra("fnme");
        lname = getIntent().getStringExtra("lnme");
        section = getIntent().getStringExtra("section");
        stream = getIntent().getStringExtra("stream");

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
        adapter = new CircularAdapter(plainClassList,"exam");

        LinearLayoutManager layoutManager = new LinearLayoutManager(GetListExam.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // RecyclerTouchListener reports the tapped adapter position. While the list is still
        // empty, no rows exist to tap.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(GetListExam.this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Any exception from the lookup or the launch is caught and dropped, so such a tap
                // opens nothing.
                try{

                    PlainClass exam = plainClassList.get(position);

                    Intent intent = new Intent(GetListExam.this, GetExamMarks.class);
                    intent.putExtra("classid",classid);
                    // This is the examid parsed from the response. GetExamMarks sends it with opid
                    // 2 to fetch that exam's marks.
                    intent.putExtra("examid",exam.getId());
                    intent.putExtra("rollno",rollno);
                    startActivity(intent);


                }catch (Exception ex){
                }


            }
        }));

        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        // Hidden by hidePDialog from the response listener, the error listener or onDestroy,
        // whichever runs first.
        pDialog.show();

        populatedata();

    }

    public void populatedata(){
        // Cleared first so that calling this again does not append a second copy of the exam list.
        plainClassList.clear();
        String  URL = Url.schoolexamservice;

        JSONObject json1 = new JSONObject();
        try {
            json1.put("schooldetails", Url.schoolid);
            // JSONObject.put with a null value drops the key, so a missing classid or rollno extra
            // leaves that field out of the body.
            json1.put("classid", classid);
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
                        // Encoding to ISO-8859-1 bytes and decoding them as UTF-8 re-reads a
                        // response whose UTF-8 bytes arrived as Latin-1 characters.
                        decodedstring = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(decodedstring);

                    // Parsing json
                    JSONArray feedArray = jsonresponse.getJSONArray("exams");
                    // Each entry needs examname and examid. For example, {"examname":"Term
                    // 1","examid":"7"} becomes a row titled "Term 1" with id "7". A missing key
                    // throws JSONException, which keeps earlier rows and shows the toast.
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();

                        item.setTitle(feedObj.getString("examname"));
                        item.setId(feedObj.getString("examid"));

                        plainClassList.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GetListExam.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

                // notifying list adapter about data changes
                // so that it renders the list view with updated data
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // Only logs and closes the dialog. The list stays empty and no retry is made.
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to the exam service
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // GetExamMarks posts to the same URL with opid 2 and an examid. This screen sends
                // opid 1 and no examid.
                params.put("opid", "1");
                params.put("jsondata", jsonstring1);

                return params;
            }

        };


        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
        // Runs before the response arrives, because Volley posts callbacks to the main thread this
        // method is still running on. The list is therefore empty here, and the listener fills it
        // later.
        if(plainClassList!=null){
            plainClassList.clear();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity is destroyed while the request is still pending.
        hidePDialog();
    }

    /**
     * Setting the field to null after the first dismiss turns later calls into no-ops.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
