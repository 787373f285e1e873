/*
 * Shows the signed-in faculty member's pending news as a paged list and opens a tapped item in
 * DetailArticle. onCreate builds the RecyclerView around newsList, reads the school name and user
 * id, shows a progress dialog and asks for page 1. populatedata queues one POST for a page and
 * later appends the parsed rows to newsList in its response listener. Further pages come from the
 * adapter's load-more callback, which bumps count and calls populatedata again after a five-second
 * wait. count is shared by that callback and the error listener, and pDialog by both listeners and
 * onDestroy.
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

/**
 * Lists the faculty member's pending news, fetched page by page from Url.schoolnews with newstype
 * "pending". newsList is shared with the adapter, so every change to it must be followed by a
 * notify call.
 */
public class FPendingNews extends AppCompatActivity implements View.OnClickListener {

    UserSessionManager session;

    ImageView mbackimage;

    private AricleAdapter adapter;
    private RecyclerView recyclerView;
    ProgressBar progressBar;
    private List<PlainClass> newsList = new ArrayList<PlainClass>();
    PlainClass news;

    /**
     * schooldetail and adminid are filled in onCreate before the first populatedata call and go
     * into each request body.
     */
    String schooldetail,adminid,strtext,fname,lname;
    JSONObject jsonresponse;
    private ProgressDialog pDialog;

