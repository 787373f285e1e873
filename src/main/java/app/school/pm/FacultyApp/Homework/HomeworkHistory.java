/*
 * Lists homework this faculty user has already posted. onCreate reads the school name and user
 * names from the "MyPreffaculty" preferences, wires the list and a tap handler, then shows a
 * progress dialog and calls populatedata. populatedata posts the school, the user type and the
 * saved user id through the shared Volley queue. The response callback turns each entry of the
 * "homeworks" array into a PlainClass, builds its image URL from the homework id, and redraws the
 * list. Tapping a row passes that entry's fields to HomeworkDetail as intent extras.
 */
package app.school.pm.FacultyApp.Homework;

import android.app.ProgressDialog;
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

import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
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

public class HomeworkHistory extends AppCompatActivity {

    private static final String TAG = HomeworkHistory.class.getSimpleName();
    private RecyclerView recyclerView;
    private RemarkItemAdapter adapter;
    private List<PlainClass> plainClassList = new ArrayList<>();
    String schooldetail,fname,lname;
    UserSessionManager session;
    private ProgressDialog pDialog;
    ImageView mbackimage;
    JSONObject jsonresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_history);
        session = new UserSessionManager(HomeworkHistory.this);
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        adapter = new RemarkItemAdapter(this, plainClassList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HomeworkHistory.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // There is no try/catch here, so the position must be a valid index into
                        // plainClassList when the tap arrives.
                        PlainClass pc=plainClassList.get(position);
                        Intent i=new Intent(HomeworkHistory.this,HomeworkDetail.class);
                        // The keys must match the names HomeworkDetail reads: classnme, img,
                        // htitle, desc, sec and stream.
                        i.putExtra("id",pc.getId());
                        i.putExtra("img",pc.getThumbnailUrl());
                        i.putExtra("classnme",pc.getLass());
                        i.putExtra("htitle",pc.getTitle());
                        i.putExtra("desc",pc.getDescription());
                        i.putExtra("sec",pc.getSection());
                        i.putExtra("stream",pc.getStream());
                        startActivity(i);

                    }
                }));

        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The preferences must be read before populatedata runs, because the request body takes
        // its school value from schooldetail.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldetail=sharedPreferences.getString("sname",null);
        fname=sharedPreferences.getString("fname",null);
        lname=sharedPreferences.getString("lname",null);


        populatedata();

    }

    public void populatedata() {
        plainClassList.clear();
        String url2 = Url.schoolhomeworkservice;
        String userid = SaveUserId.getInstance(this).getUserId();
        JSONObject jsonobj = new JSONObject();
        try {
            // org.json removes a key whose value is null, so if "sname" was never stored, the body
            // goes out without "schooldetails".
            jsonobj.put("schooldetails", this.schooldetail);
            jsonobj.put("usertype", "faculty");
            jsonobj.put("userid", userid);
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
                        // This is the same charset repair as in the class picker: characters
                        // decoded as Latin-1 are turned back into bytes and read as UTF-8.
                        data = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse =
                            new JSONObject(data);

                    JSONArray array = jsonresponse.getJSONArray("homeworks");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject productObject = array.getJSONObject(i);
                        PlainClass pc = new PlainClass();
                       String  id=productObject.getString("homeworkid");
                        pc.setStream(productObject.getString("subjectstream"));
                        pc.setLass(productObject.getString("classtitle"));
                        pc.setDescription(productObject.getString("description"));
                        pc.setSection(productObject.getString("section"));
                        // The timestamp is stored in PlainClass's rating field.
                        pc.setRating(productObject.getString("timestamp"));
                        pc.setTitle(productObject.getString("title"));
                        // The image path is built from the id, not read from the response. For
                        // homeworkid "42" it becomes Url.imgurl + "homework/42.png".
                        pc.setThumbnailUrl(Url.imgurl+"homework/"+id+".png");
                        pc.setId(productObject.getString("homeworkid"));


                        plainClassList.add(pc);

                    }

                } catch (JSONException e) {
                    // A missing key in any entry stops parsing at that entry. Entries already
                    // added remain and are still shown by the notify below.
                    e.printStackTrace();
                }


                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // On failure, the dialog closes and the list stays empty. Nothing retries the
                // request.
                hidePDialog();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // The JSON built above travels in the jsondata field, alongside key and opid "2".
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", mRequestBody);

                return params;

            }
        };

        AppController.getInstance().getRequestQueue().add(strReq);

        // The response arrives on the main thread only after this method returns, so this clear
        // runs before the list is filled. The list is never null here.
        if (plainClassList!=null)
        {
            plainClassList.clear();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the screen when it closes before the
        // response arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        // Nulling the field makes a second call do nothing, for example onDestroy after onResponse
        // has already closed the dialog.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

}
