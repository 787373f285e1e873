/*
 * Pages through approved articles for one class and roll number. onCreate reads the ids from the
 * intent, sets up the RecyclerView and adapter, and requests page 1. When the adapter calls
 * onloadmore, a null placeholder row is shown for five seconds, then removed, and the next page is
 * requested. Each page's response appends rows to articleList. count holds the last page number
 * asked for: it is raised before each load-more request and lowered when a request fails. Tapping
 * a row sends its title, description, thumbnail URL, id and image flag to DetailArticle.
 */
package app.school.pm.StudentApp.StudentArticle;

import android.app.ProgressDialog;
import android.content.Intent;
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
 * Pages through approved articles for one class and roll number. Tapping an article opens
 * DetailArticle.
 */
public class ApprovedArticle extends AppCompatActivity implements View.OnClickListener {
    private AricleAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * May hold one null placeholder at its end while a load-more wait runs. Pages are appended in
     * order of arrival.
     */
    private List<PlainClass> articleList = new ArrayList<>();
    JSONObject jsonresponse;
    private RecyclerView recyclerView;
    ImageView mbackimage;
    String adminid;
    String section;
    String fname, lname, stnme, rollno, stream, classnme, classid, imgavail, img;

    /**
     * Starts at 1, so the first request asks for page 1 and the first load-more asks for page 2.
     */
    int count = 1;
    ProgressBar progressBar;
    String strtext;
    String schooldetail;
    UserSessionManager session;
    PlainClass article;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approved_article);

        session = new UserSessionManager(getApplicationContext());


        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(this);

        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        // classid and rollno feed every page request. The other extras are kept in fields.
        classid = getIntent().getStringExtra("classid");
        classnme = getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname = getIntent().getStringExtra("fnme");
        lname = getIntent().getStringExtra("lnme");
        section = getIntent().getStringExtra("section");
        stream = getIntent().getStringExtra("stream");


        // initialize views
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApprovedArticle.this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AricleAdapter(recyclerView, ApprovedArticle.this, articleList);
        recyclerView.setAdapter(adapter);
        // The callback runs each time the adapter asks for more. setLoaded is called once the next
        // page has been queued.
        adapter.setLoadMore(new LoadMore() {
            @Override
            public void onloadmore() {
                // More is loaded only while the list holds at most 20 entries; the null
                // placeholder added below is removed when the wait ends. Past that, only a toast
                // is shown.
                if (articleList.size() <= 20) {
                    articleList.add(null);
                    adapter.notifyItemInserted(articleList.size() - 1);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is assumed to still be the last element, so it is
                            // removed by index, and notifyItemRemoved is given the index it had.
                            articleList.remove(articleList.size() - 1);
                            adapter.notifyItemRemoved(articleList.size());
                            // For example, count goes from 1 to 2 and page 2 is requested. Its
                            // rows arrive later through the response listener, so the notify on
                            // the next line runs before they are added.
                            count++;
                            populatedata(count);
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }
                    }, 5000);
                } else {
                    Toast.makeText(ApprovedArticle.this, "Load Data Completde", Toast.LENGTH_LONG).show();
                }
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The lookup runs before the try, so the position must be a valid index into articleList.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On a null placeholder, article.getTitle throws inside the try, and nothing opens.
                PlainClass article = articleList.get(position);

                try {

                    Intent intent = new Intent(getApplicationContext(), DetailArticle.class);
                    intent.putExtra("title", article.getTitle());
                    intent.putExtra("content", article.getDescription());
                    // The thumbnail URL was built from the article id when the page was parsed,
                    // not taken from the response's image field.
                    intent.putExtra("image", article.getThumbnailUrl());
                    intent.putExtra("id", article.getId());
                    intent.putExtra("imageavail", article.getImgavail());

                    startActivity(intent);


                } catch (Exception ex) {

                }


            }
        }));

        // Shown only for the first page. hidePDialog sets the field to null, so later pages load
        // with the placeholder row instead.
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();

        populatedata(count);



    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Appends page pageno to articleList. The list is never cleared here, so each page is added after
     * the earlier ones.
     */
    public void populatedata(int pageno) {
        // Posts to Url.pendingarticle with articletype "approved" and opid 6.
        String URL = Url.pendingarticle;
        String URL1 = Url.imgurl;


        JSONObject json1 = new JSONObject();
        try {
            json1.put("schooldetails", Url.schoolid);
            json1.put("classid", classid);
            json1.put("rollno", rollno);
            json1.put("articletype", "approved");
            // Sent as a string, e.g. "2" for the second page.
            json1.put("pageno", String.valueOf(pageno));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        final String jsonstring1 = json1.toString();
        Log.d("msfgh", "" + jsonstring1);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the first call finds a dialog to dismiss. Later calls see null and do
                // nothing.
                hidePDialog();

                try {
                    String decodedstring = null;
                    try {
                        // Encoding as ISO-8859-1 then decoding as UTF-8 re-reads a response whose
                        // UTF-8 bytes were taken as Latin-1 characters.
                        decodedstring = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    jsonresponse = new JSONObject(decodedstring);


                    // Parsing json
                    JSONArray feedArray = jsonresponse.getJSONArray("articles");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        PlainClass item = new PlainClass();

                        // The image field is stored as the image-available flag via setImgavail,
                        // while the picture URL comes from the article id.
                        String timg = feedObj.getString("image");
                        item.setFname(feedObj.getString("fname"));
                        item.setStream(feedObj.getString("subjectstream"));
                        item.setLname(feedObj.getString("lname"));
                        item.setLass(feedObj.getString("classtitle"));
                        item.setSection(feedObj.getString("section"));
                        item.setTitle(feedObj.getString("title"));
                        item.setRollno(feedObj.getString("studrollno"));
                        item.setTimestamp(feedObj.getString("timestamp"));
                        String img = feedObj.getString("articleid");
                        // For articleid "31" this gives URL1 + "article/31.png".
                        String msgimg = URL1 + "article/" + img + ".png";
                        item.setDescription(feedObj.getString("description"));
                        item.setThumbnailUrl(msgimg);
                        item.setId(feedObj.getString("articleid"));
                        item.setImgavail(timg);
                        item.setDummycheck("ar");


                        articleList.add(item);

                    }


                } catch (JSONException e) {
                    // A bad element stops the loop but keeps the rows added before it, and, unlike
                    // the exam screens, shows no toast.
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The page is asked for again on the next load-more.
                hidePDialog();
                // Undoes the increment made before the request. For example, if page 2 fails,
                // count returns to 1 and the next load-more asks for page 2 again. A failed first
                // page leaves count at 0, so page 1 is retried.
                count--;
                Toast.makeText(ApprovedArticle.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to the article service
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "6");
                params.put("jsondata", jsonstring1);
                return params;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the first-page dialog if the activity ends before that response arrives.
        hidePDialog();
    }


    /**
     * Setting the field to null after dismissing makes every later call, from later pages or
     * onDestroy, do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
