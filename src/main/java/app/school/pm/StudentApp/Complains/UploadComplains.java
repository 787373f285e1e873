/*
 * Collects a subject and description for a complaint about a student and posts them to the school
 * complaint service. onCreate reads the student identifiers from the launching intent and the
 * saved mobile number, and wires the back and submit buttons. Submit runs isvalidinput first and
 * calls populatedata only when both fields hold text. populatedata builds a JSON body, shows a
 * progress dialog and queues a Volley POST. The response and error callbacks share pDialog through
 * hidePDialog, which onDestroy also calls so no dialog outlives the screen.
 */
package app.school.pm.StudentApp.Complains;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.school.pm.R;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadComplains extends AppCompatActivity {
    EditText msubject;
    EditText mstfnme,mdescription;
    /**
     * Filled from intent extras in onCreate; any extra the caller did not supply stays null, and
     * classid, rollno, fname and lname are later copied into the request body.
     */
    String stnme,mob,rollno,fname,lname,imgavail,img,classid,classnme,section,stream;
    ImageView mbackimage;
    Button msubmtbtn;
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_complains);

        imgavail=getIntent().getStringExtra("imageavail");
        img=getIntent().getStringExtra("image");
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
        msubject=(EditText)findViewById(R.id.subject_txt);
        mdescription=(EditText)findViewById(R.id.description_txt);
        msubmtbtn=(Button)findViewById(R.id.sunmt_btn);
        msubmtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation sets an error on the first empty field and returns false, so
                // incomplete input never starts a request or a dialog.
                if(isvalidinput()){
                    populatedata();
                }
            }
        });
        // When no number was saved, mob is the four-letter string "null",
        // not a Java null, and it is sent as is.
        final SharedPreferences loginpreferences=getSharedPreferences("MyPreffacultyaccheckstudent", MODE_PRIVATE);
        mob=loginpreferences.getString("mobno","null");
    }
    /**
     * When reached from the submit button, it reads the same trimmed text that isvalidinput has
     * just checked.
     */
    public void populatedata(){
        final String URL = Url.schoolcomplainservice;
        String subject=msubject.getText().toString().trim();
        String description=mdescription.getText().toString().trim();
        pDialog = new ProgressDialog(UploadComplains.this);
        pDialog.setMessage("Loading...");
        // The dialog is shown before queueing and dismissed by hidePDialog in both the success and
        // the error callback, so each path must keep that call.
        pDialog.show();
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("usertype", "parent");
            jsonobj.put("schooldetails",Url.schoolid);
            jsonobj.put("classid",classid);
            jsonobj.put("rollno",rollno);
            // Plain string concatenation, so a missing last name is sent as the text null: a first
            // name A with no last name becomes "A null".
            jsonobj.put("studfullname",fname+" "+lname);
            jsonobj.put("mobno", mob);
            jsonobj.put("subject",subject);
            jsonobj.put("description",description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata=jsonobj.toString();
        Log.d("msfgh",""+jsondata);
        // Volley delivers onResponse and onErrorResponse on the main thread, which lets them
        // create dialogs and touch views directly.
        StringRequest strRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hidePDialog();
                        try {
                            jsonresponse = new JSONObject(response);
                            // getString throws JSONException when the status key is absent or the
                            // body is not JSON. That lands in the catch below, with the progress
                            // dialog already hidden and no message shown.
                            String status=jsonresponse.getString("status");
                            if(status.equals("success")) {
                                new AlertDialog.Builder(UploadComplains.this)
                                        .setMessage("Your Complain registered we will contact you as soon as possible")
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UploadComplains.this.finish();
                                            }
                                        }).create().show();
                            }else{
                                // Any status other than success, not only an explicit failure,
                                // shows the retry message, and pressing Ok closes the screen just
                                // as on success.
                                new AlertDialog.Builder(UploadComplains.this)
                                        .setMessage("Please Retry")
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UploadComplains.this.finish();
                                            }
                                        }).create().show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors only dismiss the progress dialog; the form stays open
                // with its text, so the user can press submit again.
                hidePDialog();

            }
        }) {
            // Volley form-encodes these fields into the POST body; the complaint itself travels as
            // one JSON string under jsondata, with opid set to 1.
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
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing if the screen closes while the request is in flight.
        hidePDialog();
    }
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Clearing the field makes a second call a no-op, which matters because both the
            // response callback and onDestroy can reach this method.
            pDialog = null;
        }
    }
    private boolean isvalidinput(){
        boolean validinput=false;
        String subject=msubject.getText().toString().trim();
        String description=mdescription.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces counts as empty. Subject is
        // checked before description, and only the first empty field gets focus and an error.
        if (subject.length() <= 0) {
            msubject.requestFocus();
            msubject.setError("This Field Is Mandatory");
        } else if (description.length() <= 0) {
            mdescription.requestFocus();
            mdescription.setError("This Field Is Mandatory");
        } else {
            validinput=true;
        }
        return validinput;
    }
}
