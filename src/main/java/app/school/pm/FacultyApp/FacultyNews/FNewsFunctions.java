/*
 * Menu screen that sends the faculty user to the news screens: the pending, approved and rejected
 * news lists and the upload form. Each button's listener starts its screen with a plain intent
 * that carries no extras, and the back image closes this screen. EditRejectedNews comes back here
 * with FLAG_ACTIVITY_CLEAR_TOP after a successful edit, which clears the screens above this one.
 */
package app.school.pm.FacultyApp.FacultyNews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.R;

public class FNewsFunctions extends AppCompatActivity {
    Button mpendingnewsbtn,mapprovednewsbtn,mrejectednewsbtn,muploadnews,mmynews;
    ImageView mbackimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnews_functions);
        // finish closes only this menu, returning to whichever screen launched it.
        mbackimage = (ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mpendingnewsbtn = (Button)findViewById(R.id.pendingnews_btn);
        mpendingnewsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen opens on top of this menu, so back from it returns here.
                Intent intent = new Intent(FNewsFunctions.this,FPendingNews.class);
                startActivity(intent);
            }
        });
        mapprovednewsbtn = (Button)findViewById(R.id.approvednews_btn);
        mapprovednewsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FNewsFunctions.this,FApprovedNews.class);
                startActivity(intent);
            }
        });
        mrejectednewsbtn = (Button) findViewById(R.id.rejectednews_btn);
        mrejectednewsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FNewsFunctions.this,FRejectedNews.class);
                startActivity(intent);
            }
        });
        muploadnews = (Button)findViewById(R.id.uploadnews_btn);
        muploadnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form for a new news item; editing a rejected item goes through the
                // rejected list instead.
                Intent intent = new Intent(FNewsFunctions.this,UploadFnews.class);
                startActivity(intent);
            }
        });
    }
}
