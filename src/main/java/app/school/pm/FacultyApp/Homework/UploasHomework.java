/*
 * Posts a homework title and description for one class to the homework service. The classid,
 * classtitle, section and stream extras of the launching intent identify the class. The school
 * name and faculty names come from MyPreffaculty, written at login, and the user id comes from
 * SaveUserId. The submit button validates the input, then populatedata shows a progress dialog and
 * queues the POST. On status "success" the user can return to HomeworkFunction with the screens
 * above it cleared.
 */
package app.school.pm.FacultyApp.Homework;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that posts a homework (title and description) for the class in the extras; on success it
 * returns to HomeworkFunction.
 */
public class UploasHomework extends AppCompatActivity {
    EditText mtitle, mdescription;
    TextView mclassnme;
    Button msubmtbtn;
    ImageView mbackimage;
    /**
     * The extras are read once in onCreate. A missing extra is null, which drops its key from the
     * JSON.
     */
    String classid, classnme, stream, section, schooldetail, fname, lname;
    private ProgressDialog pDialog;
    JSONObject jsonresponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploas_homework);
        classid = getIntent().getStringExtra("classid");
        classnme = getIntent().getStringExtra("classtitle");
        stream = getIntent().getStringExtra("stream");
        section = getIntent().getStringExtra("section");
        SharedPreferences prefs = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldetail = prefs.getString("sname", null);
        fname = prefs.getString("fname", null);
        lname = prefs.getString("lname", null);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mclassnme = (TextView) findViewById(R.id.classnme_txt);
        // For example, title 10, section A and stream Science give "Class 10-A Science"; a null
        // extra shows as the word null.
        mclassnme.setText("Class " + classnme + "-" + section + " " + stream);
        mtitle = (EditText) findViewById(R.id.title_txt);
        mdescription = (EditText) findViewById(R.id.description_txt);
        msubmtbtn = (Button) findViewById(R.id.sunmt_btn);
        msubmtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isvalidinput()) {
                    populatedata();
                }
            }
        });
    }

    /** Posts the homework with opid 1 of Url.schoolhomeworkservice. */
    public void populatedata() {
        // Shown before the JSON is built, and both callbacks hide it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("schooldetails", schooldetail);
            jsonobj.put("usertype", "faculty");
            // The user id that the login screen stored through SaveUserId.
            jsonobj.put("userid", SaveUserId.getInstance(this).getUserId());
            jsonobj.put("fname", fname);
            jsonobj.put("lname", lname);
            jsonobj.put("classid", classid);
            jsonobj.put("classtitle", classnme);
            jsonobj.put("section", section);
            // The stream is sent under the key subjectstream, not stream.
            jsonobj.put("subjectstream", stream);
            jsonobj.put("title", mtitle.getText().toString().trim());
            jsonobj.put("description", mdescription.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = jsonobj.toString();
        // Writes the full payload to the debug log.
        Log.d("msfgh", "" + jsondata);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Url.schoolhomeworkservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // Parsed without the ISO-8859-1 re-decoding used at login. A missing status
                    // throws and is only printed, and no dialog appears.
                    jsonresponse = new JSONObject(response);
                    if (jsonresponse.getString("status").equals("success")) {
                        new AlertDialog.Builder(UploasHomework.this)
                                .setMessage("Homework Uploaded")
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(UploasHomework.this, HomeworkFunction.class);
                                        // Same return as after a news upload: CLEAR_TOP clears the
                                        // screens above HomeworkFunction, and finish closes this
                                        // one.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                }).create().show();
                    } else {
                        new AlertDialog.Builder(UploasHomework.this)
                                .setMessage("Please retry")
                                .setNegativeButton("Ok", null)
                                .create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the dialog; the user gets no message.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // Sent as POST form fields alongside key, with the payload as the jsondata string.
                params.put("opid", "1");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(strRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /** Title is checked first, then description; only the first empty one is flagged. */
    private boolean isvalidinput() {
        // Stays false unless both checks pass. Like the login check, it flags the title before the
        // description, so only one error shows at a time.
        boolean validinput = false;
        if (mtitle.getText().toString().trim().length() <= 0) {
            mtitle.requestFocus();
            mtitle.setError("This Field Is Mandatory");
        } else if (mdescription.getText().toString().trim().length() <= 0) {
            mdescription.requestFocus();
            mdescription.setError("This Field Is Mandatory");
        } else {
            validinput = true;
        }
        return validinput;
    }
}
