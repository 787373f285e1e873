/*
 * Shows one poll read-only: the title, description, option texts and image from the launching
 * intent. Both the back image and the OK button just finish the activity, and nothing is sent to a
 * server.
 */
package app.school.pm.StudentApp.Polling;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

import com.squareup.picasso.Picasso;

public class PollNotification extends AppCompatActivity{
    ImageView mpollimg, mbackimage;
    TextView mquestiontxt, mdesctxt, moptiontxt;
    Button mokbtn;
    String type, title, description, desc, pollid, question, option1,
            option2,option3,option4, imge, rollno, classid, imgst, mob, option, imgavail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_notification);
        // Of the extras GivenPolls sends, only the title, description, image and four options are
        // read here.
        title = getIntent().getStringExtra("title");
        description =   getIntent().getStringExtra("description");
        imge = getIntent().getStringExtra("image");
        option1 = getIntent().getStringExtra("option1");
        option2 =   getIntent().getStringExtra("option2");
        option3 =   getIntent().getStringExtra("option3");
        option4 =   getIntent().getStringExtra("option4");
        mquestiontxt = (TextView)findViewById(R.id.question);
        mdesctxt = (TextView)findViewById(R.id.description);
        moptiontxt = (TextView)findViewById(R.id.answertxt);
        mpollimg = (ImageView)findViewById(R.id.pollingimage);
        mbackimage = (ImageView) findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mokbtn = (Button) findViewById(R.id.sbmt_btn);
        mokbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mquestiontxt.setText(title);
        mdesctxt.setText(description);
        // Options are joined by commas with no spaces; an absent extra shows as the word null, for
        // example A,B,null,null.
        moptiontxt.setText("Optiona Are "+option1+","+option2+","+option3+","+option4+"");
        // String.valueOf turns a null image extra into the text "null" instead of passing null.
        // The image is resized to 340 by 200, shows download while loading and elections if
        // loading fails.
        Picasso.with(getApplicationContext())
                .load(String.valueOf(imge))
                .resize(340,200)
                .placeholder(R.drawable.download)
                .error(R.drawable.elections)
                .into(mpollimg);
    }
}
