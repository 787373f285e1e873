/*
 * Lets a faculty user pick a class before uploading homework. onCreate wires the back button, a
 * list backed by plainClassList and a tap handler, then shows a progress dialog and calls
 * populatedata, which posts a form request through the shared Volley queue. The response callback
 * fills plainClassList from the "classes" array and tells the adapter to redraw. Tapping a row
 * opens UploasHomework with that class's id, title, stream and section. The adapter, the callback
 * and the tap handler all read the same list object, so it is cleared and refilled but never
 * replaced.
 */
package app.school.pm.FacultyApp.Homework;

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
import app.school.pm.Utility.NewClassAdapter;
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

public class ClassDetailhomework extends AppCompatActivity {
    private static final String TAG = ClassDetailhomework.class.getSimpleName();

    private RecyclerView recyclerView;
    private NewClassAdapter adapter;
    private List<PlainClass> plainClassList = new ArrayList<>();
    private ProgressDialog pDialog;
    String id,schooldtl;
    UserSessionManager session;
    ImageView mbackimage;
    JSONObject jsonresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detailhomework);
        session = new UserSessionManager(getApplicationContext());
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        adapter = new NewClassAdapter(this, plainClassList, "class");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ClassDetailhomework.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // A position outside the list throws from get, and the empty catch drops
                        // that tap instead of crashing the screen.
                        try {
                            PlainClass pc = plainClassList.get(position);
                            Intent i = new Intent(ClassDetailhomework.this, UploasHomework.class);
                            // These four extra keys are what the next screen must read; renaming
                            // one here needs the same change where it is read.
                            i.putExtra("classid",  pc.getId());
                            i.putExtra("classtitle",  pc.getTitle());
                            i.putExtra("stream",  pc.getStream());
                            i.putExtra("section",  pc.getSection());
                            startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                }));

        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        // The dialog stays up until either the response or the error callback calls hidePDialog.
        pDialog.show();
        populatedata();

    }

    public void populatedata() {
        plainClassList.clear();
        String url2 = Url.classdetail;
        String userid = SaveUserId.getInstance(this).getUserId();
        JSONObject jsonobj = new JSONObject();
        try {
            // Only the school id goes into this JSON. It travels as the jsondata form field built
            // in getParams, not as the raw request body.
            jsonobj.put("schooldetails",Url.schoolid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody = jsonobj.toString();
        Log.d("msfgh", mRequestBody + "");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hidePDialog();

                try {
                    String data=null;
                    try {
                        // Volley decodes a body without a declared charset as ISO-8859-1. Turning
                        // those characters back into Latin-1 bytes and decoding them as UTF-8
                        // recovers UTF-8 text. For example, "é" arrives as bytes C3 A9, reads as
                        // "Ã©", encodes to "%C3%A9" and decodes back to "é".
                        data = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(data);

                    JSONArray array = jsonresponse.getJSONArray("classes");
                    for (int i = 0; i < array.length(); i++) {
                        PlainClass pc = new PlainClass();
                        JSONObject productObject = array.getJSONObject(i);
                        // getString throws when a key is missing, which jumps to the catch. Rows
                        // parsed before the bad entry stay in the list and are still shown.
                        pc.setTitle(productObject.getString("title"));
                        pc.setId(productObject.getString("classid"));
                        pc.setSection(productObject.getString("section"));
                        pc.setStream(productObject.getString("stream"));
                        plainClassList.add(pc);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // This runs even after a parse failure, so the list shows whatever was added. With
                // no "classes" array, the list stays empty.
                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // On a network or server error, the dialog closes and the list stays empty with no
                // retry.
                hidePDialog();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // The server reads these as form fields; opid is "1" here and "2" in the history
                // screen's request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", mRequestBody);

                return params;

            }
        };

        AppController.getInstance().getRequestQueue().add(strReq);

        // Volley delivers the response on the main thread after this method returns. This clear
        // therefore runs before onResponse adds rows and does not wipe the result. The list is
        // never null, since it is created at its declaration.
        if (plainClassList!=null)
        {
            plainClassList.clear();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the screen when the user leaves before
        // the response arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        // Nulling the field makes a second call do nothing, for example onDestroy after the
        // response has already closed the dialog.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
