/*
 * Shows a parent the overall attendance totals for one student and lets them pick a date range to
 * open a detailed view. onCreate reads the student identifiers from the launching intent and wires
 * the back button, the two date fields and the submit button. It then calls loadOverallAttendance,
 * which posts the school id, class id and roll number to the attendance service and writes days
 * present, total days and percentage into three labels. The from and to fields each own a Calendar
 * and a date listener, so each picker reopens at the last date chosen for that field. Submit
 * forwards the intent data plus both dates to GetAttandanceParent, and the progress dialog is
 * cleared by hidePDialog from either response path or from onDestroy.
 */
package app.school.pm.StudentApp.Attandance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOverallAttandance extends AppCompatActivity {
    /**
     * Holds the last parsed service reply; only the success listener writes it.
     */
    JSONObject jsonresponse;
    ImageView mbackimage;
    EditText mfromdate,mtodate;
    /**
     * date serves the from field and date1 the to field, each paired with its own calendar, so
     * picking one date never changes the other.
     */
    DatePickerDialog.OnDateSetListener date1,date;
    Calendar myCalendar,mycal1;
    TextView mtotaldayprtxt,mabstxt,mperctxt,mmsgtxt;
    Button msubmitbtn;
    /**
     * The values read from the launching intent are carried forward to the next screen, and
     * classid and rollno also go into the request body.
     */
    String actype,classid,rollno,fname,lname,section,stream,classnme,userid,img,mob,name,otp,stnme,schooldetail,imgavail,msg;
    /**
     * Non-null only while the attendance request is pending; hidePDialog resets it to null.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_overall_attandance);
        mtotaldayprtxt=(TextView)findViewById(R.id.totaldaypre);
        mabstxt=(TextView)findViewById(R.id.totaldayabs);
        mperctxt=(TextView)findViewById(R.id.totaldaypercentage);
        mmsgtxt=(TextView)findViewById(R.id.msg);
        // acttype selects how the screen was opened: "function" carries the full student profile,
        // while any other value carries only class id, roll number and a message that is shown in
        // the msg label.
        actype=getIntent().getStringExtra("acttype");
        if (actype.equals("function")){
            imgavail=getIntent().getStringExtra("imageavail");
            img=getIntent().getStringExtra("image");
            classid=getIntent().getStringExtra("classid");
            classnme=getIntent().getStringExtra("classtitle");
            rollno=getIntent().getStringExtra("rollno");
            fname=getIntent().getStringExtra("fnme");
            lname=getIntent().getStringExtra("lnme");
            section=getIntent().getStringExtra("section");
            stream=getIntent().getStringExtra("stream");
        }else {
            // On this path imgavail, img, classnme, fname, lname, section and stream stay null and
            // are later forwarded as null extras.
            classid=getIntent().getStringExtra("classid");
            rollno=getIntent().getStringExtra("rollno");
            msg=getIntent().getStringExtra("detail");
            mmsgtxt.setVisibility(View.VISIBLE);
            mmsgtxt.setText(msg);
        }

        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mfromdate=(EditText)findViewById(R.id.fromdate);
        mtodate=(EditText)findViewById(R.id.todate);
        msubmitbtn=(Button)findViewById(R.id.submt_btn);
        msubmitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fromdate=mfromdate.getText().toString().trim();
                String todate=mtodate.getText().toString().trim();
                // Only checks that each field is non-empty, and the from field is checked first,
                // so if both are blank only it gets the error and focus; the text is not parsed.
                if(fromdate.length()==0){
                    mfromdate.requestFocus();
                    mfromdate.setError("This Field Is Mandatory");
                }else if(todate.length()==0){
                    mtodate.requestFocus();
                    mtodate.setError("This Field Is Mandatory");
                }else {
                    // Forwards the profile extras under the same keys they arrived with, plus the
                    // range as fdate and tdate in the yyyy-MM-dd form the pickers write.
                    Intent intent=new Intent(GetOverallAttandance.this,GetAttandanceParent.class);
                    intent.putExtra("imageavail",imgavail);
                    intent.putExtra("image",img);
                    intent.putExtra("classid",classid);
                    intent.putExtra("classtitle",classnme);
                    intent.putExtra("rollno",rollno);
                    intent.putExtra("fnme",fname);
                    intent.putExtra("lnme",lname);
                    intent.putExtra("section",section);
                    intent.putExtra("stream",stream);
                    intent.putExtra("fdate",fromdate);
                    intent.putExtra("tdate",todate);
                    startActivity(intent);
                }
            }
        });
        // Starts at the current date and time, so the first from picker opens on today; after a
        // pick it keeps the chosen day.
        myCalendar= Calendar.getInstance();
        date=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                // Picker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged; index 0 is later formatted as 01. Only the date fields change, and
                // the time of day stays as it was.
                myCalendar.set(Calendar.YEAR,year);
                myCalendar.set(Calendar.MONTH,monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                updateFromLabel();
            }
        };
        mfromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(GetOverallAttandance.this,date,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Separate calendar for the to field, which also starts at today.
        mycal1=Calendar.getInstance();
        date1=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                mycal1.set(Calendar.YEAR,year);
                mycal1.set(Calendar.MONTH,monthOfYear);
                mycal1.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                updateToLabel();
            }
        };
        mtodate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(GetOverallAttandance.this,date1,mycal1.get(Calendar.YEAR),mycal1.get(Calendar.MONTH),mycal1.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Runs last, after classid and rollno have been read, because the request body is built
        // from them.
        loadOverallAttendance();

    }
    /**
     * Writes myCalendar as a four-digit year, two-digit month and two-digit day; Locale.US keeps
     * the digits ASCII whatever the device locale.
     */
    private void updateFromLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mfromdate.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Same format as the from field, but reads mycal1.
     */
    private void updateToLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        mtodate.setText(sdf.format(mycal1.getTime()));
    }
    /**
     * Shows a progress dialog, builds a JSON body with the school id from Url, classid, rollno and
     * usertype parent, and posts it as a form field. The dialog stays up until a response or error
     * arrives.
     */
    private void loadOverallAttendance() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        JSONObject obj=new JSONObject();
        // A JSONException here is only logged, and the body is then sent with whatever keys were
        // put before it.
        try {
            obj.put("schooldetails", Url.schoolid);
            obj.put("classid",classid);
            obj.put("rollno",rollno);
            obj.put("usertype","parent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata=obj.toString();
        Log.d("hbibiibib",jsondata+"");
        String URL = Url.schoolattandanceservice;
        // Escapes spaces only, so "a b" becomes "a%20b"; other characters are left as they are.
        URL = URL.replaceAll(" ","%20");
        URL urlnew = null;
        // If the string is not a valid URL, urlnew stays null and the request is built with a null
        // URL.
        try {
            urlnew = new URL(URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                urlnew != null ? urlnew.toString() : null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even if the reply is not valid
                // JSON.
                hidePDialog();
                try {
                    jsonresponse = new JSONObject(response);
                    // Any status other than success shows a retry dialog; its Retry button has no
                    // listener, so it only closes the dialog and no new request is sent.
                    if (jsonresponse.getString("status")
                            .equals("success")) {
                        // All three values are read as strings and shown as sent, each after its
                        // label resource and a colon; a percentage of 80 shows as the pc label
                        // followed by ": 80".
                        String totalpresent=jsonresponse.getString("dayspresent");
                        String totaldays=jsonresponse.getString("totaldays");
                        String percentage=jsonresponse.getString("attpercentage");
                        mtotaldayprtxt.setText(getResources().getString(R.string.dpr)+": "+ totalpresent);
                        mabstxt.setText(getResources().getString(R.string.td)+": "+ totaldays);
                        mperctxt.setText(getResources().getString(R.string.pc)+": "+ percentage);

                    } else {
                        new AlertDialog.Builder(
                                GetOverallAttandance.this)
                                .setMessage("Please retry")
                                .setNegativeButton("Retry",
                                        null).create()
                                .show();
                    }
                } catch (JSONException e) {
                    // A missing field or a non-JSON reply leaves the labels unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Timeouts and lost connections get a connectivity message, and every other Volley
                // error gets a generic one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(GetOverallAttandance.this,
                            "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GetOverallAttandance.this,
                            "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("key","YOUR_API_KEY");
                params.put("opid","2");
                params.put("jsondata",jsondata);
                return params;
            }
        };

        // Every call goes through the app's one request queue.
        AppController.getInstance().getRequestQueue().add(strReq);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity ends while the request is still pending.
        hidePDialog();
    }

    /**
     * Nulls the field after dismissing, so a second call, such as from onDestroy after a response,
     * does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
