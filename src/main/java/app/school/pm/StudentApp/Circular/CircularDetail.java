/*
 * Displays one circular's details by filling three text views from values passed in the launching
 * intent, and closes when the back image is tapped.
 */
package app.school.pm.StudentApp.Circular;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

public class CircularDetail extends AppCompatActivity {
    ImageView mbackimage;
    TextView mtitletxt,mdescriptxt,muploadedbytxt;
    String title,desc,upby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);
        mtitletxt=(TextView)findViewById(R.id.title_txt);
        mdescriptxt=(TextView)findViewById(R.id.description_txt);
        muploadedbytxt=(TextView)findViewById(R.id.forwatdedby_txt);
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Keys desc and upby match the extras GetCircular puts when a list item is tapped; a
        // missing extra leaves its text view empty.
        desc=getIntent().getStringExtra("desc");
        upby=getIntent().getStringExtra("upby");
        mtitletxt.setText(title);
        mdescriptxt.setText(desc);
        muploadedbytxt.setText(upby);
    }
}
