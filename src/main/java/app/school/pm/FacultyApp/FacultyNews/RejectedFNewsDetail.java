/*
 * Shows one rejected news item from the extras FRejectedNews sends: title, description, the
 * rejection comment and, when the item has an image, the picture at its thumbnail address. The
 * edit button forwards the item's id, text, image and access values to EditRejectedNews; its
 * listener reads the fields when tapped, which is after onCreate has filled them from the intent.
 */
package app.school.pm.FacultyApp.FacultyNews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;
import app.school.pm.UserSessionManager;

import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class RejectedFNewsDetail extends AppCompatActivity {

    UserSessionManager session;


    TextView mtitle,mdescription;
    TextView mname;
    TextView mmobile;
    TextView mstate;
    TextView mdistrict;
    TextView mcity;
    TextView moincode;
    TextView mcomment;
    TextView mcommenttitle;
    /**
     * Filled from the intent in onCreate and forwarded by the edit button.
     */
    String description,id,comment;

    Button meditbtn,medtbtn;
    Button mapprovebtn,mrejbtn;
    Button mokbtn;
    String schooldtl;
    JSONObject jsonresponse;

    private ProgressDialog pDialog;

    URL url;

    ImageView mnewsimage;

    Button minfo_btn;

    String imageavail,newstype,image,title;
    ImageView mbackimage;
    /**
     * The student, guest and faculty access values, passed through unchanged to EditRejectedNews.
     */
    String staccess,gtaccess,ftaccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_fnews_detail);


        session = new UserSessionManager(getApplicationContext());

        mtitle=(TextView)findViewById(R.id.title);
        mdescription=(TextView)findViewById(R.id.description);
        mcommenttitle=(TextView)findViewById(R.id.comment_txt);
        mnewsimage=(ImageView)findViewById(R.id.newsimage);

        meditbtn=(Button)findViewById(R.id.edit_btn);

        meditbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // EditRejectedNews gets the description under "description" and the image value
                // under "imgavail", keys that differ from the "content" and "imageavail" this
                // screen received.
                Intent i=new Intent(RejectedFNewsDetail.this,EditRejectedNews.class);
                i.putExtra("id",id);
                i.putExtra("title",title);
                i.putExtra("description",description);
                i.putExtra("image",image);
                i.putExtra("imgavail",imageavail);
                i.putExtra("staccess",staccess);

                i.putExtra("ftaccess",ftaccess);
                i.putExtra("gtaccess",gtaccess);

                startActivity(i);

            }
        });

        mbackimage=(ImageView)findViewById(R.id.back_image);

        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        Intent i=getIntent();

        title=i.getStringExtra("title");
        description=i.getStringExtra("content");
        image=i.getStringExtra("image");
        // FRejectedNews puts no "news" extra, so newstype is null when this screen is opened from
        // there.
        newstype=i.getStringExtra("news");
        id=i.getStringExtra("id");
        comment=i.getStringExtra("comment");
        imageavail=i.getStringExtra("imageavail");

        staccess=i.getStringExtra("staccess");
        gtaccess=i.getStringExtra("gtaccess");
        ftaccess=i.getStringExtra("ftaccess");

        Log.d("con00","conte "+title+id);

        mtitle.setText(title);
        mdescription.setText(description);
        // The comment comes from the "comments" field of the rejected list response.
        mcommenttitle.setText(comment);

        // If image is not a valid URL, url keeps its previous value, null on a first create, and
        // String.valueOf turns that into the text "null" below.
        try {
            url = new URL(image);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Only the exact value "available" loads the picture; any other value shows the newsdummy
        // drawable. Picasso shows download while loading and newsdummy if loading fails.
        if(imageavail.equals("available"))
        {
            Picasso.with(getApplicationContext())
                    .load(String.valueOf(url))
                    .placeholder(R.drawable.download)
                    .error(R.drawable.newsdummy)
                    .into(mnewsimage);
        }
        else
        {
            mnewsimage.setImageResource(R.drawable.newsdummy);
        }

    }


}
