/*
 * Shows the details of one remark for a faculty user. The remark id and image URL come from the
 * launching intent, and the title, description, class line and recipients come from a POST to the
 * remark service. onCreate binds the views, wires both close controls, decides whether the
 * recipients line is shown and starts the image load. It then calls RemarkDetail, whose Volley
 * callbacks fill the text views later on the main thread. A progress dialog covers the request and
 * is dismissed by whichever callback runs, or by onDestroy if the screen closes first.
 */
package app.school.pm.FacultyApp.RemarkFaculty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.SaveUserId;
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
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkDetailFaculty extends AppCompatActivity {
    TextView mremarktitletxt,mremdesctxt,mrectxt,mclassinfotxt;
    ImageView mremarkimg,mbackimage;
    Button mokbtn;
    /**
     * activity holds the "activity" extra, which onCreate checks only to decide whether the
     * recipients line is visible.
     */
    String remarkid,fname,lname,remarkimg,schooldetail,activity;
    /**
     * Non-null only while a request is pending; hidePDialog nulls it, so a second dismissal does
     * nothing.
     */
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_detail_faculty);


        mremarktitletxt = (TextView)findViewById(R.id.remarktitle);
        mremdesctxt = (TextView)findViewById(R.id.remarkdesc);
        mrectxt = (TextView)findViewById(R.id.receiptslst);
        mclassinfotxt = (TextView)findViewById(R.id.classinfo);
        mremarkimg = (ImageView)findViewById(R.id.remarkimg);

        mbackimage =(ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        mokbtn=(Button)findViewById(R.id.ok_btn);
        mokbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        remarkid = getIntent().getStringExtra("id");
        remarkimg = getIntent().getStringExtra("img");

        SharedPreferences prefs = getSharedPreferences(
                "MyPreffaculty", MODE_PRIVATE);
        schooldetail = prefs.getString("sname", null);
        fname = prefs.getString("fname", null);
        lname = prefs.getString("lname", null);

        activity = getIntent().getStringExtra("activity");
        // Only the exact text "stremark" hides the recipients line; any other value shows it.
        if(activity.equals("stremark"))
        {
            mrectxt.setVisibility(View.GONE);
        }
        else
        {
            mrectxt.setVisibility(View.VISIBLE);
        }

        // String.valueOf turns a missing image extra into the text "null" rather than a null
        // reference. The download drawable shows while loading, and remarki shows if the load
        // fails.
        Picasso.with(getApplicationContext()).load(String.valueOf(remarkimg)).placeholder(R.drawable.download).error(R.drawable.remarki).into(mremarkimg);

        // Runs last so the views it fills are already bound.
        RemarkDetail();

    }
    /**
     * Sends a form with the key, opid "3" and a JSON body naming the school, user type, user id
     * and remark id, then fills the four text views from the reply. The request is only queued
     * here, so the method returns before any result arrives.
     */
    private void RemarkDetail() {
        SaveUserId sid;
        sid= SaveUserId.getInstance(this);

        final String userid= sid.getUserId();


        // Shown before the request is queued and dismissed in both the success and the error
        // callback.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        JSONObject jremarkdata = new JSONObject();
        try {
            jremarkdata.put("schooldetails", Url.schoolid);
            jremarkdata.put("usertype","faculty");
            jremarkdata.put("userid", userid);
            jremarkdata.put("remarkid", remarkid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String remark_data = jremarkdata.toString();
        Log.d("hbibiibib", ""+remark_data);

        String url = Url.schoolremarkservice;

        // Only spaces are escaped; for example "a b" becomes "a%20b", and every other character is
        // left as is.
        String url1 = url.replaceAll(" ", "%20");


        URL url2 = null;
        try {
            url2 = new URL(url1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // URL stays null when the address text fails to parse.
        String URL = url2 != null ? url2.toString() : null;

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        hidePDialog();

                        String data = null;
                        try {
                            // Re-reads the body as UTF-8. Each char is taken back to its
                            // ISO-8859-1 byte, and those bytes are decoded as UTF-8. For example,
                            // "é" sent as bytes C3 A9 but read as "Ã©" becomes "%C3%A9" and then
                            // "é" again.
                            data = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {
                            // All six keys must be present. A missing one throws before any
                            // setText runs, so all four views keep their layout text.
                            jsonresponse = new JSONObject(data);
                            String classtitle = jsonresponse.getString("classtitle");
                            String streamname = jsonresponse.getString("stream");
                            String recipients = jsonresponse.getString("recipients");
                            String descrip = jsonresponse.getString("description");
                            String section = jsonresponse.getString("section");
                            String remarktitle = jsonresponse.getString("remarktitle");

                            // With classtitle "10", section "B" and stream "Science" this reads
                            // "10-B StreamScience".
                            mclassinfotxt.setText(classtitle + "-"+section+ " Stream"+streamname);
                            mremarktitletxt.setText(remarktitle);
                            mremdesctxt.setText(descrip);
                            mrectxt.setText(recipients);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        hidePDialog();
                        // Only no-connection and timeout errors get the connectivity message;
                        // every other failure asks the user to try again.
                        if(error instanceof NoConnectionError || error instanceof TimeoutError){
                            Toast.makeText(RemarkDetailFaculty.this,"You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(RemarkDetailFaculty.this,"Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                // The JSON travels as one string in the jsondata form field. StudentList's post to
                // this same URL sends opid "1" instead of "3".
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "3");
                params.put("jsondata", remark_data);

                return params;
            }
        };

        // Volley runs the request off the main thread and delivers both callbacks back on it, so
        // they may touch the views directly.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(postRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the screen closes mid-request.
        hidePDialog();
    }
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
