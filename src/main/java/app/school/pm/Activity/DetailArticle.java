/*
 * Shows one article taken from the launching intent's extras. Title and content go straight into
 * text views. The image is loaded with Picasso only when imageavail is exactly "available";
 * otherwise a fixed drawable is shown. The back image just finishes the activity.
 */
package app.school.pm.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

import com.squareup.picasso.Picasso;

/**
 * Shows one article or news item from the extras: title, text and, when "imageavail" is
 * "available", its image. The article lists and the pending and approved news lists open it.
 */
public class DetailArticle extends AppCompatActivity {
    TextView mtitle, mdescription;
    ImageView mnewsimage, mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);
        mbackimage = (ImageView) findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mtitle = (TextView) findViewById(R.id.title);
        mdescription = (TextView) findViewById(R.id.description);
        mnewsimage = (ImageView) findViewById(R.id.newsimage);
        // A missing extra is null, which leaves the text view empty.
        mtitle.setText(getIntent().getStringExtra("title"));
        mdescription.setText(getIntent().getStringExtra("content"));
        // Calling equals on the constant means a missing imageavail extra is not an error; it
        // simply takes the default-image branch.
        if ("available".equals(getIntent().getStringExtra("imageavail"))) {
            // The placeholder shows while the image loads. The error drawable is the same one used
            // when no image is available, so a failed load looks like an article without an image.
            Picasso.with(getApplicationContext())
                    .load(getIntent().getStringExtra("image"))
                    .placeholder(R.drawable.download)
                    .error(R.drawable.newsdummy)
                    .into(mnewsimage);
        } else {
            mnewsimage.setImageResource(R.drawable.newsdummy);
        }
    }
}
