/*
 * Shows one homework entry opened from the history list: title, description, subject stream and an
 * image, all taken from intent extras. The back image and the OK button both just close the
 * screen.
 */
package app.school.pm.FacultyApp.Homework;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class HomeworkDetail extends AppCompatActivity {
    Button mokbtn;
    TextView mremarktitletxt,mremdesctxt,mclassinfotxt,mrectxt;
    String lass,title,desc,fname,lname,sec,img,stream;
    String schooldetail;
    ImageView mbackimage,mremarkimg;
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        mremarktitletxt=(TextView)findViewById(R.id.remarktitle);
        mremdesctxt=(TextView)findViewById(R.id.remarkdesc);
        mclassinfotxt=(TextView)findViewById(R.id.classinfo);
        mremarkimg=(ImageView)findViewById(R.id.remarkimg);
        mbackimage=(ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mokbtn=(Button)findViewById(R.id.ok_btn);
        mokbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A key that was never stored reads as null.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldetail=sharedPreferences.getString("sname",null);
        fname=sharedPreferences.getString("fname",null);
        lname=sharedPreferences.getString("lname",null);
        // These keys match the extras HomeworkHistory puts on the intent. A missing extra reads as
        // null, and setText shows a null title or description as empty text.
        lass=getIntent().getStringExtra("classnme");
        img=getIntent().getStringExtra("img");
        title=getIntent().getStringExtra("htitle");
        desc=getIntent().getStringExtra("desc");
        sec=getIntent().getStringExtra("sec");
        stream=getIntent().getStringExtra("stream");

        mremarktitletxt.setText(title);
        mremdesctxt.setText(desc);
        // String concatenation turns a null stream into the text "null", giving "SubjectStream
        // null".
        mclassinfotxt.setText("SubjectStream "+stream);
        // When no image was passed, String.valueOf hands Picasso the text "null" rather than null.
        // The download drawable shows while loading, and the clipboard drawable shows if the load
        // fails.
        Picasso.with(getApplicationContext()).load(String.valueOf(img))
                .placeholder(R.drawable.download)
                .error(R.drawable.clipboard)
                .into(mremarkimg);

    }
}
