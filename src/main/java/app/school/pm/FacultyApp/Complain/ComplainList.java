/*
 * Lists the complaints sent to the signed-in faculty user and opens the detail screen when a row
 * is tapped. onCreate sets up the RecyclerView over plainClassList, shows a loading dialog and
 * calls populatedata. onRestart calls populatedata again whenever the screen returns. populatedata
 * posts a form request, and its listener either shows a "No Enquiry Found" dialog that closes the
 * screen or fills the shared list and redraws the adapter. Network and parse failures end in toast
 * messages rather than crashes.
 */
package app.school.pm.FacultyApp.Complain;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.FecilityAdapter;
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.AppController;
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

public class ComplainList extends AppCompatActivity {
    /**
     * The adapter keeps this exact instance, so rows are only cleared and added in place, each
     * time followed by notifyDataSetChanged.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private RecyclerView recyclerView;
    private FecilityAdapter adapter;
    JSONObject jsonresponse;
    private ProgressDialog pDialog;
    String schooldtl;
    UserSessionManager session;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_list);

        session = new UserSessionManager(getApplicationContext());

        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new FecilityAdapter(plainClassList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    PlainClass plainClass = plainClassList.get(position);
                    Intent in = new Intent(ComplainList.this, ComplainDetails.class);
                    in.putExtra("complainid", plainClass.getId());
                    in.putExtra("stfullnme", plainClass.getContactpersonname());
                    in.putExtra("desc", plainClass.getDescription());
                    in.putExtra("subject", plainClass.getContactno());
                    in.putExtra("parentmobno", plainClass.getAlternatecontactno());
                    in.putExtra("class", plainClass.getLass());
                    in.putExtra("strollno", plainClass.getEmailid());
                    in.putExtra("fwby",plainClass.getForwardedby());
                    startActivity(in);

                } catch (Exception e) {
                    Toast.makeText(ComplainList.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /**
     * Reloads each time the screen comes back to the front, for example after the details screen
     * closes. No loading dialog appears on reload, because hidePDialog nulled pDialog after the
     * first reply.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        plainClassList.clear();
        populatedata();
    }

    /**
     * Sends the user id, school id and user type "faculty" as JSON inside the jsondata form field
     * and returns at once; the list is filled only when the listener runs.
     */
    public void populatedata() {
        plainClassList.clear();
        String urlTest = Url.schoolcomplainservice;
        final String userid = SaveUserId.getInstance(this).getUserId();
        JSONObject object = new JSONObject();
        try {
            object.put("id", userid);
            object.put("schooldetails", Url.schoolid);
            object.put("usertype", "faculty");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = object.toString();
        Log.d("msfgh", "" + requestBody);
        StringRequest request = new StringRequest(Request.Method.POST, urlTest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    String s = null;
                    try {
                        // Same re-decode as the circular list: ISO-8859-1 characters are
                        // percent-encoded and then decoded as UTF-8, so "Ã©" becomes "é".
                        s = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    jsonresponse = new JSONObject(s);

                    // A missing status key throws JSONException, which reaches the catch below and
                    // shows a toast. Only the exact text "no enquiries found" opens the dialog;
                    // any other status goes on to read complaints.
                    if (jsonresponse.getString("status").equals("no enquiries found")) {
                        new AlertDialog.Builder(ComplainList.this)
                                .setMessage("No Enquiry Found")
                                .setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dlg, int which) {
                                                // Closing the dialog also finishes this screen,
                                                // since there is nothing to list.
                                                finish();


                                            }
                                        })
                                .create()
                                .show();

                    } else {
                        // Read only here, so the "no enquiries" reply needs no "complaints" array.
                        JSONArray array = jsonresponse.getJSONArray("complaints");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject msg = array.getJSONObject(i);

                            PlainClass po = new PlainClass();
                            // Each complaint needs all nine keys; the first missing one throws,
                            // which ends the loop and keeps the rows added before it.
                            po.setContactpersonname(msg.getString("studentfullname"));
                            po.setDescription(msg.getString("description"));
                            po.setContactno(msg.getString("subject"));
                            po.setId(msg.getString("complaintid"));
                            po.setAlternatecontactno(msg.getString("parentmobno"));
                            po.setLass(msg.getString("class"));
                            po.setTimestamp(msg.getString("timestamp"));
                            po.setEmailid(msg.getString("studentrollno"));
                            po.setForwardedby(msg.getString("forwardedby"));

                            plainClassList.add(po);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ComplainList.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }

                // Also runs in the no-enquiry and failure cases, redrawing whatever the list holds
                // at that point.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                hidePDialog();
                // Timeouts and missing connections get a connectivity message; every other Volley
                // error gets a generic retry message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ComplainList.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ComplainList.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "7");
                params.put("jsondata", requestBody);

                return params;
            }

        }

                ;

        AppController.getInstance().getRequestQueue().add(request);

        // The reply is delivered on the main thread after this method returns, so this clear runs
        // before onResponse adds any rows.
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
        // Setting the field to null lets the listeners and onDestroy all call this method without
        // dismissing the dialog twice.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
