/*
 * Fetches a student's fee record from the school fee service and lists each fee head in a
 * RecyclerView under a total-paid line. onCreate reads the class and roll number from the
 * launching intent, binds FeesItemAdapter to plainClassList, shows the progress dialog and then
 * calls populatedata. The response handler re-decodes the body, fills that same list and calls
 * notifyDataSetChanged, so the adapter learns of rows through list changes. pDialog is created in
 * onCreate rather than in populatedata, and hidePDialog in either callback or in onDestroy
 * dismisses it.
 */
package app.school.pm.StudentApp.Fee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FeeActivity extends AppCompatActivity {

    private static final String TAG = FeeActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Passed to FeesItemAdapter and filled by the response handler, which then calls
     * notifyDataSetChanged.
     */
    private List<PlainClass> plainClassList= new ArrayList<>();
    ImageView mbackimage;
    TextView mtotaltxt;
    String stnme,mob,rollno,fname,lname,imgavail,img,classid,classnme,section,stream;
    String schooldtl;
    private ProgressDialog pDialog;
    UserSessionManager session;
    JSONObject jsonresponse;
    private FeesItemAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        session = new UserSessionManager(getApplicationContext());
        mtotaltxt=(TextView)findViewById(R.id.totaltxt);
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
            public void onClick(View v) {
                finish();

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new FeesItemAdapter(FeeActivity.this, plainClassList,"fees");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The progress dialog is shown here, not in populatedata, so a later call to populatedata
        // would run without one.
        pDialog = new ProgressDialog(FeeActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();

    }
    public void populatedata(){
        // Clearing first keeps rows from an earlier load from showing twice when the new response
        // is appended.
        plainClassList.clear();
        final String URL = Url.schoolfeeservice;
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("schooldetails",Url.schoolid);
            jsonobj.put("classid",classid);
            jsonobj.put("rollno",rollno);
            jsonobj.put("usertype", "parent");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata=jsonobj.toString();
        Log.d("msfgh",""+jsondata);
        StringRequest strRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());

                        hidePDialog();
                        try {
                            String utfstr = null;
                            String otherEncstr = "";
                            try {
                                // Each character of the body is encoded as one ISO-8859-1 byte,
                                // and those bytes are then decoded as UTF-8. Text whose UTF-8
                                // bytes were read as single Latin-1 characters is thus rebuilt
                                // into the intended characters, while plain ASCII passes through
                                // unchanged.
                                otherEncstr = URLEncoder.encode(
                                        response.toString(), "iso8859-1");
                                utfstr = URLDecoder.decode(otherEncstr,
                                        "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            jsonresponse = new JSONObject(utfstr);
                            // getString throws if totalpaid is missing, which skips the whole
                            // list; a value of 1500 shows as "Total Paid 1500".
                            String totalpaid=jsonresponse.getString("totalpaid");
                            mtotaltxt.setText("Total Paid " + totalpaid);
                            JSONArray jsonArray=jsonresponse.getJSONArray("feedetail");


                            // Each feedetail entry must carry all five keys. A missing key throws
                            // inside the loop, and the rows added before it stay in the list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsno = jsonArray.getJSONObject(i);
                                PlainClass cl = new PlainClass();
                                cl.setFeename(jsno.getString("feename"));
                                cl.setPaidamount(jsno.getString("paidamount"));
                                cl.setDueamount(jsno.getString("dueamount"));
                                cl.setCharges(jsno.getString("charges"));
                                cl.setDiscount(jsno.getString("discount"));
                                plainClassList.add(cl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch as well, so rows parsed before a JSON error are
                        // still displayed.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // On a network or server error only the dialog is dismissed; the list stays empty
                // and totaltxt keeps whatever text it had.
                hidePDialog();
            }
        }) {
            // Form fields of the POST body; the query itself is the JSON string under jsondata,
            // with opid 1.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key","YOUR_API_KEY");
                params.put("opid","1");
                params.put("jsondata",jsondata);
                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strRequest);
        // Runs right after queueing, while this method still holds the main thread. It therefore
        // executes before the response callback, and the list is empty when onResponse appends
        // rows.
        if(plainClassList!=null)
        {
            plainClassList.clear();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the screen closes before the request returns.
        hidePDialog();
    }
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Nulling the field makes repeat calls harmless, since both a callback and onDestroy
            // may reach here.
            pDialog = null;
        }
    }
}
