/*
 * Lists the admission enquiries for the signed-in faculty user's school and opens a detail screen
 * for the tapped one. onCreate wires a RecyclerView to plainClassList through the adapter, shows a
 * loading dialog, and calls populatedata. populatedata posts a request with operation id 5 through
 * the shared Volley queue. The response callback re-decodes the body, turns each element of the
 * "enquiries" array into a PlainClass entry, and refreshes the adapter. The adapter and the click
 * handler share plainClassList, so a tap at position n opens the nth parsed enquiry.
 */
package app.school.pm.FacultyApp.AdmissionEnquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.CircularAdapter;
import app.school.pm.Utility.PlainClass;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEnquiry extends AppCompatActivity {
    String  schooldtl, rollno, stnme, fname, lname,mob, img, imgavail, stream, classid, section, classnme;
    ImageView mbackimage;
    JSONObject jsonresponse;
    private ProgressDialog pDialog;
    UserSessionManager session;
    private static final String TAG = GetEnquiry.class.getSimpleName();

    private RecyclerView recyclerView;
    private CircularAdapter adapter;
    /**
     * The adapter holds this same list object, so edits show once notifyDataSetChanged runs.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_enquiry);

        //set session manager
        session = new UserSessionManager(getApplicationContext());

        mbackimage = (ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //for recycelr view
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's contents.
        recyclerView.setHasFixedSize(true);
        adapter = new CircularAdapter(plainClassList,"enq");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each extra key matches what the detail screen reads; forwardedby travels under the key
        // hdby.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception, such as a position outside the list, is swallowed, so the tap
                // then does nothing.
                try {
                    PlainClass p = plainClassList.get(position);
                    Intent ie = new Intent(GetEnquiry.this, EnquiryDetail.class);
                    ie.putExtra("id", p.getId());
                    ie.putExtra("contpernme", p.getContactpersonname());
                    ie.putExtra("address", p.getAddress());
                    ie.putExtra("altcontno", p.getAlternatecontactno());
                    ie.putExtra("stnme",p.getStudentname());
                    ie.putExtra("emailid", p.getEmailid());
                    ie.putExtra("class", p.getLass());
                    ie.putExtra("contactno", p.getContactno());
                    ie.putExtra("hdby",p.getForwardedby());
                    startActivity(ie);
                } catch (Exception e) {

                }

            }
        }));

        // Shown before the request starts; either Volley callback or onDestroy dismisses it.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();

        populatedata();
    }

    /**
     * Queues the fetch request and returns at once; the list is filled later in onResponse.
     */
    public void populatedata() {
        //clear all array list
        plainClassList.clear();
        String url = Url.schoolenqservice;
        String userId = SaveUserId.getInstance(this).getUserId();
        JSONObject job = new JSONObject();
        try {
            job.put("id", userId);
            job.put("schooldetails", Url.schoolid);
            // Unlike the handled request, no enquiry id or names are sent, only the user, the
            // school and the user type.
            job.put("usertype", "faculty");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String myvalue = job.toString();
        Log.d("msfgh", myvalue + "");

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();
                String str = null;
                try {
                    // Reads each character of the body as one ISO-8859-1 byte and decodes those
                    // bytes as UTF-8. Text that was decoded as Latin-1 gets its real characters
                    // back: the pair "Ã©" encodes to %C3%A9 and decodes to "é". Plain ASCII comes
                    // out unchanged, and a literal "+" survives because it is encoded as %2B.
                    str = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    jsonresponse = new JSONObject(str);
                    // A missing "enquiries" array, or any enquiry lacking one of these keys, makes
                    // getJSONArray or getString throw. The loop then stops, and entries parsed
                    // before the failure stay in the list.
                    JSONArray enquiryArray = jsonresponse.getJSONArray("enquiries");
                    for(int j=0;j<enquiryArray.length();j++){

                        JSONObject enquiryObj = enquiryArray.getJSONObject(j);

                        PlainClass pd = new PlainClass();

                        pd.setContactpersonname(enquiryObj.getString("contactperson"));
                        pd.setId(enquiryObj.getString("enquiryid"));
                        pd.setAddress(enquiryObj.getString("address"));
                        pd.setAlternatecontactno(enquiryObj.getString("alternatecontactno"));
                        pd.setStudentname(enquiryObj.getString("studentname"));
                        pd.setLass(enquiryObj.getString("class"));
                        pd.setContactno(enquiryObj.getString("contactno"));
                        pd.setTimestamp(enquiryObj.getString("timestamp"));
                        pd.setEmailid(enquiryObj.getString("emailid"));
                        pd.setForwardedby(enquiryObj.getString("forwardedby"));
                        plainClassList.add(pd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the screen shows whatever entries were added.
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs and hides the dialog; the list stays empty with no
                // message to the user.
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "5");
                params.put("jsondata", myvalue);
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().add(sr);
        // The response is delivered later through the main thread's message queue, so this clear
        // runs before onResponse adds any entry.
        if (plainClassList != null) {
            plainClassList.clear();
        }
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
}
