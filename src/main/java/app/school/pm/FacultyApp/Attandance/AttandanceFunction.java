/*
 * Loads the school's class list from the server into a RecyclerView. A tapped class lets the
 * teacher either take attendance or pick a date and view its attendance. onCreate wires up the
 * list and the tap dialog, shows a progress dialog and calls populatedata. The network response
 * fills plainClassList, which is the same list the adapter reads, then notifies the adapter. Taps
 * index that list by position, so they only reach classes once rows have loaded.
 */
package app.school.pm.FacultyApp.Attandance;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the school's classes; a tapped class offers Take (StudentListAttand_new) and View (a date,
 * then GetAttandance for that class and day).
 */
public class AttandanceFunction extends AppCompatActivity {
    private static final String TAG = AttandanceFunction.class.getSimpleName();
    /**
     * The same instance is handed to the adapter, so rows appear only after items are added here
     * and notifyDataSetChanged is called.
     */
    private List<PlainClass> plainClassList = new ArrayList<>();
    private NewClassAdapter adapter;
    /**
     * Set back to null by hidePDialog, so a later dismiss from onDestroy after the response has
     * arrived does nothing.
     */
    private ProgressDialog pDialog;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attandance_function);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new NewClassAdapter(this, plainClassList, "class");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the list the adapter draws from, so row and class match.
                final PlainClass pc = plainClassList.get(position);
                new AlertDialog.Builder(AttandanceFunction.this)
                        .setMessage("Class " + pc.getTitle() + "-" + pc.getSection())
                        .setPositiveButton("Take", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(AttandanceFunction.this, StudentListAttand_new.class);
                                i.putExtra("classid", pc.getId());
                                i.putExtra("classtitle", pc.getTitle());
                                i.putExtra("section", pc.getSection());
                                i.putExtra("stream", pc.getStream());
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("View", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The calendar starts at today, so the picker opens on the current
                                // date; the same instance is then set to the chosen day for
                                // formatting.
                                final Calendar c = Calendar.getInstance();
                                new DatePickerDialog(AttandanceFunction.this, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int month, int day) {
                                        Intent i = new Intent(AttandanceFunction.this, GetAttandance.class);
                                        i.putExtra("classid", pc.getId());
                                        // The DatePicker month is zero-based like Calendar.MONTH,
                                        // so it passes straight through; day 5 with month 2
                                        // formats as 05-03 followed by the year.
                                        c.set(year, month, day);
                                        // dd-MM-yyyy, the format attendance is posted in
                                        i.putExtra("itemno", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime()));
                                        startActivity(i);
                                    }
                                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                            }
                        })
                        .create().show();
            }
        }));
        // Shown before the request is queued, so either callback can hide it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata();
    }

    /** Lists the classes with opid 1 of Url.classdetail, as ClassDetailhomework does. */
    public void populatedata() {
        JSONObject jsonobj = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whatever
            // was put.
            jsonobj.put("schooldetails", Url.schoolid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final so the anonymous getParams below can read it when Volley builds the body.
        final String mRequestBody = jsonobj.toString();
        StringRequest strReq = new StringRequest(Request.Method.POST, Url.classdetail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so a malformed response does not leave it
                // on screen.
                hidePDialog();
                try {
                    // Encoding the string as ISO-8859-1 and URL-decoding it as UTF-8 turns
                    // characters that were read one byte each back into UTF-8 text. For example,
                    // UTF-8 bytes C3 A9 read as "Ã©" become "%C3%A9" and then "é".
                    JSONArray array = new JSONObject(URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8"))
                            .getJSONArray("classes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject classObject = array.getJSONObject(i);
                        PlainClass pc = new PlainClass();
                        pc.setTitle(classObject.getString("title"));
                        pc.setId(classObject.getString("classid"));
                        pc.setSection(classObject.getString("section"));
                        pc.setStream(classObject.getString("stream"));
                        // The list is never cleared here, so each call appends its rows after
                        // those already present.
                        plainClassList.add(pc);
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so any rows added before the failure are still
                // shown.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the failure is only logged and the list stays as it was,
                // empty on first load.
                Log.d(TAG, "Error: " + error.getMessage());
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The three values are sent as POST form fields: key, opid and jsondata, with the
                // JSON body carried as a string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "1");
                params.put("jsondata", mRequestBody);
                return params;
            }
        };
        // Volley runs the request on its own threads and delivers both callbacks on the main
        // thread, where touching the adapter and dialog is allowed.
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity is destroyed before any response arrives.
        hidePDialog();
    }

    /**
     * The null check and reset make repeated calls harmless, whichever of the response, the error
     * or onDestroy comes first.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
