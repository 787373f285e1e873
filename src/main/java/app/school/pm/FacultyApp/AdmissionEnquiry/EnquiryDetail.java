/*
 * Shows one admission enquiry passed in through intent extras and lets a faculty user mark it
 * handled. onCreate fills the text views from the extras and reads the faculty's first and last
 * name from the "MyPreffaculty" preferences. Handled later sends those names with the enquiry id.
 * It shows a progress dialog and posts a form request through the shared Volley queue. The
 * response or error callback hides the dialog before showing the outcome, and on success the user
 * is sent back to the faculty dashboard.
 */
package app.school.pm.FacultyApp.AdmissionEnquiry;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.FacultyApp.FacultyNewDashboard;
import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryDetail extends AppCompatActivity {

    TextView mcontctpersntxt, mstnmetxt, malterntconttxt, memailtxt, maddresstxt, mclasstxt, mcontctnotxt,mfwby, mfwto, mfwapby, mfwapto,
            mhandledaptxt,mhdbytxt;
    /**
     * Copies of the intent extras; enqid is the enquiry id that Handled sends to the server.
     */
    String contpersnme, address, alterntcontcno, stnme, eml, lass, contactno, hdby, fwby, fwto,enqid, activity, fname, lname;
    Button  mhandledbtn, mdeletebtn,mforwardedtobtn;
    ImageView mbackimage;
    JSONObject jsonresponse;
    UserSessionManager session;
    String schooldtl;

    /**
     * Set only while a request is pending; hidePDialog dismisses it and sets it back to null.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_detail);

        //use sessionManager
        session = new UserSessionManager(getApplicationContext());

        mbackimage = (ImageView)findViewById(R.id.back_imageverified);
        // The back arrow only finishes this screen, returning to whatever started it.
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mhandledbtn = (Button)findViewById(R.id.handled_btn);
        // Each tap calls Handled, which sends a new request and shows a new progress dialog while
        // it runs.
        mhandledbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handled();
            }
        });


        mcontctpersntxt = (TextView)findViewById(R.id.contctpersnnme_txt);
        maddresstxt = (TextView)findViewById(R.id.address_txt);
        malterntconttxt = (TextView)findViewById(R.id.alternatecontctnotxt_txt);
        mstnmetxt = (TextView)findViewById(R.id.studentnametxt_txt);
        memailtxt= (TextView)findViewById(R.id.email_txt);
        mclasstxt = (TextView)findViewById(R.id.classnme_txt);
        mcontctnotxt= (TextView)findViewById(R.id.contctnotxt_txt);
        mfwby = (TextView)findViewById(R.id.forwaby);
        mfwapby= (TextView)findViewById(R.id.forwatdedby_txt);

        // These keys match the extras put by the enquiry list; a missing extra comes back null,
        // and setText then shows empty text.
        contpersnme =getIntent().getStringExtra("contpernme");
        address = getIntent().getStringExtra("address");
        alterntcontcno = getIntent().getStringExtra("altcontno");
        stnme = getIntent().getStringExtra("stnme");
        eml = getIntent().getStringExtra("emailid");
        lass = getIntent().getStringExtra("class");
        contactno = getIntent().getStringExtra("contactno");
        enqid = getIntent().getStringExtra("id");
        activity = getIntent().getStringExtra("activity");
        // hdby carries the forwarded-by name from the list and is shown in the forwarded-by text
        // view.
        hdby = getIntent().getStringExtra("hdby");

        mcontctpersntxt.setText(contpersnme);
        maddresstxt.setText(address);
        malterntconttxt.setText(alterntcontcno);
        mstnmetxt.setText(stnme);
        memailtxt.setText(eml);
        mclasstxt.setText(lass);
        mcontctnotxt.setText(contactno);
        mfwapby.setText(hdby);

        //shared pref for getting fname & lname
        SharedPreferences sharedPreferences = getSharedPreferences("MyPreffaculty",MODE_PRIVATE);
        // Either name is null when the preference was never saved.
        fname = sharedPreferences.getString("fname", null);
        lname = sharedPreferences.getString("lname", null);
    }
    /**
     * Marks this enquiry handled on the server. It builds a JSON payload, posts it as the jsondata
     * form field with operation id 3 to the enquiry service, and reports the result in a dialog or
     * toast. The list screen calls the same service with operation id 5 to fetch enquiries.
     */
    private void Handled() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = dateFormat.format(c.getTime());
        String userId = SaveUserId.getInstance(this).getUserId();

        pDialog = new ProgressDialog(EnquiryDetail.this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        JSONObject job = new JSONObject();
        try {
            job.put("id", userId);
            job.put("schooldetails", Url.schoolid);
            job.put("usertype","faculty");
            // org.json's put removes the key when the value is null, so a missing name is left out
            // of the payload instead of sent as null.
            job.put("fname", fname);
            job.put("lname", lname);
            job.put("enquiryid", enqid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String myvalue = job.toString();
        Log.d("hbibiibib", myvalue + "");
        // Spaces become %20 before parsing; a malformed address is logged and leaves url null,
        // which is still passed to the request.
        String url = Url.schoolenqservice.replaceAll(" ", "%20");
        URL url1 = null;
        try {
            url1 = new URL(url);
            url = url1.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }

        // Volley runs both listeners on the main thread, so they can update the dialog and views
        // directly.
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();

                try {
                    jsonresponse = new JSONObject(response);
                    // Only the exact status "success" counts. A missing status key throws
                    // JSONException, which is only logged, so the user sees no dialog.
                    if (jsonresponse.getString("status").equals("success")) {
                        new AlertDialog.Builder(EnquiryDetail.this)
                                .setMessage("Service Completed")
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(EnquiryDetail.this, FacultyNewDashboard.class);
                                        // CLEAR_TOP finishes any activities above an existing
                                        // dashboard instance in the task, so back does not lead to
                                        // this detail or the list.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create().show();
                    } else {
                        // Retry has no listener, so it only closes the dialog; nothing is resent
                        // until handled is tapped again.
                        new AlertDialog.Builder(EnquiryDetail.this)
                                .setMessage("Something Wrong")
                                .setNegativeButton("Retry", null)
                                .create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Timeout and no-connection errors name the connectivity issue; any other asks for
                // a retry.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(EnquiryDetail.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EnquiryDetail.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "3");
                params.put("jsondata", myvalue);
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(sr);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity when it closes before a
        // response arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        // The null check lets the callbacks and onDestroy all call this; only the first call
        // dismisses.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
