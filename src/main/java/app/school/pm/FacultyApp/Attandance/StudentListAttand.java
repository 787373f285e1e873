/*
 * Lists the students of one class and lets the user tap rows to build a set of selected roll
 * numbers. onCreate reads the class and remark details from the intent and the names from the
 * faculty preferences. It then attaches the click listener to the ListView, shows a progress
 * dialog and calls populatedata. populatedata posts a request through the shared Volley queue; on
 * success the listener fills plainClassList, builds a RemarkStAdapter over it and sets it on the
 * ListView in multiple-choice mode. Each tap then toggles that row in both the adapter and
 * SelectedRollnos and recolours the row.
 */
package app.school.pm.FacultyApp.Attandance;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.school.pm.R;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListAttand extends AppCompatActivity {
    ListView list;
    /**
     * Holds the roll numbers of the tapped rows in tap order. A roll number is added on the first
     * tap and removed on the next.
     */
    ArrayList<String> SelectedRollnos = new ArrayList<String>();
    String currentRollno;
    private RemarkStAdapter adapter;

    private List<PlainClass> plainClassList = new ArrayList<>();
    JSONObject jsonresponse;
    private RecyclerView recyclerView;
    UserSessionManager session;
    private ProgressDialog pDialog;
    Button mpostremark;
    String schooldtl,title,enqid,isbroadcast,stream,section,nme,classnme,schooldetail,fname,lname,classid,image,mob,descrp;
    ImageView mbackimage;
    CheckBox mselectedallchk;
    private static final int REQUEST_PERMISSION = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list_attand);

        session = new UserSessionManager(getApplicationContext());
        image = getIntent().getStringExtra("img");
        stream = getIntent().getStringExtra("stream");
        section = getIntent().getStringExtra("section");
        classnme = getIntent().getStringExtra("classtitle");
        classid = getIntent().getStringExtra("classid");
        descrp = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("remarktitle");

        SharedPreferences share = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldetail = share.getString("sname", null);
        fname = share.getString("fname", null);
        lname = share.getString("lname", null);


        mselectedallchk = (CheckBox) findViewById(R.id.slectallcheck);


        list = (ListView) findViewById(R.id.listview);
        // The listener is attached before any adapter exists. It calls list.getAdapter() only at
        // click time, so it works with the adapter that the response sets later.
        setListviewListeners();



        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentListAttand.this.finish();
            }
        });



        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();





    }


    public void setListviewListeners() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {



                final PlainClass item = (PlainClass) list.getAdapter().getItem(position);
                // Selection is keyed by roll number, not by position, so two students with the
                // same roll number share one entry and tapping either one toggles it.
                currentRollno = item.getRollno();



                ((RemarkStAdapter) list.getAdapter()).toggleSelected(new Integer(position));

                // Example: with an empty selection, tapping a row with roll number "7" adds "7"
                // and paints the row orange; tapping it again removes "7" and paints the row
                // white.
                if(SelectedRollnos.contains(currentRollno))
                {
                    SelectedRollnos.remove(currentRollno);
                    view.setBackgroundResource(R.color.white);
                    Log.d("ccgndnzdn221",""+SelectedRollnos);
                }else
                {
                    SelectedRollnos.add(currentRollno);
                    view.setBackgroundResource(R.color.orange);
                    Log.d("jvkkbsdkv001",""+SelectedRollnos);
                }



            }
        });

    }



    public void populatedata() {
        plainClassList.clear();
        String url = Url.classdetail;



        JSONObject params = new JSONObject();
        try {

            // The school sent here comes from Url.schoolid, not from the preferences value read in
            // onCreate.
            params.put("schooldetails", Url.schoolid);
            params.put("classid", classid);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Made final so the anonymous request class can read it later in getParams.
        final String mRequestBody = params.toString();

        Log.d("msfgh", "" + mRequestBody);

        // Asynchronous: the listeners run later on the main thread, after populatedata has
        // returned and the list below has been cleared.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {


            @Override

            public void onResponse(String response) {

                hidePDialog();
                try {
                    String myResponse = null;
                    try {
                        // Re-read the body, delivered as ISO-8859-1, as UTF-8
                        myResponse = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    jsonresponse = new JSONObject(myResponse);

                    // The body must hold a "students" array whose elements each carry "fname",
                    // "lname" and "rollno"; a missing key throws JSONException and ends the parse.
                    JSONArray feedArray = jsonresponse.getJSONArray("students");

                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();
                        item.setFname(feedObj.getString("fname"));
                        item.setLname(feedObj.getString("lname"));
                        item.setRollno(feedObj.getString("rollno"));

                        plainClassList.add(item);

                    }

                    // A new adapter is built over the same list on every successful response. It
                    // is created only after the loop, so a parse failure leaves the ListView with
                    // no adapter and no rows.
                    adapter = new RemarkStAdapter(StudentListAttand.this,  R.layout.rist_row,plainClassList);
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    list.setActivated(true);
                    list.setBackgroundColor(Color.WHITE);


                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hidePDialog();

                // Both error paths leave the ListView with no adapter, so the screen stays empty
                // and there is no row to tap.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(StudentListAttand.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StudentListAttand.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        RequestQueue rQueue = AppController.getInstance().getRequestQueue();
        rQueue.add(strReq);
        // Runs right after the request is queued and before any response, so it empties a list the
        // listener has not yet filled.
        if (plainClassList != null) {
            plainClassList.clear();
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog that is still showing if the activity closes before the response
        // arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        // The null check lets both the listener and onDestroy call this; only the first call
        // dismisses the dialog.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
