/*
 * Screen with a back arrow that closes it, an About Us button that opens AboutUsActivity, and the
 * StudentArticle fragment placed into R.id.container.
 */
package app.school.pm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.AllFragment.StudentArticle;
import app.school.pm.Guest.AboutUsActivity;

/**
 * The school intro: the school's approved articles (the StudentArticle fragment) and an About Us
 * button.
 */
public class PublicDashboard extends AppCompatActivity {
    Button maboutusbtn;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_dashboard);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        maboutusbtn = (Button) findViewById(R.id.aboutus_btn);
        maboutusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PublicDashboard.this, AboutUsActivity.class));
            }
        });
        // Runs only on a first start. After recreation, such as a rotation, the fragment manager
        // restores the fragment it already holds, and adding another would stack a second copy in
        // the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new StudentArticle()).commit();
        }
    }
}
