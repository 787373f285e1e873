/*
 * Lists polls for the student and opens a two-, three- or four-option screen for the one tapped.
 * onCreate reads the student's class and roll number from the launching intent, binds pollList to
 * a PollingAdapter and calls populatedata. populatedata posts those values to the poll service,
 * and the Volley reply handler refills pollList and notifies the adapter. The adapter, the tap
 * handler and the reply handler all work on the same pollList. A tap empties the list and starts
 * the matching poll screen, and onRestart clears and reloads the list each time the activity comes
 * back to the foreground.
 */
package app.school.pm.StudentApp.Polling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.PollingAdapter;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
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

public class GetAllPolls extends AppCompatActivity{
    /**
     * Passed to PollingAdapter once in onCreate and then refilled in place, never reassigned, so
     * the same list object serves every reload.
     */
    private List<PlainClass> pollList = new ArrayList<PlainClass>();
    private RecyclerView recyclerView;
    private PollingAdapter adapter;
    /**
     * Shown once in onCreate, then dismissed and set to null by hidePDialog, so a reload started
     * from onRestart runs with no spinner.
     */
    private ProgressDialog pDialog;

    ImageView mbackimage;
    /**
     * Read from shared preferences in onCreate; when no number is saved the value is the
     * four-letter text "null", not a null reference.
     */
    String mob;

