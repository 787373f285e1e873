/*
 * Fetches the school's class list from the class-detail service and shows it in a RecyclerView
 * under two text fields for a remark title and description. onCreate shows a progress dialog, then
 * populatedata posts a form request and returns at once. The Volley reply appends one PlainClass
 * per JSON entry to plainClassList and refreshes the adapter. The success and error listeners each
 * dismiss the dialog. A tap on a row first runs isvalidinput, so nothing opens until both fields
 * hold non-blank text.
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
import android.widget.EditText;
import android.widget.ImageView;

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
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

/**
 * Remark title and description above the school's classes; tapping a class (both fields filled)
 * opens StudentList with the remark and that class in the extras.
 */
public class ClassList extends AppCompatActivity {
    private static final String TAG = ClassList.class.getSimpleName();
    /**
     * Filled only by the response handler in populatedata, in the server's order; taps read rows
     * from it by position.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private NewClassAdapter adapter;
    private ProgressDialog pDialog;
    EditText mremarktitle, mdescription;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mremarktitle = (EditText) findViewById(R.id.remarktitle_txt);
        mdescription = (EditText) findViewById(R.id.description_txt);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new NewClassAdapter(this, plainClassList, "class");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Validation happens at tap time, not while typing: an empty field gets an error
                // and focus, and the tap is dropped.
                if (isvalidinput()) {
                    // The tapped adapter position is used directly as an index into
                    // plainClassList.
                    PlainClass pc = plainClassList.get(position);
                    Intent i = new Intent(ClassList.this, StudentList.class);
                    i.putExtra("img", "");
                    i.putExtra("stream", pc.getStream());
                    i.putExtra("section", pc.getSection());
                    i.putExtra("classtitle", pc.getTitle());
                    i.putExtra("classid", pc.getId());
                    // Both fields go to StudentList trimmed, the same form that isvalidinput
                    // tested, so leading or trailing spaces never reach the next screen.
                    i.putExtra("description", mdescription.getText().toString().trim());
                    i.putExtra("remarktitle", mremarktitle.getText().toString().trim());
                    startActivity(i);
                }
            }
        }));
        // The dialog is shown before the request is queued. hidePDialog dismisses it from the
        // success listener, the error listener or onDestroy, whichever runs first.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /** Lists the classes with opid 1 of Url.classdetail, as ClassDetailhomework does. */
    public void populatedata() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("schooldetails", Url.schoolid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is turned into text here and captured by getParams, where it travels as the
        // "jsondata" form field rather than as a raw request body.
        final String mRequestBody = jsonobj.toString();
        StringRequest strReq = new StringRequest(Request.Method.POST, Url.classdetail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // The reply text is re-encoded as ISO-8859-1 bytes and decoded again as UTF-8,
                    // which restores non-ASCII text that arrived as UTF-8 but was read as Latin-1.
                    // For example, "é" sent as bytes C3 A9 comes in as "Ã©" and leaves here as
                    // "é". A missing or non-array "classes" key throws JSONException and leaves
                    // the list empty.
                    JSONArray array = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"))
                            .getJSONArray("classes");
                    // getString throws when an entry lacks title, classid, section or stream,
                    // which ends the loop. Entries before the bad one stay in the list; later ones
                    // are skipped.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject productObject = array.getJSONObject(i);
                        PlainClass pc = new PlainClass();
                        pc.setTitle(productObject.getString("title"));
                        pc.setId(productObject.getString("classid"));
                        pc.setSection(productObject.getString("section"));
                        pc.setStream(productObject.getString("stream"));
                        plainClassList.add(pc);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after the catch as well, so a partial list from a malformed reply is still
                // shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only logs and closes the dialog; the list stays empty
                // and the user sees no message.
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                // opid picks the operation on Url.classdetail, with the class listing as operation
                // 1 here. Volley sends this map as a URL-encoded form body because the request is
                // a POST.
                params.put("opid", "1");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so the list and adapter are changed there.
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity ends before the reply arrives, so its
        // window is not left attached to a destroyed activity.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Nulling the field makes later calls do nothing, so the reply listeners and onDestroy
            // can each call this in any order.
            pDialog = null;
        }
    }

    /** Title is checked first, then description; only the first empty one is flagged. */
    private boolean isvalidinput() {
        boolean validinput = false;
        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (mremarktitle.getText().toString().trim().length() <= 0) {
            mremarktitle.requestFocus();
            mremarktitle.setError("This Field Is Mandatory");
        } else if (mdescription.getText().toString().trim().length() <= 0) {
            mdescription.requestFocus();
            mdescription.setError("This Field Is Mandatory");
        } else {
            validinput = true;
        }
        return validinput;
    }
}
