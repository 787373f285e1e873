/*
 * Shows a scrolling list of approved articles for one school, fetched page by page from a server
 * with Volley POST requests. onCreateView wires a RecyclerView to an adapter that shares
 * articleList, shows a progress dialog and asks for page 1. Each response parses the "articles"
 * array into PlainClass rows appended to that same list. When the adapter signals the end of the
 * list, a placeholder row shows for five seconds before the next page is requested, with count
 * tracking the page number; tapping a row opens DetailArticle with that article's fields.
 */
package app.school.pm.AllFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.school.pm.Activity.DetailArticle;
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

public class StudentArticle extends Fragment {
    private RecyclerView recyclerView;
    String schooldtl, adminid;
    String strtext;
    PlainClass article;
    private AricleAdapter adapter;
    /**
     * Passed to the adapter, so rows added to or removed from this list are what the RecyclerView
     * shows once the adapter is notified.
     */
    private List<PlainClass> articleList = new ArrayList<>();
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    ImageView mbackimage;
    UserSessionManager session;
    /**
     * Page number last requested: 1 for the first load, raised by one before each later request
     * and lowered by one when a request fails.
     */
    int count = 1;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_student_article, container, false);
        session = new UserSessionManager(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AricleAdapter(recyclerView, getContext(), articleList);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new LoadMore() {
            @Override
            public void onloadmore() {
                // Paging stops once the list holds more than 20 entries (the null row added below
                // is removed when the wait ends); after that each scroll to the end only shows a
                // toast.
                if (articleList.size() <= 20) {
                    // The null entry is the placeholder row shown while waiting; it must stay the
                    // last element because run() removes the last element to take it out.
                    articleList.add(null);
                    adapter.notifyItemInserted(articleList.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            articleList.remove(articleList.size() - 1);
                            // After removal the size equals the index the placeholder held: 10
                            // articles plus the placeholder at index 10 leaves size 10.
                            adapter.notifyItemRemoved(articleList.size());
                            count++;
                            populatedata(count);
                            // This runs right after the request is queued, before any reply, so
                            // the new page's rows appear only when onResponse notifies the adapter
                            // again.
                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();
                        }
                    }, 5000);
                } else {
                    Toast.makeText(getContext(), "Load Data Completde", Toast.LENGTH_LONG).show();
                }
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), new RecyclerTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes articleList directly; any exception while building the
                // intent, including a null placeholder at that position, is caught and the tap
                // then does nothing.
                PlainClass article = articleList.get(position);
                try {
                    Intent intent = new Intent(getContext(), DetailArticle.class);
                    intent.putExtra("title", article.getTitle());
                    intent.putExtra("content", article.getDescription());
                    intent.putExtra("image", article.getThumbnailUrl());
                    intent.putExtra("id", article.getId());
                    intent.putExtra("imageavail", article.getImgavail());
                    intent.putExtra("news", "approved");
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }));

        // The dialog covers only the first page: the first reply makes hidePDialog set pDialog to
        // null, so later pages load without it.
        pDialog = new ProgressDialog(getContext());
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();
        populatedata(count);


        return view;
    }

    /**
     * Requests one page and appends its articles to articleList without clearing it, so asking for
     * the same page twice adds its rows twice.
     */
    public void populatedata(final int pageno) {
        String articledtl = Url.pendingarticle;
        JSONObject json = new JSONObject();
        try {

            json.put("schooldetails", Url.schoolid);
            json.put("articletype", "approved");
            // For pageno 2 the body carries "pageno":"2", the number sent as a string rather than
            // a JSON number.
            json.put("pageno", String.valueOf(pageno));


        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        final String jsondata = json.toString();
        Log.d("msfgh", "" + jsondata);
        StringRequest postRequest = new StringRequest(Request.Method.POST, articledtl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hidePDialog();
                        String decodedstring = null;
                        try {
                            // Each character is percent-encoded as its ISO-8859-1 byte and the
                            // bytes are read back as UTF-8, rebuilding UTF-8 text that arrived as
                            // one Latin-1 character per byte.
                            decodedstring = URLDecoder.decode(URLEncoder.encode(response.toString(), "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A JSONException on any field stops the loop. Articles added before
                            // it stay in articleList.
                            jsonresponse = new JSONObject(decodedstring);
                            JSONArray articles = jsonresponse.getJSONArray("articles");


                            for (int i = 0; i < articles.length(); i++) {
                                JSONObject articleObject = articles.getJSONObject(i);
                                PlainClass item = new PlainClass();
                                final String image = articleObject.getString("image");
                                final String articleid = articleObject.getString("articleid");
                                // The thumbnail URL is built from the article id, not from the
                                // "image" field: articleid "42" gives Url.imgurl +
                                // "article/42.png", while "image" is stored separately through
                                // setImgavail.
                                String url = Url.imgurl + "article/" + articleid + ".png";
                                item.setTitle(articleObject.getString("title"));

                                item.setThumbnailUrl(url);
                                item.setDescription(articleObject.getString("description"));
                                item.setFname(articleObject.getString("fname"));
                                item.setId(articleObject.getString("articleid"));
                                item.setImgavail(image);
                                item.setDummycheck("ar");
                                item.setTimestamp(articleObject.getString("timestamp"));
                                item.setLass(articleObject.getString("classtitle"));
                                item.setSection(articleObject.getString("section"));
                                item.setStream(articleObject.getString("subjectstream"));
                                articleList.add(item);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // Reached even after a parse failure, so rows appended before it still get
                        // shown.
                        adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The page is asked for again on the next load-more.
                        hidePDialog();
                        count--;
                        Toast.makeText(recyclerView.getContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The page request travels as form fields, the JSON built above going as the
                // single jsondata string rather than as the request body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", "4");
                params.put("jsondata", jsondata);
                return params;
            }
        };
        AppController.getInstance().

                addToRequestQueue(postRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open if the fragment is destroyed before the first reply; the
        // null check in hidePDialog makes a second call harmless.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


}