    /**
     * Page number of the last page asked for: it starts at 1 for the first request, goes up by one
     * on each load-more and back down by one when a request fails.
     */
    int count=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpending_news);
        session = new UserSessionManager(getApplicationContext());




        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given the RecyclerView as well as newsList; the load-more callback
        // registered next is how it asks this activity for further pages.
        adapter = new AricleAdapter(recyclerView,this, newsList);
        recyclerView.setAdapter(adapter);

        adapter.setLoadMore(new LoadMore() {
            @Override
            public void onloadmore() {
                // Paging stops once the list holds more than 20 rows (the loading row is gone by
                // then). For example, a first page of 20 items gives size 20, so one more page is
                // fetched; at 21 the toast shows instead.
                if(newsList.size()<=20){
                    // A null row is added and announced before the request so the adapter can show
                    // a loading row at the end until the wait ends.
                    newsList.add(null);
                    adapter.notifyItemInserted(newsList.size()-1);

                    // The no-argument Handler posts to the looper of the thread that calls
                    // onloadmore; the runnable fires five seconds later, so the loading row stays
                    // on screen at least that long.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {


                            // Drops the null loading row added above. Example: with 20 items plus
                            // the null row the size is 21; removal leaves 20, and
                            // notifyItemRemoved(20) names the index the null row had.
                            newsList.remove(newsList.size() - 1);
                            adapter.notifyItemRemoved(newsList.size());
                            // count is raised before the call, so the first load-more asks for
                            // page 2, the second for page 3, and so on.
                            count++;
                            // populatedata returns as soon as the request is queued; the new rows
                            // are added and announced later in onResponse, not by the notify that
                            // follows here.
                            populatedata(count);
                            //notify the adapter the data is changed
                            adapter.notifyDataSetChanged();
                            // setLoaded is called once the loading row is gone and the next
                            // request is queued, not when that request returns.
                            adapter.setLoaded();


                        }
                    };
                    handler.postDelayed(r, 5000);
                }
                else
                {
                    Toast.makeText(FPendingNews.this, "Load Data Completde",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // position is an index into newsList as the adapter shows it.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            public void onItemClick(View view, final int position) {

                // If the tapped row is the null loading row, pc is null, the first getter call
                // throws inside the try below, and the empty catch means nothing opens.
                PlainClass pc=newsList.get(position);
               try{
                   Intent i=new Intent(getApplicationContext(),DetailArticle.class);

                   // These extra keys must match what DetailArticle reads.
                   i.putExtra("title",pc.getTitle());
                   i.putExtra("content",pc.getDescription());
                   i.putExtra("image",pc.getThumbnailUrl());
                   i.putExtra("id",pc.getId());

                   i.putExtra("imageavail",pc.getImgavail());
                   startActivity(i);
               }
               catch (Exception e)
               {

               }

            }
        }));


        // These values must be read before populatedata is first called below, since the request
        // body is built from schooldetail and adminid at call time.
        SharedPreferences pref1 = getSharedPreferences("MyPreffaculty", Context.MODE_PRIVATE);



        schooldetail=pref1.getString("sname",null);
        fname=pref1.getString("fname",null);
        lname=pref1.getString("lname",null);

        adminid= SaveUserId.getInstance(this).getUserId();
        // The dialog stays up until the first page's response or error arrives; hidePDialog then
        // nulls the field, so later pages load without it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        populatedata(count);




    }

    /**
     * Builds the request JSON for page p, posts it as the jsondata form field and, on success,
     * appends one PlainClass per entry of the response's news array to newsList. The call returns
     * once the request is queued; rows change only when Volley calls back.
     */
    public void populatedata(final int p)
    {
        String urlupdate = Url.schoolnews;

        JSONObject job = new JSONObject();
        try {
            job.put("id", adminid);
            // If sname was never saved, schooldetail is null and the org.json put removes the
            // schooldetails key instead of sending a null value.
            job.put("schooldetails", schooldetail);
            job.put("newstype", "pending");
            job.put("usertype", "faculty");
            // The page number is sent as a string, e.g. "2" for p = 2.
            job.put("pageno", String.valueOf(p));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jsondata is captured as a final string so getParams, which runs when Volley sends the
        // request, reads this call's page and not a later one.
        final String jsondata = job.toString();
        Log.d("msfgh", "" + jsondata);


        StringRequest strreq = new StringRequest(Request.Method.POST, urlupdate, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hidePDialog();

                try {

                    String response1 = null;
                    // Encoding with ISO-8859-1 percent-escapes each character as a single byte,
                    // and decoding those escapes as UTF-8 joins byte runs back into multi-byte
                    // characters.
                    try {
                        // re-read the response text as UTF-8
                        response1 = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(response1);
                    // A response without a news array throws here, and the catch below leaves
                    // newsList unchanged.
                    JSONArray jsonArray = jsonresponse.getJSONArray("news");
                    // getString throws on a missing key, which ends the loop; entries already
                    // added stay in newsList, and the notify after the catch still runs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PlainClass pc = new PlainClass();
                        String images=jsonObject.getString("image");
                        String newsid=jsonObject.getString("newsid");

                        // The thumbnail path comes from newsid alone, e.g. newsid "17" gives
                        // Url.imgurl + "news/17.png"; the image field is kept only as the
                        // availability value passed to the detail screen.
                        String thumbnailUrl = Url.imgurl + "news/" + newsid+".png";

                        pc.setTitle(jsonObject.getString("title"));
                        pc.setThumbnailUrl(thumbnailUrl);
                        pc.setDescription(jsonObject.getString("description"));
                        pc.setFname(jsonObject.getString("fname"));
                        pc.setId(jsonObject.getString("newsid"));
                        pc.setTimestamp(jsonObject.getString("timestamp"));
                        pc.setImgavail(images);
                        // The class, section and stream fields get the literal text "null", not a
                        // null reference.
                        pc.setDummycheck("news");
                        pc.setLass("null");
                        pc.setSection("null");
                        pc.setStream("null");

                        newsList.add(pc);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether parsing succeeded or not, so rows added before a parse error are
                // still shown.
                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The page is asked for again on the next load-more.
                hidePDialog();
                // Example: a failed page 3 request sets count back to 2, so the next load-more
                // raises it to 3 and asks for that page again.
                count--;
                Toast.makeText(FPendingNews.this, "Please Try Again", Toast.LENGTH_LONG).show();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields of the POST body; the page number and the
                // pending/faculty filter all travel inside jsondata.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key","YOUR_API_KEY");
                params.put("opid","4");
                params.put("jsondata",jsondata);

                return params;
            }

        };
        // Volley delivers onResponse and onErrorResponse on the main thread, so they may change
        // newsList and the adapter directly.
        AppController.getInstance().addToRequestQueue(strreq);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity if it closes before the
        // first response arrives.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Nulling the field makes later calls from the other listener or from onDestroy do
            // nothing.
            pDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener, so any click on it closes
        // the screen.
        finish();
    }
}