    JSONObject jsonresponse;
    /**
     * Filled from intent extras in onCreate and left null for any extra the caller did not send;
     * classid and rollno go into the request body, and classid, img and rollno are passed on to
     * the poll screen.
     */
    String strtext, classid, rollno, fname, lname, section, stream, classnme, stnme, img, imgavail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_polls);
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid = getIntent().getStringExtra("classid");
        classnme =   getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname =   getIntent().getStringExtra("fnme");
        lname =   getIntent().getStringExtra("lnme");
        section =   getIntent().getStringExtra("section");
        stream =   getIntent().getStringExtra("stream");

        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();

            }

        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // relayout of the view itself when rows change.
        recyclerView.setHasFixedSize(true);

        adapter = new PollingAdapter(pollList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GetAllPolls.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(GetAllPolls.this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is read from the shared list. Each clear() is told to the adapter,
                // so no row stays on screen while a reload is pending.
                final PlainClass ll = pollList.get(position );
                String polltype = ll.getPolltype();
                // Dispatches on the label set in onResponse: server type "1" became "2 Option",
                // "2" became "3 Option" and "3" became "4 Option". A row whose non-null label is
                // anything else starts nothing.
                if ( polltype.equals("2 Option") ) {
                    Intent intent = new Intent(GetAllPolls.this, Twooptionpolling.class);
                    // Each poll screen gets the poll's own fields plus the student's classid,
                    // image and roll number, which reached this activity through its intent.
                    intent.putExtra("type", ll.getPolltype());
                    intent.putExtra("title", ll.getTitle());
                    intent.putExtra("description", ll.getDescription());
                    intent.putExtra("image", ll.getThumbnailUrl());
                    intent.putExtra("pollid", ll.getPostid());
                    intent.putExtra("option1", ll.getOption1());
                    intent.putExtra("option2", ll.getOption2());
                    intent.putExtra("classid", classid);
                    intent.putExtra("imgst", img);
                    intent.putExtra("roll", rollno);
                    // The rows are dropped before the poll screen opens; onRestart fetches them
                    // again when the user comes back.
                    if (pollList != null)
                    pollList.clear();
                    adapter.notifyDataSetChanged();
                    // All three poll screens are started with the same request code, 10001.
                    startActivityForResult(intent, 10001);
                }
                // These are separate ifs rather than else-if, but at most one can match because
                // the three labels differ.
                if ( polltype.equals("3 Option") ) {
                    Intent intent = new Intent(GetAllPolls.this, ThreeOptionPolling.class);
                    intent.putExtra("type", ll.getPolltype());
                    intent.putExtra("title", ll.getTitle());
                    intent.putExtra("description", ll.getDescription());
                    intent.putExtra("image", ll.getThumbnailUrl());
                    intent.putExtra("pollid", ll.getPostid());
                    intent.putExtra("option1", ll.getOption1());
                    intent.putExtra("option2", ll.getOption2());
                    intent.putExtra("option3", ll.getOption3());
                    intent.putExtra("classid", classid);
                    intent.putExtra("imgst", img);
                    intent.putExtra("roll", rollno);
                    if (pollList != null)
                    pollList.clear();
                    adapter.notifyDataSetChanged();
                    startActivityForResult(intent, 10001);
                }
                if ( polltype.equals("4 Option") ) {
                    Intent intent = new Intent(GetAllPolls.this, FourOptionPolling.class);
                    intent.putExtra("type", ll.getPolltype());
                    intent.putExtra("title", ll.getTitle());
                    intent.putExtra("description", ll.getDescription());
                    intent.putExtra("image", ll.getThumbnailUrl());
                    intent.putExtra("pollid", ll.getPostid());
                    intent.putExtra("option1", ll.getOption1());
                    intent.putExtra("option2", ll.getOption2());
                    intent.putExtra("option3", ll.getOption3());
                    // Only the four-option screen receives option4; the three-option screen gets
                    // up to option3 and the two-option screen up to option2.
                    intent.putExtra("option4", ll.getOption4());
                    intent.putExtra("classid", classid);
                    intent.putExtra("imgst", img);
                    intent.putExtra("roll", rollno);
                    if (pollList != null)
                    pollList.clear();
                    adapter.notifyDataSetChanged();
                    startActivityForResult(intent, 10001);
                }
            }
        }));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The mobile number comes from the private preferences file rather than from the intent
        // that carried the other student details.
        SharedPreferences sharedPreffacultyaccheck = getSharedPreferences("MyPreffacultyaccheckstudent", Context.MODE_PRIVATE);
        mob = sharedPreffacultyaccheck.getString("mobno", "null");
        if (pollList != null)
            pollList.clear();
        populatedata();
    }

    @Override
    protected void onRestart() {
        // Runs when the activity returns after being stopped, for example after a poll screen
        // closes. The list is cleared and the adapter told first, so old rows vanish until the new
        // reply arrives.
        if (pollList != null)
            pollList.clear();
        adapter.notifyDataSetChanged();
        populatedata();
        super.onRestart();
    }

    /**
     * Posts the class and roll number and fills pollList asynchronously. It returns before any
     * rows exist.
     */
    public void populatedata(){
        String schoolpollservice = Url.schoolpollservice;
        // Body sent later as the jsondata form field. org.json's put with a null value removes the
        // key, so a missing classid or rollno extra is simply absent from the JSON.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("classid", classid);
            jsonRequest.put("rollno", rollno);
            jsonRequest.put("schooldetails", Url.schoolid);
            jsonRequest.put("usertype", "student");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String reqBody = jsonRequest.toString();
        Log.d("msfgh", ""+reqBody);
        // Volley calls exactly one of the two listeners below for this request: onResponse with
        // the body text or onErrorResponse with the failure.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                schoolpollservice, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply turns out not
                // to be valid JSON.
                hidePDialog();
                // Each reply replaces the rows, so two replies in flight do not show a poll twice.
                pollList.clear();
                try{
                    String strresponse = null;
                    try
                    {
                        // Turns each character back into its ISO-8859-1 byte and reads the bytes
                        // as UTF-8. For example, a UTF-8 é read as the two characters Ã© becomes
                        // %C3%A9, which decodes back to é. Characters outside ISO-8859-1 come out
                        // as "?".
                        String encodedString = URLEncoder.encode(response.toString(), "iso8859-1");
                        strresponse = URLDecoder.decode(encodedString, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    // Expects an object with a polls array. A missing key or field throws
                    // JSONException, which is caught below, and the rows added before the bad
                    // entry stay in the list.
                    jsonresponse = new JSONObject(strresponse);
                    JSONArray jsonarray = jsonresponse.getJSONArray("polls");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject pollobject = jsonarray.getJSONObject(i);
                        PlainClass plainClass =new PlainClass();
                        // The server's numeric type is turned into a label that counts options:
                        // "1" gives "2 Option". Any other value leaves the polltype unset.
                        String type = pollobject.getString("polltype");
                        if ( type.equals("1") ) {

                            plainClass.setPolltype("2 Option");
                            plainClass.setFname("2 Option");
                        }
                        if ( type.equals("2") ) {

                            plainClass.setPolltype("3 Option");
                            plainClass.setFname("3 Option");
                        }
                        if ( type.equals("3") ) {

                            plainClass.setPolltype("4 Option");
                            plainClass.setFname("4 Option");
                        }

                        String pollid = pollobject.getString("pollid");
                        // The thumbnail URL is built from the poll id, not read from the reply: id
                        // 42 gives Url.imgurl + "poll/42.png".
                        String image = Url.imgurl + "poll/" + pollid + ".png";
                        plainClass.setTitle(pollobject.getString("title"));
                        plainClass.setThumbnailUrl(image);
                        plainClass.setDescription(pollobject.getString("description"));
                        plainClass.setTimestamp(pollobject.getString("timestamp"));
                        plainClass.setPostid(pollobject.getString("pollid"));
                        // The reply's image field goes to setImgavail; the thumbnail itself is
                        // always the URL built above.
                        plainClass.setImgavail(pollobject.getString("image"));

                        // All four option keys must be present even for a two-option poll, because
                        // getString throws when a key is missing.
                        String mtxtoption1 = pollobject.getString("option1");
                        String mtxtoption2 = pollobject.getString("option2");
                        String mtxtoption3 = pollobject.getString("option3");
                        String mtxtoption4 = pollobject.getString("option4");

                        plainClass.setOption1(mtxtoption1);
                        plainClass.setOption2(mtxtoption2);
                        plainClass.setOption3(mtxtoption3);
                        plainClass.setOption4(mtxtoption4);
                        pollList.add(plainClass);

                    }
                }
                catch (JSONException ee)
                {
                    ee.printStackTrace();
                }
                // Reached after a full parse or a JSON failure, so a partly built list is still
                // shown.
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Timeouts and lost connections get a connectivity message. Any other failure,
                // such as an error status from the server, gets a retry prompt.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(GetAllPolls.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GetAllPolls.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            /**
             * Passing the request form parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body: key, opid 6 (GivenPolls sends 7
                // to the same URL), and the JSON built above under jsondata.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "6");
                params.put("jsondata", reqBody);
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
        if (pollList != null)
            pollList.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity when it closes before any
        // reply arrives.
        hidePDialog();
    }


    /**
     * Repeat calls do nothing, because the field is set to null after the first dismissal; the
     * reply handlers and onDestroy can all call it.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
