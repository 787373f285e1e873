/*
 * Lets a faculty user correct a rejected news item and send it back to the server. onCreate fills
 * the title, the description and three audience checkboxes from the launching intent's string
 * extras, and reads the school name and the user's names from the "MyPreffaculty" preferences.
 * onClick either hands the received extras on to SaveImage or calls Editedupload. Editedupload
 * turns the checkbox states into "true"/"false" strings and packs them with the trimmed text and
 * the saved user id into one JSON object. It posts that object as a form parameter through the
 * shared Volley queue, and a "success" status leads back to FNewsFunctions.
 */
package app.school.pm.FacultyApp.FacultyNews;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRejectedNews extends AppCompatActivity implements View.OnClickListener {
    EditText mnewstitle,mnewsdescription;
    /**
     * The first group holds the item exactly as it arrived in the intent; faculty, student and
     * guest are set only by Editedupload, from the checkboxes at the moment of upload.
     */
    String newstitle,newsdescription,newsid,newsimage,imgavail,staccess,ftaccess,gtaccess,faculty,student,guest;
    CheckBox mfacultycheck,mstudentcheck,mpubliccheck;
    UserSessionManager session;
    Button muploadeditbtn,meditwithimgbtn;
    /**
     * Profile values read once in onCreate and reused for every upload from this screen.
     */
    String schooldtl,fname,lname;
    ImageView mbackimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rejected_news);
        session = new UserSessionManager(getApplicationContext());
        mbackimage = (ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        muploadeditbtn = (Button) findViewById(R.id.uploadedt_btn);
        muploadeditbtn.setOnClickListener(this);
        mfacultycheck = (CheckBox) findViewById(R.id.faculty_checkBx);
        mstudentcheck = (CheckBox) findViewById(R.id.student_checkBox);
        mpubliccheck = (CheckBox) findViewById(R.id.public_checkBox);
        meditwithimgbtn = (Button) findViewById(R.id.editwithimg_btn);
        meditwithimgbtn.setOnClickListener(this);
        mnewstitle = (EditText)findViewById(R.id.newstitle_edit);
        mnewsdescription = (EditText) findViewById(R.id.newsdesc_edit);
        newsid = getIntent().getStringExtra("id");
        newstitle = getIntent().getStringExtra("title");
        newsdescription = getIntent().getStringExtra("description");
        newsimage = getIntent().getStringExtra("image");
        imgavail = getIntent().getStringExtra("imgavail");
        staccess = getIntent().getStringExtra("staccess");
        gtaccess = getIntent().getStringExtra("gtaccess");
        ftaccess = getIntent().getStringExtra("ftaccess");
        // Each access extra must be exactly the text "true" to tick its box; any other text leaves
        // the box unticked.
        if(staccess.equals("true")) {
            mstudentcheck.setChecked(true);
        }
        else {
            mstudentcheck.setChecked(false);
        }
        if(gtaccess.equals("true")) {
            mpubliccheck.setChecked(true);
        }
        else {
            mpubliccheck.setChecked(false);
        }
        if(ftaccess.equals("true")) {
            mfacultycheck.setChecked(true);
        }
        else {
            mfacultycheck.setChecked(false);
        }
        mnewstitle.setText(newstitle);
        mnewsdescription.setText(newsdescription);
        // getString returns null for a missing key, and org.json's put drops a key whose value is
        // null, so a missing preference leaves that key out of the uploaded JSON.
        SharedPreferences pref1 = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldtl = pref1.getString("sname", null);
        fname = pref1.getString("fname", null);
        lname = pref1.getString("lname", null);




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.editwithimg_btn:
                // Forwards the values as received, not the text now in the fields or the current
                // checkbox states, so changes typed here are not carried over to SaveImage.
                Intent intent = new Intent(EditRejectedNews.this,SaveImage.class);
                intent.putExtra("id",newsid);
                intent.putExtra("title",newstitle);
                intent.putExtra("description",newsdescription);
                intent.putExtra("image",newsimage);
                intent.putExtra("imgavail",imgavail);
                intent.putExtra("staccess",staccess);
                intent.putExtra("ftaccess",ftaccess);
                intent.putExtra("gtaccess",gtaccess);
                startActivity(intent);
                break;
            case R.id.uploadedt_btn:
                Editedupload();
                break;
        }
    }
    public void Editedupload() {
        // Converts each checkbox to the string form that onCreate reads back from the access
        // extras, so a box the user does not touch keeps its old value.
        if(mfacultycheck.isChecked()){
            faculty = "true";
        }
        else {
            faculty = "false";
        }
        if(mstudentcheck.isChecked()){
            student = "true";
        }
        else {
            student = "false";
        }
        if(mpubliccheck.isChecked()){
            guest = "true";
        }
        else {
            guest = "false";
        }
        // The id of the signed-in user, sent as "id" alongside the news item's own id.
        String adminid= SaveUserId.getInstance(this).getUserId();
        final String title,description,image;
        // Trimmed, so text made only of spaces is sent as an empty title or description.
        title = mnewstitle.getText().toString().trim();
        description = mnewsdescription.getText().toString().trim();
        Random random = new Random();
        int i = random.nextInt(900000);
        image = "";

        JSONObject jo = new JSONObject();
        try {
            jo.put("id",adminid);
            jo.put("schooldetails",schooldtl);
            jo.put("newsid",newsid);
            jo.put("newstitle",title);
            jo.put("description",description);
            jo.put("fname",fname);
            jo.put("lname",lname);
            jo.put("facultyaccess",faculty);
            jo.put("studentaccess",student);
            jo.put("guestaccess",guest);
            jo.put("usertype","faculty");
            jo.put("img",image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = jo.toString();
        Log.d("hbibiibib",""+jsondata);
        // Spaces in the configured address are escaped before parsing; if parsing fails, url stays
        // null and the request below is still built with it.
        final String url1 = Url.schoolnews.replaceAll(" ","%20");
        String url = null;
        try {
            url = new URL(url1).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Not cancelable by the user, so only the two Volley callbacks below close it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or that lacks "status", throws into the catch
                    // below, and no dialog is shown.
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if(status.equals("success")){
                        new AlertDialog.Builder(EditRejectedNews.this)
                                .setMessage("Upoading Success")
                                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(EditRejectedNews.this,FNewsFunctions.class);
                                        // If FNewsFunctions is already in the back stack, every
                                        // screen above it, including this one, is cleared, so back
                                        // from there doesn't return to the edit form.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }
                                }).create().show();
                    }
                    else {
                        // Retry has no listener, so it only closes the dialog; the user has to
                        // press upload again to resend.
                        new AlertDialog.Builder(EditRejectedNews.this)
                                .setMessage("Edition Failed")
                                .setNegativeButton("Retry",null).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the progress dialog closes even when the response
                // could not be parsed.
                loading.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the dialog closes and the error is only logged, so
                // the user sees no message.
                loading.dismiss();
                Log.d("error1234",volleyError.toString());
            }
        }){
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                // The whole item travels as one JSON string in "jsondata"; "opid" selects the
                // server operation at the shared news address.
                Map<String,String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid","5");
                params.put("jsondata",jsondata);
                return params;
            }
        };
        // The timeout is 500 * 1000 ms, i.e. 500 seconds per attempt, with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every upload goes through the app's one request queue.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
