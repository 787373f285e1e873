/*
 * Validates a mobile number and password, posts them with the school id to the login service, and
 * on a "success" status records the student session in preferences and moves to
 * StudentNewDashboard. The button handler runs isvalidinput, then login builds the JSON, shows a
 * progress dialog and queues the request. The reply or error handler closes the dialog before
 * anything else. Any other status shows an alert, and a network failure shows a short toast.
 */
package app.school.pm.StudentApp;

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
 * Parent login: the mobile number registered with the school and its password. A right pair
 * opens the list of that number's students; the next start skips this screen.
 */
public class StudentLoginActivity extends AppCompatActivity {
    EditText mmobno, mpassword;
    Button mloginbtn;
    private ProgressDialog pDialog;
    /**
     * Holds the last parsed login reply; only its "status" is read.
     */
    JSONObject jsonresponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_login);
        mmobno = (EditText) findViewById(R.id.mobno_edit);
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
        // Captured as final because the success listener stores this same trimmed number after the
        // reply.
        final String mobno = mmobno.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            object.put("schooldetails", Url.schoolid);
            object.put("usertype", "parent");
            object.put("mobno", mobno);
            // The password is trimmed too, so leading or trailing spaces typed into it are never
            // sent.
            object.put("password", mpassword.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = object.toString();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolloginservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // Parsed straight from the reply text, without the Latin-1-to-UTF-8 round trip
                    // used by the list screens.
                    jsonresponse = new JSONObject(response);
                    // Only the exact string "success" counts. A reply without "status" throws
                    // JSONException, which is only logged, so the user sees neither the alert nor
                    // the dashboard.
                    if (jsonresponse.getString("status").equals("success")) {
                        // Both values go into the "MyPreffacultyaccheckstudent" file in one apply:
                        // activityst becomes "student" and mobno the number that just logged in.
                        getSharedPreferences("MyPreffacultyaccheckstudent", MODE_PRIVATE).edit()
                                .putString("activityst", "student")
                                .putString("mobno", mobno)
                                .apply();
                        startActivity(new Intent(StudentLoginActivity.this, StudentNewDashboard.class));
                        // finish removes the login screen from the back stack, so Back from the
                        // dashboard does not return here.
                        finish();
                    } else {
                        new AlertDialog.Builder(StudentLoginActivity.this)
                                .setMessage("Invalid Mobile Number Or Password")
                                .setNegativeButton("Ok", null)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Covers timeouts and HTTP errors alike; the form keeps its input, so the user can
                // press login again.
                Toast.makeText(StudentLoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                // opid 2 selects the login operation on Url.schoolloginservice, with the
                // credentials inside "jsondata".
                params.put("opid", "2");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen ends before the reply.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Mobile number is checked first, then password; only the first empty one is flagged.
     */
    private boolean isvalidinput() {
        // The text is trimmed first, so whitespace-only input counts as empty.
        if (mmobno.getText().toString().trim().length() <= 0) {
            mmobno.requestFocus();
            mmobno.setError("This Field Is Mandatory");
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
