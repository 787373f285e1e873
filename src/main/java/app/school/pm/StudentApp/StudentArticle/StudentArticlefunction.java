/*
 * Shows the StudentArticle fragment in R.id.article_frame, with a back arrow and a button that
 * opens ApprovedArticle. The nine student extras are read once in onCreate and forwarded unchanged
 * under the same keys when the button is tapped. This screen only relays what its caller supplied.
 */
package app.school.pm.StudentApp.StudentArticle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.AllFragment.StudentArticle;
import app.school.pm.R;

/**
 * Student article menu: the school's approved articles (the StudentArticle fragment) and a button
 * that opens the student's own approved articles with the nine extras received here.
 */
public class StudentArticlefunction extends AppCompatActivity {
    Button mmyarticlebtn;
    ImageView mbackimage;
    String imgavail, img, classid, classnme, rollno, fname, lname, section, stream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_articlefunction);
        // Any extra the caller left out is null here and is passed on as null.
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid = getIntent().getStringExtra("classid");
        classnme = getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname = getIntent().getStringExtra("fnme");
        lname = getIntent().getStringExtra("lnme");
        section = getIntent().getStringExtra("section");
        stream = getIntent().getStringExtra("stream");
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mmyarticlebtn = (Button) findViewById(R.id.myarticle_btn);
        mmyarticlebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys are the same ones read in onCreate, so ApprovedArticle receives exactly
                // what this screen received.
                Intent intent = new Intent(StudentArticlefunction.this, ApprovedArticle.class);
                intent.putExtra("imageavail", imgavail);
                intent.putExtra("image", img);
                intent.putExtra("classid", classid);
                intent.putExtra("classtitle", classnme);
                intent.putExtra("rollno", rollno);
                intent.putExtra("fnme", fname);
                intent.putExtra("lnme", lname);
                intent.putExtra("section", section);
                intent.putExtra("stream", stream);
                startActivity(intent);
            }
        });
        // Skipped on recreation, because the fragment manager restores the fragment already added
        // and a second add would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.article_frame, new StudentArticle()).commit();
        }
    }
}
