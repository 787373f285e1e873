/*
 * Shows the faculty user's approved news as a paged list. onCreate wires up the RecyclerView and
 * its adapter, reads the school and user details, shows a loading dialog and fetches page 1.
 * populatedata posts a JSON query with the page number and appends each returned item to newsList,
 * the list the adapter draws from. The adapter's load-more callback shows a null placeholder,
 * waits five seconds, then removes it and requests the next page by raising the shared counter
 * count, which a failed request lowers again. Tapping a row opens DetailArticle with that item's
 * fields.
 */
package app.school.pm.FacultyApp.FacultyNews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.school.pm.Activity.DetailArticle;
import app.school.pm.AllFragment.RecyclerTouchListener;
import app.school.pm.Interface.LoadMore;
import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.AricleAdapter;
import app.school.pm.Utility.PlainClass;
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

public class FApprovedNews extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call; pages are appended and the list is never cleared.
     */
    private List<PlainClass> newsList = new ArrayList<>();
    private AricleAdapter adapter;
    PlainClass news;
    private ProgressDialog pDialog;
    String schooldetail,fname,lname,adminid;
    UserSessionManager session;
    String strtext;
    JSONObject jsonresponse;
    ProgressBar progressBar;
    ImageView mbackimage;
    /**
     * Number of the last page requested; page 1 is fetched from onCreate.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapproved_news);
        session = new UserSessionManager(getApplicationContext());
        mbackimage = (ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AricleAdapter(recyclerView,this,newsList);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new LoadMore() {
            @Override
            public void onloadmore() {
                // No more pages are requested once the list holds more than 20 entries. The null
                // placeholder added here is removed when the wait ends, so it doesn't count.
                if(newsList.size()<=20){
                    // The null entry stands in for a loading row while the delay runs.
                    newsList.add(null);
                    adapter.notifyItemInserted(newsList.size()-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After removing the placeholder, size equals its old index: with 10
                            // items plus the placeholder, size drops from 11 to 10 and
                            // notifyItemRemoved(10) targets the row that held it.
                            newsList.remove(newsList.size() - 1);
                            adapter.notifyItemRemoved(newsList.size());
                            count++;
                            // The request is asynchronous, so the notify and setLoaded calls below
                            // run before its items arrive; the response listener notifies again
                            // once they are added.
                            populatedata(count);
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }
                    },5000);
                }
                else {
                    Toast.makeText(FApprovedNews.this, "Load Data Completde", Toast.LENGTH_LONG).show();
                }

            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes straight into newsList, which matches the rows shown
                // because the adapter reads from this list.
                PlainClass pc = newsList.get(position);
                try {
                    Intent intent = new Intent(getApplicationContext(),DetailArticle.class);
                    intent.putExtra("title",pc.getTitle());
                    intent.putExtra("content",pc.getDescription());
                    intent.putExtra("image",pc.getThumbnailUrl());
                    intent.putExtra("id",pc.getId());
                    intent.putExtra("imageavail",pc.getImgavail());
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        }));
        SharedPreferences pref1 = getSharedPreferences("MyPreffaculty", Context.MODE_PRIVATE);
        schooldetail = pref1.getString("sname", null);
        fname = pref1.getString("fname", null);
        lname = pref1.getString("lname", null);
        adminid = SaveUserId.getInstance(this).getUserId();
        // Shown only for the first page; hidePDialog sets the field to null, so later pages load
        // without it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata(count);
    }
    public void populatedata(final int param){
        String URL = Url.schoolnews;
        JSONObject jr = new JSONObject();
        try {
            jr.put("id",adminid);
            jr.put("schooldetails",schooldetail);
            jr.put("newstype","approved");
            jr.put("usertype","faculty");
            // The page number is sent as a string, for example "2" on the first load-more.
            jr.put("pageno",String.valueOf(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = jr.toString();
        Log.d("msfgh",""+data);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    String res = null;
                    try {
                        // Maps each character of the body to one ISO-8859-1 byte, then reads those
                        // bytes as UTF-8, which recovers the text when a UTF-8 reply was decoded
                        // as Latin-1.
                        res = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(res);
                    JSONArray jsonArray = jsonresponse.getJSONArray("news");
                    for (int i = 0; i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PlainClass pc = new PlainClass();
                        String imgavail = jsonObject.getString("image");
                        String newsid = jsonObject.getString("newsid");
                        // The thumbnail address is built from the news id for every item, whether
                        // or not it has an image; the "image" value is stored separately as
                        // imgavail.
                        String thumbnailUrl = Url.imgurl + "news/" + newsid + ".png";
                        pc.setTitle(jsonObject.getString("title"));
                        pc.setThumbnailUrl(thumbnailUrl);
                        pc.setDescription(jsonObject.getString("description"));
                        pc.setFname(jsonObject.getString("fname"));
                        pc.setId(jsonObject.getString("newsid"));
                        pc.setTimestamp(jsonObject.getString("timestamp"));
                        pc.setImgavail(imgavail);
                        pc.setDummycheck("news");
                        pc.setLass("null");
                        pc.setSection("null");
                        pc.setStream("null");
                        // A missing key in any item throws out of the loop; items already added
                        // stay and the rest of that page is dropped.
                        newsList.add(pc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the list always redraws with whatever
                // was appended.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page is asked for again on the next load-more.
                hidePDialog();
                // For example, if page 3 fails, count goes back to 2, and the next load-more
                // raises it to 3 again.
                count--;
                Toast.makeText(FApprovedNews.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The query travels as one JSON string in "jsondata"; "opid" selects the server
                // operation at the shared news address.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "2");
                params.put("jsondata", data);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still showing when the activity ends.
        hidePDialog();
    }

    /**
     * Can be called more than once; after the first call pDialog is null and it does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener, so any click that arrives here closes the
        // screen.
        finish();
    }

}
