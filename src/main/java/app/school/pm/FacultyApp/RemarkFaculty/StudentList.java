/*
 * Loads the students of one class and posts a remark to a chosen set of them, or to all of them.
 * The remark title, description, image and class details arrive as intent extras. onCreate shows a
 * progress dialog and calls populatedata. Only populatedata's success callback builds the adapter
 * and then attaches the row and checkbox listeners, so nothing can be selected until the students
 * have loaded. SelectedRollnos and isbroadcast are the shared selection state: row taps toggle
 * roll numbers, the select-all checkbox switches to broadcast mode, and PostRemark serializes both
 * into the request.
 */
package app.school.pm.FacultyApp.RemarkFaculty;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.RemarkStAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentList extends AppCompatActivity {
    private static final int REQUEST_PERMISSION = 10;

    /**
     * isbroadcast is sent as the text "0" or "1", not as a boolean.
     */
    String image, stream,section,schooldetail,currentRollno,schooldtl,isbroadcast;
private RecyclerView recyclerView;
    /**
     * Roll numbers of the tapped rows, in tap order. In broadcast mode it instead holds a single
     * marker text, so the posted array is never empty then.
     */
    ArrayList<String> SelectedRollnos =
            new ArrayList<String>();
    Button mpostremark;
    String classid, classnme, descrp,title,fname,lname;

    JSONObject jsonresponse;
    private ProgressDialog pDialog;
    ListView list;
    CheckBox mselectedallchk;
    String nme,mob,enqid;
    UserSessionManager session;
    /**
     * Filled only by populatedata's success callback, and it backs the adapter.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    ImageView mbackimage;
    /**
     * Null until the students load; the checkbox listener uses it, which is why that listener is
     * attached only after loading.
     */
    private RemarkStAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        // These extras are kept for PostRemark; only classid is used before then, by populatedata.
        image = getIntent().getStringExtra("img");
        stream = getIntent().getStringExtra("stream");
        section = getIntent().getStringExtra("section");
        classnme = getIntent().getStringExtra("classtitle");
        classid = getIntent().getStringExtra("classid");
        descrp = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("remarktitle");
        // fname and lname are posted as the author's names. sname is posted as schooldetails,
        // whereas populatedata sends Url.schoolid under that key.
        SharedPreferences prefs = getSharedPreferences(
                "MyPreffaculty", MODE_PRIVATE);
        schooldetail = prefs.getString("sname", null);
        fname = prefs.getString("fname", null);
        lname = prefs.getString("lname", null);

        mselectedallchk = (CheckBox)findViewById(R.id.slectallcheck);
        mpostremark=(Button)findViewById(R.id.postremark_btn);

        mpostremark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostRemark();
            }
        });



        list = (ListView) findViewById(R.id.listview);



        mbackimage =(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Dismissed by either populatedata callback. A failed load leaves the list empty with no
        // message.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // Starts in per-student mode and stays there until the checkbox is ticked.
        isbroadcast = "0";

        populatedata();

    }



    /**
     * A first tap on a row adds its roll number and paints the row orange; the next tap removes it
     * and paints the row white. Matching is by roll-number text, so two students with the same
     * roll number share one entry. The adapter's own selection is toggled as well, by position.
     */
    public void setListviewListeners(){
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Read through the list's own adapter, so the position maps to the same PlainClass
                // the tapped row shows.
                PlainClass studentModel =(PlainClass) list.getAdapter().getItem(pos);

                currentRollno = studentModel.getRollno();
                ((RemarkStAdapter)list.getAdapter()).toggleSelected(new Integer(pos));


                // The list never holds duplicates, because add runs only when contains is false,
                // and remove drops that single equal string.
                if (SelectedRollnos.contains(currentRollno)) {
                    SelectedRollnos.remove(currentRollno);
                    view.setBackgroundResource(R.color.white);
                    Log.d("ccgndnzdn221", ""+SelectedRollnos);


                }
                else {
                    SelectedRollnos.add(currentRollno);
                    view.setBackgroundResource(R.color.orange);
                    Log.d("jvkkbsdkv001", ""+SelectedRollnos);

                }



            }
        });



    }

    /**
     * Ticking switches to broadcast: the adapter is set again, the list is greyed and disabled,
     * isbroadcast becomes "1" and the selection is replaced by one marker entry. Unticking turns
     * multiple choice back on for a white, enabled list, resets isbroadcast to "0" and empties the
     * selection, so any earlier picks must be tapped again.
     */
    public void setCheckBoxListeners(){


        mselectedallchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) {


                    list.setAdapter(adapter);
                    list.setActivated(true);
                    adapter.notifyDataSetChanged();
                    list.setBackgroundColor(Color.DKGRAY);
                    // disable the listView while broadcasting to everyone

                    list.setEnabled(false);

                    isbroadcast = "1";
                    // The marker text goes out as the only rollnos entry, alongside isbroadcast
                    // "1".
                    SelectedRollnos.clear();
                    SelectedRollnos.add("Broadcasted to everyone");

                }
                else{
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // make the ListView selectable again
                    list.setEnabled(true);
                    list.setActivated(true);

                    // set backgroundColor
                    list.setBackgroundColor(Color.WHITE);

                    isbroadcast = "0";
                    SelectedRollnos.clear();



                }

            }
        });
    }


    /**
     * Posts the remark with opid "1" to the same service URL that RemarkDetailFaculty reads from.
     * Nothing checks the selection first: with no rows tapped and broadcast off, rollnos is sent
     * as an empty array.
     */
    private void PostRemark() {
        SaveUserId sid;
        sid= SaveUserId.getInstance(this);

        final String userid= sid.getUserId();


        // Covers the post and is dismissed in both callbacks.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        JSONObject jstudentdata = new JSONObject();
        try {
            // Copies the list as it stands now; for example, tapping rolls 12 then 7 gives
            // ["12","7"].
            JSONArray rollnos = new JSONArray(SelectedRollnos);
            jstudentdata.put("schooldetails", schooldetail);
            jstudentdata.put("remarktitle", title);
            jstudentdata.put("description", descrp);
            jstudentdata.put("classid",classid);
            jstudentdata.put("classtitle",classnme);
            jstudentdata.put("section",section);
            jstudentdata.put("stream",stream);
            jstudentdata.put("rollnos",rollnos);
            jstudentdata.put("isbroadcast",isbroadcast);
            jstudentdata.put("usertype","faculty");
            jstudentdata.put("userid", userid);
            jstudentdata.put("userfname", fname);
            jstudentdata.put("userlname", lname);
            jstudentdata.put("img", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String student_data = jstudentdata.toString();
        Log.d("hbibiibib", ""+student_data);

        String url = Url.schoolremarkservice;

        // Only spaces are escaped before the text is parsed as a URL; URL stays null if parsing
        // fails.
        String url1 = url.replaceAll(" ", "%20");


        URL url2 = null;
        try {
            url2 = new URL(url1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String URL = url2 != null ? url2.toString() : null;

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        hidePDialog();
                        try {
                            // Parsed directly, unlike the other two responses in this code, which
                            // are first re-decoded through ISO-8859-1 and UTF-8.
                            jsonresponse = new JSONObject(response);
                            String status = jsonresponse.getString("status");
                            // Only the exact text "success" counts. Any other status shows a retry
                            // prompt, and a missing key throws into the catch, which asks the user
                            // to try again.
                            if(status.equals("success"))
                            {
                                new AlertDialog.Builder(StudentList.this)
                                        .setMessage("Post Success")
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // FLAG_ACTIVITY_CLEAR_TOP closes every activity
                                                // above an existing RemarkFunctions in the task and
                                                // brings it to the front; finish also closes this
                                                // screen.
                                                Intent i = new Intent(StudentList.this, RemarkFunctions.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);

                                                finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                            else
                            {
                                new AlertDialog.Builder(StudentList.this)
                                        .setMessage("Please retry")
                                        .setNegativeButton("Ok", null)
                                        .create()
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentList.this, "Please Try Again", Toast.LENGTH_LONG).show();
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
                            Toast.makeText(StudentList.this,"You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(StudentList.this,"Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // Same form fields as the remark-detail fetch, with opid "1" in place of "3".
                params.put("opid", "1");
                params.put("jsondata", student_data);

                return params;
            }
        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(postRequest);
    }


    /**
     * Fetches the students of classid from the class-detail URL with opid "2". On success it
     * rebuilds the row list, the adapter and both listeners.
     */
    public void populatedata() {
        // Cleared first so a repeat call does not append a second copy of the students.
        plainClassList.clear();
        String classdetailurl = Url.classdetail;


        JSONObject jstudentdata = new JSONObject();
        try {
            jstudentdata.put("schooldetails", Url.schoolid);
            jstudentdata.put("classid", classid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String student_data = jstudentdata.toString();
        Log.d("msfgh", ""+student_data);

        StringRequest postRequest = new StringRequest(Request.Method.POST, classdetailurl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        hidePDialog();
                        // response
                        String data = null;
                        try {
                            // Same ISO-8859-1 to UTF-8 re-decode as in RemarkDetailFaculty.
                            data = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {
                            jsonresponse = new JSONObject(data);
                            JSONArray usersObjArray = jsonresponse.getJSONArray("students");
                            // Each student needs fname, lname and rollno. One missing key stops
                            // the loop, so no adapter is built and no listeners are attached.
                            for (int i = 0; i < usersObjArray.length(); i++) {
                                JSONObject studentObj = usersObjArray.getJSONObject(i);
                                PlainClass pc1 = new PlainClass();
                                pc1.setFname(studentObj.getString("fname"));
                                pc1.setLname(studentObj.getString("lname"));
                                pc1.setRollno(studentObj.getString("rollno"));



                                plainClassList.add(pc1);


                            }

                            // Built only after the loop so the adapter sees the full list.
                            adapter = new RemarkStAdapter(StudentList.this, R.layout.rist_row, plainClassList);
                            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            list.setActivated(true);
                            list.setBackgroundColor(Color.WHITE);

                            // Attached here rather than in onCreate because both listeners use the
                            // list's adapter, and the checkbox listener also uses the adapter
                            // field.
                            setListviewListeners();
                            setCheckBoxListeners();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener()
                {
                    // Only dismisses the dialog; the list stays empty and no message is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error

                        hidePDialog();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", student_data);
                return params;
            }
        };

        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(postRequest);
        // Runs right after queuing and before the response is delivered, because Volley posts the
        // callback to the main thread, which is still busy in onCreate.
        if(plainClassList!=null)
        {
            plainClassList.clear();
        }

    }






    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing if the screen closes mid-request.
        hidePDialog();
    }
    /**
     * Nulling the field makes any later call from a callback or from onDestroy do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }



}
