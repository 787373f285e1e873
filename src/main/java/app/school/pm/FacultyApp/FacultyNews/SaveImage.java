package app.school.pm.FacultyApp.FacultyNews;

import android.os.Bundle;

import app.school.pm.R;

import com.squareup.picasso.Picasso;

/**
 * Edits a rejected news item together with a new image: the upload form starts from the extras
 * that EditRejectedNews forwards, and the edit goes out as opid 5 with the picked image in img.
 */
public class SaveImage extends UploadFnews {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsid = getIntent().getStringExtra("id");
        opid = "5";
        mnewstitle.setText(getIntent().getStringExtra("title"));
        mnewsdescription.setText(getIntent().getStringExtra("description"));
        mstudentcheck.setChecked("true".equals(getIntent().getStringExtra("staccess")));
        mfacultycheck.setChecked("true".equals(getIntent().getStringExtra("ftaccess")));
        mpubliccheck.setChecked("true".equals(getIntent().getStringExtra("gtaccess")));
        if ("available".equals(getIntent().getStringExtra("imgavail"))) {
            Picasso.with(getApplicationContext())
                    .load(getIntent().getStringExtra("image"))
                    .placeholder(R.drawable.download)
                    .error(R.drawable.newsdummy)
                    .into(mnewsimage);
        }
    }
}
