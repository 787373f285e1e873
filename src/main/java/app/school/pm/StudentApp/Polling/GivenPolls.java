/*
 * Lists the polls whose entries carry the student's answer and opens a read-only detail screen for
 * the one tapped. It posts the same body to the same poll service URL as GetAllPolls but sends
 * opid 7. onCreate reads class and roll number from the intent and calls populatedata. The reply
 * handler clears pollList, adds one PlainClass per poll, including its answer, and notifies the
 * adapter that shares the list. onRestart clears and reloads the list each time the activity
 * returns to the foreground.
 */
package app.school.pm.StudentApp.Polling;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.PollingAdapter;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GivenPolls extends AppCompatActivity{
    /**
     * Handed to PollingAdapter once and refilled in place, so the adapter and the tap handler
     * always read the same list.
     */
    private List<PlainClass> pollList = new ArrayList<PlainClass>();
    private RecyclerView recyclerView;
    private PollingAdapter adapter;
    /**
     * Shown only in onCreate; after hidePDialog nulls it, reloads from onRestart show no spinner.
     */
    private ProgressDialog pDialog;

    ImageView mbackimage;
    String mob;

    JSONObject jsonresponse;
    /**
     * Set from the intent in onCreate and null for any extra the caller left out; only classid and
     * rollno are used, in the request body.
     */
    String strtext, classid, rollno, fname, lname, section, stream, classnme, stnme, img, imgavail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_given_polls);
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid = getIntent().getStringExtra("classid");
        classnme =   getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname =   getIntent().getStringExtra("fnme");
        lname =   getIntent().getStringExtra("lnme");
        section =   getIntent().getStringExtra("section");
        stream =   getIntent().getStringExtra("stream");

        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();

            }

        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The RecyclerView's own size does not depend on its rows, so row changes need no relayout
        // of the view itself.
        recyclerView.setHasFixedSize(true);

        adapter = new PollingAdapter(pollList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GivenPolls.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(GivenPolls.this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception here is swallowed, so a tap that fails does nothing.
                try {
                    // During a reload the list can be empty, and get then throws; the catch below
                    // turns such a tap into nothing.
                    final PlainClass ll = pollList.get(position );
                    Intent intent = new Intent(GivenPolls.this, PollNotification.class);
                    intent.putExtra("type", ll.getPolltype());
                    intent.putExtra("title", ll.getTitle());
                    intent.putExtra("description", ll.getDescription());
                    intent.putExtra("image", ll.getThumbnailUrl());
                    intent.putExtra("pollid", ll.getPostid());
                    // Unlike the new-poll list, this passes the answer and all four options,
                    // whatever the poll type.
                    intent.putExtra("answer", ll.getPollans());
                    intent.putExtra("option1", ll.getOption1());
                    intent.putExtra("option2", ll.getOption2());
                    intent.putExtra("option3", ll.getOption3());
                    intent.putExtra("option4", ll.getOption4());
                    // Started without a request code; returning from it still triggers onRestart,
                    // which reloads the list.
                    startActivity(intent);
                }
                catch(Exception e){

                }
            }
        }));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        SharedPreferences sharedPreffacultyaccheck = getSharedPreferences("MyPreffacultyaccheckstudent", Context.MODE_PRIVATE);
        // Missing preference gives the text "null" rather than a null reference.
        mob = sharedPreffacultyaccheck.getString("mobno", "null");
        if (pollList != null)
         pollList.clear();
        populatedata();
    }

    @Override
    protected void onRestart() {
        // Clears the rows and tells the adapter before the new request goes out, so stale rows are
        // not shown while the reply is pending.
        if (pollList != null)
         pollList.clear();
        adapter.notifyDataSetChanged();
        populatedata();
        super.onRestart();
    }

    public void populatedata(){
        String schoolpollservice = Url.schoolpollservice;
        JSONObject jsonRequest = new JSONObject();
        try {
            // As in GetAllPolls, put with a null value drops the key, so a missing extra leaves
            // that field out of the body.
            jsonRequest.put("classid", classid);
            jsonRequest.put("rollno", rollno);
            jsonRequest.put("schooldetails", Url.schoolid);
            jsonRequest.put("usertype", "student");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String reqBody = jsonRequest.toString();
        Log.d("msfgh", ""+reqBody);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                schoolpollservice, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes whether or not the reply parses.
                hidePDialog();
                // Each reply replaces the rows, so two replies in flight do not show a poll twice.
                pollList.clear();
                try{
                    String strresponse = null;
                    try
                    {
                        // Re-reads the reply's characters as ISO-8859-1 bytes decoded as UTF-8,
                        // turning text like Ã© back into é.
                        String encodedString = URLEncoder.encode(response.toString(), "iso8859-1");
                        strresponse = URLDecoder.decode(encodedString, "UTF-8");
                    }
                    catch (java.io.UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    // A reply without a polls array, or an entry missing any field read below,
                    // throws JSONException; the rows already added remain.
                    jsonresponse = new JSONObject(strresponse);
                    JSONArray jsonarray = jsonresponse.getJSONArray("polls");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject pollobject = jsonarray.getJSONObject(i);

                        PlainClass plainClass =new PlainClass();

                        // Server type "1", "2" and "3" become the labels "2 Option", "3 Option"
                        // and "4 Option"; other values leave the label unset.
                        String type = pollobject.getString("polltype");
                        if ( type.equals("1") ) {

                            plainClass.setPolltype("2 Option");
                            plainClass.setFname("2 Option");
                        }
                        if ( type.equals("2") ) {

                            plainClass.setPolltype("3 Option");
                            plainClass.setFname("3 Option");
                        }
                        if ( type.equals("3") ) {

                            plainClass.setPolltype("4 Option");
                            plainClass.setFname("4 Option");
                        }

                        String pollid = pollobject.getString("pollid");
                        // The thumbnail URL comes from the poll id: id 7 gives Url.imgurl +
                        // "poll/7.png".
                        String image = Url.imgurl + "poll/" + pollid + ".png";
                        plainClass.setTitle(pollobject.getString("title"));
                        plainClass.setThumbnailUrl(image);
                        plainClass.setDescription(pollobject.getString("description"));
                        plainClass.setTimestamp(pollobject.getString("timestamp"));
                        plainClass.setPostid(pollobject.getString("pollid"));
                        // The answer field is required in each entry here, where GetAllPolls reads
                        // the image field instead.
                        plainClass.setPollans(pollobject.getString("answer"));

                        // getString throws when a key is missing, so all four options must be
                        // present for every poll.
                        String mtxtoption1 = pollobject.getString("option1");
                        String mtxtoption2 = pollobject.getString("option2");
                        String mtxtoption3 = pollobject.getString("option3");
                        String mtxtoption4 = pollobject.getString("option4");

                        plainClass.setOption1(mtxtoption1);
                        plainClass.setOption2(mtxtoption2);
                        plainClass.setOption3(mtxtoption3);
                        plainClass.setOption4(mtxtoption4);
                        pollList.add(plainClass);
                    }

                }
                catch (JSONException ee)
                {
                    ee.printStackTrace();
                }
                // Runs after a full or a failed parse, so whatever rows were built are displayed.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Connectivity failures and all other failures get different toasts; no retry is
                // scheduled.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(GivenPolls.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GivenPolls.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            /**
             * Passing the request form parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // Same form fields as GetAllPolls except opid, which is 7 here.
                params.put("opid", "7");
                params.put("jsondata", reqBody);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
        if (pollList != null)
         pollList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the activity ends before the reply.
        hidePDialog();
    }


    private void hidePDialog() {
        // Nulling after dismissal makes later calls from the reply handlers or onDestroy do
        // nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
