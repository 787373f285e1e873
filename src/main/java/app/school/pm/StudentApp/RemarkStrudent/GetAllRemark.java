/*
 * Shows the remarks for one student as a list. onCreate reads the class and roll number from the
 * launching intent, wires the RecyclerView to an adapter that shares plainClassList, shows a
 * progress dialog and calls populatedata. populatedata posts a form request whose jsondata field
 * carries the school, user type, class and roll number. The response listener decodes the body,
 * turns each entry of its remarks array into a PlainClass and tells the adapter to redraw. Tapping
 * a row opens RemarkDetailStudent for that remark, and the dialog is closed by the response, the
 * error path or onDestroy, whichever runs first.
 */
package app.school.pm.StudentApp.RemarkStrudent;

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
import app.school.pm.FacultyApp.RemarkFaculty.HistoryRemark;
import app.school.pm.R;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.RemarkItemAdapter;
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

public class GetAllRemark extends AppCompatActivity {
    private static final String TAG = HistoryRemark.class.getSimpleName();
    private ProgressDialog pDialog;
    String img, lname, fname, mob, classid,stnme,rollno,section,stream ,imgavail;
    String classnme;
    ImageView mbackimage;
    JSONObject jsonresponse;
    UserSessionManager session;
    private RecyclerView recyclerView;
    private RemarkItemAdapter adapter;
    /**
     * The activity owns this list and the adapter shares the same reference, so rows added here
     * appear only after notifyDataSetChanged.
     */
    private List<PlainClass> plainClassList = new ArrayList<PlainClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_remark);
        session=new UserSessionManager(this);
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid=getIntent().getStringExtra("classid");
        classnme=getIntent().getStringExtra("classtitle");
        rollno=getIntent().getStringExtra("rollno");
        fname = getIntent().getStringExtra("fnme");
        lname = getIntent().getStringExtra("lnme");
        section=getIntent().getStringExtra("section");
        stream = getIntent().getStringExtra("stream");

        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new RemarkItemAdapter(this,plainClassList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes plainClassList directly, so the list must stay in
                // the order the adapter shows it.
                PlainClass plainClass =plainClassList.get(position);
                Intent i=new Intent(GetAllRemark.this,RemarkDetailStudent.class) ;
                i.putExtra("id",plainClass.getId());
                i.putExtra("img",plainClass.getThumbnailUrl());
                i.putExtra("classid",classid);
                i.putExtra("rollno",rollno);
                // RemarkDetailStudent checks for "stremark" and hides its receipts text when it
                // sees it.
                i.putExtra("activity","stremark");
                startActivity(i);

            }
        }));

        // The dialog is created before populatedata so the response and error listeners have one
        // to dismiss.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    public  void populatedata(){
        // Emptied first so a repeated call does not append duplicate rows after the old ones.
        plainClassList.clear();
        String schoolremarkservice = Url.schoolremarkservice;

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("schooldetails", Url.schoolid);
            jsonBody.put("usertype", "parent");
                       jsonBody.put("classid",classid);
            jsonBody.put("rollno",rollno);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept as a final string so the anonymous request subclass can put it into its form
        // parameters.
        final String  mRequestBody = jsonBody.toString();
        Log.d("msfgh", ""+mRequestBody);
        StringRequest strReq = new StringRequest(Request.Method.POST, schoolremarkservice,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());

                        hidePDialog();
                        try {
                            String data =response.toString();
                            String isoString = null;
                            try {
                                // Each character is percent-encoded as its ISO-8859-1 byte and the
                                // bytes are then decoded as UTF-8. This repairs UTF-8 text that
                                // was read as Latin-1: the two characters "Ã©" become %C3%A9 and
                                // then "é". Characters outside Latin-1 are turned into '?' by the
                                // encode step.
                                isoString = URLDecoder.decode(URLEncoder.encode(data, "iso8859-1"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            jsonresponse = new JSONObject(isoString);

                            JSONArray remarksArray=jsonresponse.getJSONArray("remarks");

                            // A JSONException on any entry stops the loop, but entries added
                            // before it stay in the list and are still shown.
                            for (int i = 0; i < remarksArray.length(); i++) {
                                JSONObject object=remarksArray.getJSONObject(i);
                                PlainClass mPlainClass = new PlainClass();
                                // The image URL comes from the remark id, so remarkid "17" gives
                                // imgurl + "remark/17.png".
                                String url =Url.imgurl+"remark/"+object.getString("remarkid")+".png";
                                mPlainClass.setThumbnailUrl(url);
                                mPlainClass.setTitle((object.getString("remarktitle")));
                                mPlainClass.setId((object.getString("remarkid")));
                                // The remark's timestamp is kept in the rating slot of PlainClass.
                                mPlainClass.setRating((object.getString("timestamp")));
                                plainClassList.add(mPlainClass);
                            }



                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();

                        }

                        // Runs after both a full parse and a parse failure, so the list redraws
                        // with whatever was added.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());

                // On a network or server error the method only logs and closes the dialog, and the
                // list stays empty.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request goes out as form fields. opid is "2" here, while RemarkDetailStudent
                // posts to the same service URL with "3".
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);

        // Runs right after queuing, before the response listener fills the list, because the
        // response arrives later through a callback.
        if (plainClassList != null) {
            plainClassList.clear();

        }
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    /**
     * After dismissing, the field is nulled so that later calls, such as onDestroy after a
     * response, do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


}
