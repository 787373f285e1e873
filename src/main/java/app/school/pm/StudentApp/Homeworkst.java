/*
 * Lists a student's homework. onCreate reads the student details passed in the intent, wires a
 * RecyclerView to plainClassList through RemarkItemAdapter, shows a progress dialog and calls
 * populatedata. populatedata posts the school id, user type, class id and roll number as JSON to
 * the homework service through the shared Volley queue. The response callback parses the homeworks
 * array into PlainClass items in that same list and refreshes the adapter. Tapping a row opens
 * HomeworkDetail with that item's fields, and hidePDialog dismisses the dialog from the success
 * path, the error path and onDestroy.
 */
package app.school.pm.StudentApp;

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
import app.school.pm.FacultyApp.Homework.HomeworkDetail;
import app.school.pm.R;
import app.school.pm.SaveUserId;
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

public class Homeworkst extends AppCompatActivity {
    /**
     * Created in onCreate and set to null by hidePDialog, so the dialog is dismissed at most once
     * however many of the listeners and onDestroy run.
     */
    private ProgressDialog pDialog;
    /**
     * The adapter is given this same list instance, so adding to it and calling
     * notifyDataSetChanged is how rows appear, and a row position indexes directly into it.
     */
    private List<PlainClass> plainClassList = new ArrayList<PlainClass>();
    private static final String TAG = "Homeworkst";
    private RecyclerView recyclerView;
    private RemarkItemAdapter adapter;
    ImageView mbackimage;
    UserSessionManager session;
    String schooldetail;
    /**
     * Taken from the intent extra "classid" and sent to the service in the request body together
     * with rollno.
     */
    String classid;
    String classnme;
    String fname;
    String lname;
    String rollno;
    String section;
    String stream;
    String img;
    String imgavail;
    String mob;
    String stnme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkst);
        session = new UserSessionManager(this);
        //get intent
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid=getIntent().getStringExtra("classid");
        classnme=getIntent().getStringExtra("classtitle");
        rollno=getIntent().getStringExtra("rollno");
        fname=getIntent().getStringExtra("fnme");
        lname=getIntent().getStringExtra("lnme");
        section=getIntent().getStringExtra("section");
        stream=getIntent().getStringExtra("stream");

        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new RemarkItemAdapter(this, plainClassList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A tap at a position looks up the item at that same index of plainClassList and forwards
        // its id, thumbnail URL, class, title, description, section and stream to HomeworkDetail.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PlainClass plainClass=plainClassList.get(position);
                Intent intent=new Intent(Homeworkst.this, HomeworkDetail.class);
                intent.putExtra("id",plainClass.getId());
                intent.putExtra("img",plainClass.getThumbnailUrl());
                intent.putExtra("classnme",plainClass.getLass());
                intent.putExtra("htitle",plainClass.getTitle());
                intent.putExtra("desc",plainClass.getDescription());
                intent.putExtra("sec",plainClass.getSection());
                intent.putExtra("stream",plainClass.getStream());
                startActivity(intent);
            }
        }));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // The dialog stays up until the request finishes either way, since both the success and
        // the error listener call hidePDialog.
        pDialog.show();
        populatedata();
    }

    /**
     * Assigned by the response listener with the parsed body.
     */
    JSONObject jsonresponse;
    public void populatedata(){
        // Cleared first so that a repeated call does not append a second copy of the items.
        plainClassList.clear();
        String url= Url.schoolhomeworkservice;
        final String userid = SaveUserId.getInstance(Homeworkst.this).getUserId();

        // Builds the JSON body from the fixed school id, the user type "parent", and this
        // student's class id and roll number; it is sent as a string in the jsondata form
        // parameter.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("schooldetails",Url.schoolid);
            jsonObject.put("usertype","parent");
            jsonObject.put("classid",classid);
            jsonObject.put("rollno",rollno);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final String jsondata = jsonObject.toString();
        Log.d("msfgh", "" + jsondata);
        StringRequest strReq;
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                //get response
                String decodedstring = null;
                try {
                    // Re-encodes the response text as ISO-8859-1 percent escapes and decodes those
                    // bytes as UTF-8, so a body whose UTF-8 bytes were read as single-byte
                    // characters gets its proper characters back; for example, the two characters
                    // Ã© become é.
                    decodedstring = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    jsonresponse = new JSONObject(decodedstring);
                    // Expects an object with a "homeworks" array. A missing key, or a missing
                    // field in any element, throws JSONException, which is logged, and the items
                    // parsed before it stay in the list.
                    JSONArray dataarray=jsonresponse.getJSONArray("homeworks");

                    for(int i=0;i<dataarray.length();i++){
                        JSONObject object=dataarray.getJSONObject(i);
                        PlainClass plainClass=new PlainClass();
                        String homeworkid=object.getString("homeworkid");
                        plainClass.setStream(object.getString("subjectstream"));
                        plainClass.setLass(object.getString("classtitle"));
                        plainClass.setDescription(object.getString("description"));
                        plainClass.setSection(object.getString("section"));
                        // The timestamp is stored in the rating slot of PlainClass.
                        plainClass.setRating(object.getString("timestamp"));
                        plainClass.setTitle(object.getString("title"));
                        // The thumbnail URL is built from the id; for example, homeworkid 12 gives
                        // Url.imgurl + "homework/12.png".
                        plainClass.setThumbnailUrl(Url.imgurl+"homework/"+homeworkid+".png");
                        plainClass.setId(object.getString("homeworkid"));
                        plainClassList.add(plainClass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the list shows whatever items were added.
                adapter.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form parameters sent with the POST: a key, operation id "2", and the JSON body
                // built above.
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", jsondata);
                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);
        // The request runs asynchronously, so this clear happens right after queuing and before
        // the listener adds items; the list is filled only by the callback.
        if (plainClassList != null) {
            plainClassList.clear();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed before the
        // request returns.
        hidePDialog();

    }
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
