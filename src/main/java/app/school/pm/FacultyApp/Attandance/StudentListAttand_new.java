/*
 * Shows a class's students for one attendance session and posts which of them are absent or on
 * leave. onCreate reads the class from the launching intent and faculty details from shared
 * preferences, then populatedata fetches the roster through Volley and fills the list with every
 * row marked present. Taps and long taps edit the shared AbsenteesRollnos list and the summary
 * line, and the date picker sets currentDateStr and ispreviousAtt through updateLabel.
 * PostAttandance sends those three values together in one JSON body, and hidePDialog closes
 * whichever loader is showing when either request ends.
 */
package app.school.pm.FacultyApp.Attandance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.PlainClass;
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

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all attendance state in fields, so the list listeners, updateLabel and PostAttandance read
 * and write the same values on the main thread.
 */
public class StudentListAttand_new extends AppCompatActivity {

    String  mob, fname, lname;
    /**
     * Holds one entry per student who is not present: a bare roll number means absent, and the
     * roll number prefixed with four dashes means on leave. Its size is the absent count in the
     * summary, and it is posted as the rollnos array.
     */
    ArrayList<String> AbsenteesRollnos = new ArrayList<>();
    /**
     * Row map of the last tapped item; the listeners read its RollNo and then write its Status
     * through the adapter.
     */
    HashMap<String, String> CurrentRow = new HashMap<>();
    HashMap<String, String> studentRow = new HashMap<>();
    String title, section, classid, classnme, stream, schooldtl, descrp, nme, currentRollno, isbroadcast;
    TextView mselectdate, mclassnme, Summary;
    ImageView mbackimage;
    Button msubmtattendancebtn;

    String schooldetail,image ,CurrentRollno;

    String enqid;
    UserSessionManager session;
    /**
     * Backing rows for the adapter, one map per student with RollNo, Name and Status keys; the
     * listeners change Status in place and then notify the adapter.
     */
    List<HashMap<String, String>> fillMaps;
    SimpleAdapter adapter;
    private static final int REQUEST_PERMISSION = 10;
    /**
     * Recomputed after each tap from the adapter count and the absentee list. For example, 40 rows
     * and 3 entries give present 37 and strength 92.5.
     */
    int total, absent, present;
    float strength;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Set by updateLabel: the picked day at midnight and the moment of picking, compared to refuse
     * future days.
     */
    Date SelectedDate = null;
    Date currentDate = null;
     String TodaysDateStr = "";
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    ListView list;
    CheckBox mselectedallchk;
    private List<PlainClass> plainClassList = new ArrayList<PlainClass>();

    Calendar myCalendar;
    ArrayList<String> SelectedRollnos = new ArrayList<>();
    /**
     * currentDateStr is the dd-MM-yyyy date that will be posted, and it is null after a refused
     * future date. ispreviousAtt is sent as isold, as the string "true" or "false".
     */
    String currentDateStr=null,ispreviousAtt="false";

