/*
 * Sends the entered faculty user name and password as JSON to the login service. When status is
 * "success", it stores the user id, app version, school name, faculty names, image and a user-type
 * marker, then opens FacultyNewDashboard. Any other status shows an invalid-credentials alert, and
 * a network error shows a toast. The click handler runs isvalidinput before login. login shows the
 * progress dialog, and either callback hides it.
 */
package app.school.pm.FacultyApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.SaveCredentials;
import app.school.pm.SaveUserId;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Faculty login: user name and password. A right pair stores what the faculty screens read and
 * opens the dashboard; the next start skips this screen.
 */
public class FacultyLoginActivity extends AppCompatActivity {
    EditText musername, mpassword;
    Button mloginbtn;
    private ProgressDialog pDialog;
    /**
     * Holds the last parsed response; it is only read inside onResponse.
     */
    JSONObject jsonresponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_login);
        musername = (EditText) findViewById(R.id.username_edit);
        mpassword = (EditText) findViewById(R.id.password_edit);
        mloginbtn = (Button) findViewById(R.id.login_btn);
        mloginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isvalidinput()) {
                    login();
                }
            }
        });
    }

    public void login() {
        JSONObject object = new JSONObject();
        try {
            object.put("schooldetails", Url.schoolid);
            object.put("usertype", "faculty");
            // Trimmed values are sent, matching isvalidinput, which rejects fields that are blank
            // after trimming.
            object.put("username", musername.getText().toString().trim());
            object.put("password", mpassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final so the anonymous getParams can read it.
        final String jsondata = object.toString();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolloginservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // Uses the same ISO-8859-1 to UTF-8 reinterpretation as the class list, so
                    // non-ASCII names in the response survive.
                    jsonresponse = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"));
                    // A missing status key throws JSONException, which is only printed, so the
                    // user then sees neither an alert nor the dashboard.
                    if (jsonresponse.getString("status").equals("success")) {
                        // Each getString below throws if its key is absent. A throw partway
                        // through keeps the writes already made and skips opening the dashboard.
                        SaveUserId.getInstance(FacultyLoginActivity.this).setUserId(jsonresponse.getString("userid"));
                        SaveCredentials.getInstance(FacultyLoginActivity.this).setappversion(jsonresponse.getString("appversion"));
                        // The school name and faculty names stored here are what UploadFnews and
                        // UploasHomework later send as schooldetails, fname and lname.
                        getSharedPreferences("MyPreffaculty", MODE_PRIVATE).edit()
                                .putString("sname", jsonresponse.getString("sname"))
                                .putString("fname", jsonresponse.getString("fname"))
                                .putString("lname", jsonresponse.getString("lname"))
                                .apply();
                        // The image value is stored in a separate preference file, MyPref, under
                        // the key rstve.
                        getSharedPreferences("MyPref", MODE_PRIVATE).edit()
                                .putString("rstve", jsonresponse.getString("image")).apply();
                        // Records that a faculty user signed in.
                        getSharedPreferences("MyPreffacultyaccheck", MODE_PRIVATE).edit()
                                .putString("activity", "faculty").apply();
                        startActivity(new Intent(FacultyLoginActivity.this, FacultyNewDashboard.class));
                        // Finishing removes the login screen from the back stack, so pressing back
                        // from the dashboard does not return here.
                        finish();
                    } else {
                        new AlertDialog.Builder(FacultyLoginActivity.this)
                                .setMessage("Invalid User Name Or Password")
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // The request is not retried by this code; the user has to press login again.
                Toast.makeText(FacultyLoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still showing if the activity ends before a callback
        // arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * User name is checked first, then password; only the first empty one is flagged.
     */
    private boolean isvalidinput() {
        // Comparing the trimmed length means input made only of spaces counts as empty.
        if (musername.getText().toString().trim().length() <= 0) {
            musername.requestFocus();
            musername.setError("This Field Is Mandatory");
            return false;
        }
        if (mpassword.getText().toString().trim().length() <= 0) {
            mpassword.requestFocus();
            mpassword.setError("This Field Is Mandatory");
            return false;
        }
        return true;
    }
}
