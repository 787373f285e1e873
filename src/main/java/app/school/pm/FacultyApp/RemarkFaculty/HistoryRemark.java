/*
 * Loads the remarks tied to the signed-in faculty id from the remark service and lists them; each
 * row opens RemarkDetailFaculty for that remark. onCreate shows a progress dialog and calls
 * populatedata. That method posts the school id, the user type and the id from SaveUserId. The
 * reply fills plainClassList and refreshes RemarkItemAdapter, and both reply paths close the
 * dialog. Taps read plainClassList by position, so the list is empty until the reply arrives.
 */
package app.school.pm.FacultyApp.RemarkFaculty;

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
import app.school.pm.Utility.PlainClass;
import app.school.pm.Utility.RemarkItemAdapter;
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

/**
 * Lists the remarks that the signed-in faculty user posted; tapping one opens RemarkDetailFaculty,
 * which shows its recipients.
 */
public class HistoryRemark extends AppCompatActivity {
    private static final String TAG = HistoryRemark.class.getSimpleName();
    /**
     * Each PlainClass here reuses general fields for a remark: title is the remark title, id the
     * remark id, rating the timestamp and the thumbnail URL the remark image.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private RemarkItemAdapter adapter;
    private ProgressDialog pDialog;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_remark);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new RemarkItemAdapter(this, plainClassList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PlainClass plainClass = plainClassList.get(position);
                Intent i = new Intent(HistoryRemark.this, RemarkDetailFaculty.class);
                // The remark id and the image URL built in populatedata go on as extras.
                i.putExtra("id", plainClass.getId());
                i.putExtra("img", plainClass.getThumbnailUrl());
                // Any value but "stremark" makes RemarkDetailFaculty show the recipients line.
                i.putExtra("activity", "history");
                startActivity(i);
            }
        }));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    public void populatedata() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("schooldetails", Url.schoolid);
            jsonBody.put("usertype", "faculty");
            // SaveUserId returns null when no id was stored, and JSONObject.put with a null value
            // removes the key, so the request then carries no "userid" at all.
            jsonBody.put("userid", SaveUserId.getInstance(this).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mRequestBody = jsonBody.toString();
        StringRequest strReq = new StringRequest(Request.Method.POST, Url.schoolremarkservice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // Uses the same Latin-1-to-UTF-8 round trip as ClassList, so remark titles
                    // with non-ASCII text show correctly. A missing "remarks" array throws and
                    // leaves the list empty.
                    JSONArray remarks = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"))
                            .getJSONArray("remarks");
                    for (int i = 0; i < remarks.length(); i++) {
                        JSONObject object = remarks.getJSONObject(i);
                        PlainClass mPlainClass = new PlainClass();
                        // The image path is built from the remark id, not read from the reply:
                        // remarkid "17" gives Url.imgurl + "remark/17.png".
                        mPlainClass.setThumbnailUrl(Url.imgurl + "remark/" + object.getString("remarkid") + ".png");
                        mPlainClass.setTitle(object.getString("remarktitle"));
                        mPlainClass.setId(object.getString("remarkid"));
                        // The timestamp string is kept as-is in the rating field, with no parsing
                        // or formatting.
                        mPlainClass.setRating(object.getString("timestamp"));
                        plainClassList.add(mPlainClass);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    // On a parse error, the remarks read before the bad entry remain and are still
                    // shown by the refresh below.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs and closes the dialog; the screen stays empty with no
                // message.
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // opid 2 selects the remark listing on Url.schoolremarkservice. The login screen
                // sends the same number to Url.schoolloginservice, so an opid only has meaning
                // together with its URL.
                params.put("opid", "2");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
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
            // Nulling the field keeps the second call from the other path harmless.
            pDialog = null;
        }
    }
}
