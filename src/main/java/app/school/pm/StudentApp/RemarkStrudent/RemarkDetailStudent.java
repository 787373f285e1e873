/*
 * Shows one remark in detail. onCreate reads the remark id, image URL, class and roll number from
 * the intent, loads the image with Picasso and calls RemarkDetail. RemarkDetail shows a progress
 * dialog and posts a form request whose jsondata field names the remark. The response listener
 * decodes the body and fills the class, title and description text views. The back image and the
 * OK button both just close the screen, and hidePDialog is shared by the response, error and
 * onDestroy paths.
 */
package app.school.pm.StudentApp.RemarkStrudent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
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

public class RemarkDetailStudent extends AppCompatActivity {
    TextView mremarktitletxt,mremdesctxt,mrectxt,mclassinfotxt;
    String fname, lname;
    String remarkid,classid,rollno;
    JSONObject jsonresponse;
    String remarkimg,activity,schooldetail;
    ImageView mremarkimg,mbackimage;
    Button mokbtn;

    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_detail_student);

        mremarktitletxt=(TextView)findViewById(R.id.remarktitle) ;
        mremdesctxt= (TextView) findViewById(R.id.remarkdesc);
        mrectxt=(TextView)findViewById(R.id.receiptslst);
        mclassinfotxt=(TextView)findViewById(R.id.classinfo);
        mremarkimg=(ImageView)findViewById(R.id.remarkimg);
        mbackimage=(ImageView)findViewById(R.id.back_image);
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

        remarkid=getIntent().getStringExtra("id");
        remarkimg=getIntent().getStringExtra("img");
        classid=getIntent().getStringExtra("classid");
        rollno=getIntent().getStringExtra("rollno");
        activity=getIntent().getStringExtra("activity");


        // GetAllRemark sends "stremark"; any other value leaves the receipts text view visible.
        if (activity.equals("stremark")){
            mrectxt.setVisibility(View.GONE);
        }
        else
            mrectxt.setVisibility(View.VISIBLE);
        // Picasso shows the download drawable while fetching and the remarki drawable if the load
        // fails.
        Picasso.with(getApplicationContext()).load(String.valueOf(remarkimg)).placeholder(R.drawable.download).error(R.drawable.remarki).into(mremarkimg);

        RemarkDetail();


    }

    private void RemarkDetail() {
        // A new dialog is created on each call, and hidePDialog dismisses it from whichever
        // listener runs.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("schooldetails", Url.schoolid);
            jsonBody.put("usertype", "parent");
            jsonBody.put("classid",classid);
            jsonBody.put("rollno",rollno);
            // Sends the same fields as the list request plus remarkid, which picks the single
            // remark.
            jsonBody.put("remarkid",remarkid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody = jsonBody.toString();
        Log.d("hbibiibib", ""+mRequestBody);
        // Spaces in the service URL are escaped as %20 before java.net.URL parses it. If parsing
        // fails, url stays null.
        final String mRequestURL = Url.schoolremarkservice.replaceAll(" ", "%20");

        String url = null;
        try {
            url = new URL(mRequestURL).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        final StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        hidePDialog();


                        String data = response.toString();
                        String isoString = null;

                        try {
                            // This is the same repair as in GetAllRemark: characters read as
                            // ISO-8859-1 bytes are reinterpreted as UTF-8.
                            isoString = URLDecoder.decode(URLEncoder.encode(data, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {

                            // All five keys are required. A missing one throws JSONException,
                            // leaves every text view unchanged and shows the retry toast.
                            jsonresponse = new JSONObject(isoString);
                            String classtitle=jsonresponse.getString("classtitle");
                            String stream=jsonresponse.getString("stream");
                            String desc=jsonresponse.getString("description");
                            String section=jsonresponse.getString("section");
                            String remarktitle=jsonresponse.getString("remarktitle");

                            // For example, classtitle "8", section "B" and stream "Science" become
                            // "8-B StreamScience", with no space after Stream.
                            mclassinfotxt.setText(classtitle+"-"+section+" Stream"+stream);
                            mremarktitletxt.setText(remarktitle);
                            mremdesctxt.setText(desc);



                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RemarkDetailStudent.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hidePDialog();
                // Timeouts and missing connectivity get the connectivity message, and every other
                // Volley error gets the generic retry toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(RemarkDetailStudent.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(RemarkDetailStudent.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // opid is "3" here, against "2" for the list request posted to the same service
                // URL.
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "3");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strReq);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    /**
     * After dismissing, the field is nulled so that the onDestroy call after a response does
     * nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
