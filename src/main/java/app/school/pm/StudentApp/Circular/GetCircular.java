/*
 * Lists school circulars for a student and opens one in CircularDetail when tapped. onCreate reads
 * the student extras, binds a RecyclerView to CircularAdapter over plainClassList, shows a
 * progress dialog and calls populatedata. populatedata posts the school id, class id and roll
 * number to the circular service. The response listener fills plainClassList from the circulars
 * array and notifies the adapter, while the click listener reads the same list by position. The
 * progress dialog is dismissed by hidePDialog from either response path or from onDestroy.
 */
package app.school.pm.StudentApp.Circular;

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

public class GetCircular extends AppCompatActivity {
    private static final String TAG = GetCircular.class.getSimpleName();
    JSONObject jsonresponse;
    private RecyclerView recyclerView;
    UserSessionManager session;
    String rollno,classid,fname,lname,section,stream,stnme,classnme,schooldtl,img,imgavail,mob;
    ImageView mbackimage;
    /**
     * Shared by the adapter and the click listener, so it should change only on the main thread
     * and be followed by notifyDataSetChanged to keep positions in step.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private CircularAdapter adapter;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_circular);
        session=new UserSessionManager(getApplicationContext());
        imgavail=getIntent().getStringExtra("imageavail");
        img=getIntent().getStringExtra("image");
        classid=getIntent().getStringExtra("classid");
        classnme=getIntent().getStringExtra("classtitle");
        rollno=getIntent().getStringExtra("rollno");
        fname=getIntent().getStringExtra("fnme");
        lname=getIntent().getStringExtra("lnme");
        section=getIntent().getStringExtra("section");
        stream=getIntent().getStringExtra("stream");
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new CircularAdapter(plainClassList,"circular");
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setAdapter(adapter);
        recyclerView .setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception, such as a position no longer in the list, is ignored and nothing
                // opens. Only the description and uploader are passed on.
                try {
                    PlainClass circular = plainClassList.get(position);
                    Intent i = new Intent(GetCircular.this,CircularDetail.class);
                    i.putExtra("desc",circular.getDescription());
                    i.putExtra("upby",circular.getForwardedby());
                    startActivity(i);
                } catch (Exception ex) {
                }
            }
        }));
        // Created here rather than in populatedata, so a later populatedata call shows no dialog
        // once hidePDialog has nulled it.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }
    /**
     * Clears the list, then queues a POST whose body is the JSON built below; results arrive later
     * in the listener.
     */
    public void populatedata(){
        plainClassList.clear();
        String URL=Url.schoolcircularservice;
        JSONObject obj=new JSONObject();
        try {
            obj.put("schooldetails", Url.schoolid);
            obj.put("usertype","parent");
            obj.put("classid",classid);
            obj.put("rollno",rollno);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata=obj.toString();
        Log.d("msfgh",jsondata+"");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();


                try {
                    String isoString = null;
                    try {
                        // Each character is encoded as an ISO-8859-1 byte and the bytes are then
                        // decoded as UTF-8, so text whose UTF-8 bytes arrived as separate Latin-1
                        // characters is rejoined; for example, the pair Ã© becomes é.
                        isoString = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse=new JSONObject(isoString);
                    // A reply without a circulars array throws here, which leaves the list empty.
                    JSONArray jsonArray=jsonresponse.getJSONArray("circulars");

                    // Each entry needs msg, circularid, uploadedby and timestamp; a missing one
                    // throws and ends the loop, keeping the entries added before it.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        PlainClass pc=new PlainClass();
                        pc.setDescription(jsonObject.getString("msg"));
                        pc.setId(jsonObject.getString("circularid"));
                        pc.setForwardedby(jsonObject.getString("uploadedby"));
                        pc.setTimestamp(jsonObject.getString("timestamp"));
                        plainClassList.add(pc);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so the adapter is refreshed even when parsing stopped part
                // way.
                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the list stays empty and no message is shown.
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("key","YOUR_API_KEY");
                // Same form fields as the attendance request, but with opid 1 and this screen's
                // JSON body.
                params.put("opid","1");
                params.put("jsondata",jsondata);
                return params;
            }
        };

        // Queued on the app's shared request queue; the call returns before the reply arrives.
        RequestQueue rq = AppController.getInstance().getRequestQueue();
        rq.add(strReq);
        if (plainClassList != null) {
            plainClassList.clear();
        }



    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity ends before the reply.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