    SimpleDateFormat MyDateFormat = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_attendance_data);

        mbackimage = findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        Summary = findViewById(R.id.SummaryHead);
        session = new UserSessionManager(getApplicationContext());

        mselectdate = findViewById(R.id.DateBtn);
        mclassnme = findViewById(R.id.classnme);

        msubmtattendancebtn = findViewById(R.id.submitAttendance);
        msubmtattendancebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostAttandance();
            }
        });

        // Extras from the launching screen. classid is sent with both requests, while classnme and
        // section only fill the heading.
        image = getIntent().getStringExtra("img");
        stream = getIntent().getStringExtra("stream");
        section = getIntent().getStringExtra("section");
        classnme = getIntent().getStringExtra("classtitle");
        classid = getIntent().getStringExtra("classid");
        descrp = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("remarktitle");

        mclassnme.setText("Class " + classnme + " Section " +  section);

       // These faculty preferences supply schooldetail, which PostAttandance sends as
       // schooldetails; the roster fetch sends Url.schoolid instead.
       SharedPreferences sharedPreferences = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);

        schooldetail = sharedPreferences.getString("sname", null);
        fname = sharedPreferences.getString("fname", null);
        lname = sharedPreferences.getString("lname", null);
        // The listeners are attached before any adapter exists; they can only fire once
        // populatedata has set one on the list.
        list = (ListView) findViewById(R.id.listView1);
        //set listener on listview
        setListviewListeners();


        //Show Loader
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // The loader stays up until the roster fetch answers in either Volley listener, and both
        // of them call hidePDialog.
        pDialog.show();

        myCalendar = Calendar.getInstance();
        // Only moves myCalendar to the picked day and hands off to updateLabel; the calendar's
        // time of day stays as it was.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();

            }

        };


        mselectdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on myCalendar's day, so it reopens on the last picked date, or
                // on today before any pick.
                new DatePickerDialog(StudentListAttand_new.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Default to today's date until the user picks another one
        currentDateStr = sdf.format(myCalendar.getTime());

        // The roster fetch starts after the date default is set, so a submit made without picking
        // a date posts today with isold "false".
        populatedata();

    }


    /**
     * Runs after a date is picked. It sets currentDateStr and ispreviousAtt, or clears the date if
     * it is in the future, which stops a submit until another date is picked.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // The label shows the pick before it is checked; a future date is overwritten below.
        mselectdate.setText(sdf.format(myCalendar.getTime()));

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        currentDateStr = sdf.format(myCalendar.getTime());
        try {
            // Parsing the formatted string drops the time of day, so SelectedDate is midnight of
            // the picked day while currentDate keeps the current time.
            SelectedDate = format.parse(currentDateStr);
            currentDate = Calendar.getInstance().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Because SelectedDate is midnight, today passes (midnight is not after now), and only
        // tomorrow or a later day is refused.
        if (SelectedDate.after(currentDate)) {
            // The label goes back to "Select date" and the date is cleared, so PostAttandance
            // refuses to submit until a current or past date is picked.
            currentDateStr = null;
            Toast.makeText(getApplicationContext(),"Only current or a past date is accepted",Toast.LENGTH_LONG).show();
            mselectdate.setText("Select date");
        } else {
            //isPreviousDate
            MyDateFormat = new SimpleDateFormat(myFormat);
            // Today is formatted in the same dd-MM-yyyy pattern, so the string comparison below
            // works by day, not by time.
            TodaysDateStr = MyDateFormat.format(currentDate);

            // Matching strings mean the picked day is today; any earlier day sets ispreviousAtt to
            // "true".
            if(TodaysDateStr.equals(currentDateStr))
            {
                // Current Date
                ispreviousAtt = "false";
            }else
            {
                ispreviousAtt = "true";
            }

            Log.e("currentDateStr", currentDateStr);
            Log.e("TodaysDateStr", TodaysDateStr);
            Log.e("BOOL", ispreviousAtt);

        }
    }



    /**
     * Both listeners follow the same steps: read the row's RollNo, change the absentee list and
     * the row's Status, repaint the tapped view, then rebuild the summary from the adapter count
     * and the list size.
     */
    public void setListviewListeners() {
        // Long click marks a student as on leave
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CurrentRow = (HashMap<String, String>) list.getAdapter().getItem(position);
                CurrentRollno = CurrentRow.get("RollNo");
                total = list.getAdapter().getCount();
                // Absent becomes on leave: the bare roll number is swapped for the dashed one, so
                // the student is still counted once in absent.
                if (AbsenteesRollnos.contains(CurrentRollno)) {
                    AbsenteesRollnos.remove(CurrentRollno);
                    AbsenteesRollnos.add("----" + CurrentRollno);
                    ((HashMap<String, String>) list.getAdapter().getItem(position)).put("Status", getResources().getString(R.string.leave));
                    adapter.notifyDataSetChanged();
                    // Orange marks leave; a tap later paints white for present or sky blue for
                    // absent.
                    view.setBackgroundResource(R.color.orange);
                } else {
                    // The contains check stops a second long press on a student already on leave
                    // from adding a duplicate entry, which would count that student twice as
                    // absent.
                    if (!AbsenteesRollnos.contains("----" + CurrentRollno)) {
                        AbsenteesRollnos.add("----" + CurrentRollno);
                    }
                    ((HashMap<String, String>) list.getAdapter().getItem(position)).put("Status", getResources().getString(R.string.leave));
                    adapter.notifyDataSetChanged();
                    view.setBackgroundResource(R.color.orange);
                }
                absent = AbsenteesRollnos.size();
                present = total - absent;
                strength = (present / (float) total) * 100f;
                Summary.setText(getResources().getString(R.string.pret) + ": " + present + " | " + getResources().getString(R.string.abst) + ": " + absent + " | " + getResources().getString(R.string.strth) + ": " + strength + "%");
                // Returning true consumes the long press, so the click listener does not also fire
                // and flip the student back.
                return true;
            }
        });

        // Click toggles a student between present and absent
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CurrentRow = (HashMap<String, String>) list.getAdapter().getItem(position);
                CurrentRollno = CurrentRow.get("RollNo");
                total = list.getAdapter().getCount();
                // A tap moves absent to present, on leave to present, and present to absent; on
                // leave is reached only by a long press.
                if (AbsenteesRollnos.contains(CurrentRollno)) {
                    AbsenteesRollnos.remove(CurrentRollno);
                    ((HashMap<String, String>) list.getAdapter().getItem(position)).put("Status", getResources().getString(R.string.pret));
                    adapter.notifyDataSetChanged();
                    view.setBackgroundResource(R.color.white);
                } else if (AbsenteesRollnos.contains("----" + CurrentRollno)) {
                    AbsenteesRollnos.remove("----" + CurrentRollno);
                    ((HashMap<String, String>) list.getAdapter().getItem(position)).put("Status", getResources().getString(R.string.pret));
                    adapter.notifyDataSetChanged();
                    view.setBackgroundResource(R.color.white);
                } else {
                    AbsenteesRollnos.add(CurrentRollno);
                    ((HashMap<String, String>) list.getAdapter().getItem(position)).put("Status", getResources().getString(R.string.abst));
                    adapter.notifyDataSetChanged();
                    view.setBackgroundResource(R.color.skyblue);
                }
                absent = AbsenteesRollnos.size();
                present = total - absent;
                // On-leave entries count as absent too, so strength is the share of rows with no
                // entry. For example, 30 rows with 2 absent and 1 on leave give 27 present and
                // 90.0.
                strength = (present / (float) total) * 100f;
                Summary.setText(getResources().getString(R.string.pret) + ": " + present + " | " + getResources().getString(R.string.abst) + ": " + absent + " | " + getResources().getString(R.string.strth) + ": " + strength + "%");
            }
        });
    }

    /**
     * Fetches the class roster and rebuilds fillMaps and the adapter. Every row starts as present,
     * which matches an empty absentee list.
     */
    public void populatedata()
    {

         fillMaps  = new ArrayList<HashMap<String, String>>();
        plainClassList.clear();

        String url = Url.classdetail;
        // This JSON names the school and the class; it travels as the jsondata form field built in
        // getParams.
        JSONObject MyData = new JSONObject();
        try {
            MyData.put("schooldetails", Url.schoolid);
            MyData.put("classid", classid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = MyData.toString();

        Log.d("msfgh", "" + requestBody);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hidePDialog();
                String enc=null;
                try {
                    // Re-encodes the text's characters as ISO-8859-1 bytes and decodes those bytes
                    // as UTF-8, so a UTF-8 body that was read as Latin-1 gets its multi-byte
                    // characters back.
                    enc = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                try {

                    jsonresponse = new JSONObject(enc);
                    // A body without a students array throws here and falls into the JSONException
                    // branch.
                    JSONArray studentArray = jsonresponse.getJSONArray("students");
                    Log.e("Studs",studentArray.toString());
                    for (int i = 0; i < studentArray.length(); i++) {
                        JSONObject subobj = studentArray.getJSONObject(i);
                        studentRow = new HashMap<String, String>();
                        // Name joins fname and lname with one space; RollNo is the key the
                        // listeners match against the absentee list.
                        studentRow.put("Name", subobj.getString("fname") + " " + subobj.getString("lname"));
                        studentRow.put("RollNo", subobj.getString("rollno"));
                        // Rows start with the literal "Present", while taps later write the
                        // localized pret, abst or leave strings.
                        studentRow.put("Status","Present");
                        fillMaps.add(studentRow);
                    }

                    String[] from = {"RollNo", "Name","Status"};
                    // The from keys map in order onto textView1, textView2 and textView3 of each
                    // row layout.
                    adapter = new SpecialAdapter(StudentListAttand_new.this, fillMaps, R.layout.take_attendance_view, from, new int[]{R.id.textView1, R.id.textView2,R.id.textView3});
                    list.setAdapter(adapter);
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    list.setActivated(true);
                    list.setBackgroundColor(Color.LTGRAY);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StudentListAttand_new.this, "Please Try Again", Toast.LENGTH_LONG).show();
                    // With no students listed, a submit would record the whole class present.
                    msubmtattendancebtn.setEnabled(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hidePDialog();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(StudentListAttand_new.this,"You Have Some Connectivity Issue..",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentListAttand_new.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
                // With no students listed, a submit would record the whole class present.
                msubmtattendancebtn.setEnabled(false);
            }
        })

        {
            // Volley form-encodes getParams into the POST body when the body is not overridden, so
            // the server gets key, opid and jsondata fields. opid is 2 here and 1 for the
            // attendance post.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", requestBody);
                return params;
            }
        };
        // Each call goes through the app's one request queue.
        final RequestQueue requestQueue = AppController.getInstance().getRequestQueue();

        // The request runs asynchronously, so populatedata returns before either listener has run.
        requestQueue.add(stringRequest);

        if (plainClassList != null) {
            plainClassList.clear();
        }
    }



    /**
     * Sends the absentee list for the chosen date. It does not check whether the roster fetch
     * succeeded; the submit button is disabled on fetch failure instead.
     */
    private void PostAttandance() {

        // A refused future date leaves no date to post.
        if (currentDateStr == null) {
            Toast.makeText(StudentListAttand_new.this, "Please select a date", Toast.LENGTH_LONG).show();
            return;
        }

        // The user id comes from the SaveUserId store, not from the session or the preferences
        // read in onCreate.
        String userId = SaveUserId.getInstance(StudentListAttand_new.this).getUserId();

        // A new loader replaces pDialog, and hidePDialog in either listener below dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();



        //Posting
        JSONObject MyAttandancedata = new JSONObject();
        try {
            // The JSONArray keeps the list order and the dash prefix, so absent and on-leave
            // entries are told apart only by that prefix.
            JSONArray JsonabRoll= new JSONArray(AbsenteesRollnos);

            MyAttandancedata.put("schooldetails", schooldetail);
            MyAttandancedata.put("classid", classid);
            MyAttandancedata.put("usertype", "faculty");
            MyAttandancedata.put("userid", userId);
            // isold is "false" for today and "true" for a past day picked through updateLabel.
            MyAttandancedata.put("isold", ispreviousAtt);
            MyAttandancedata.put("rollnos", JsonabRoll );
            MyAttandancedata.put("date",currentDateStr);


        } catch (JSONException e) {
            e.printStackTrace();
        }



        final String requestBody = MyAttandancedata.toString();

        Log.d("hbibiibib", "" + requestBody);

        // Spaces in the configured address are escaped as %20 before parsing; other characters
        // pass through unchanged.
        String attendanceUrl = Url.schoolattandanceservice.replaceAll(" ", "%20");

        URL url = null;
        try {
            url = new URL(attendanceUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        final String Posturl = url != null ? url.toString() : null;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Posturl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hidePDialog();

                try {

                    jsonresponse = new JSONObject(response);
                    String status = jsonresponse.getString("status");
                    Log.d("svsvsdvSDVd", "" + status);
                    // Only these exact status strings are matched; any other value, including a
                    // different case, shows the retry message.
                    if (status.equals("success")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(StudentListAttand_new.this)
                                .setMessage("Attendance Submitted Successfully")
                                .setNegativeButton("Ok", null)
                                .create();
                        alertDialog.show();

                        // Disabling submit after success stops the same sheet from being posted
                        // twice from this screen; the other outcomes leave the button enabled for
                        // another try.
                        msubmtattendancebtn.setEnabled(false);
                    }else if(status.equals("attendance already present"))
                    {
                        AlertDialog alert = new AlertDialog.Builder(StudentListAttand_new.this)
                                .setMessage("Attendance already present")
                                .setNegativeButton("Ok", null)
                                .create();
                       alert.show();

                    }
                    else {
                        AlertDialog alert = new AlertDialog.Builder(StudentListAttand_new.this)
                                .setMessage("Please retry")
                                .setNegativeButton("Ok", null)
                                .create();
                        alert.show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no status field ends here, with the loader
                    // already closed.
                    e.printStackTrace();
                    Toast.makeText(StudentListAttand_new.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is closed first, so every outcome below leaves the screen usable.
                hidePDialog();
                // Timeouts and lost connections get their own message, other Volley errors a
                // request to try again.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                   Toast.makeText(StudentListAttand_new.this,"You Have Some Connectivity Issue..",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentListAttand_new.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        })

        {
            // Sends the same three form fields as the roster fetch, with opid 1.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", requestBody);
                return params;
            }
        };
        final RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }


    /**
     * Dismisses a loader that is still showing when the activity goes, for example when the screen
     * closes before a reply arrives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    /**
     * Clearing the field after dismissing makes a second call do nothing, as when a reply arrives
     * after onDestroy.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
