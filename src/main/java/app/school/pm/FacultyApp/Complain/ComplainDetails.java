/*
 * Displays one complaint. Every value arrives as a string extra in the launching intent, so this
 * screen makes no network call. onCreate binds the text views, reads the extras and copies them
 * straight into the views. A key with no matching extra yields null.
 */
package app.school.pm.FacultyApp.Complain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;
import app.school.pm.UserSessionManager;

import org.json.JSONObject;

public class ComplainDetails extends AppCompatActivity {
    ImageView mbackimage;
    /**
     * These keys must match the ones ComplainList puts. For example, the roll number arrives under
     * "strollno" although ComplainList reads it with getEmailid, and the subject arrives under
     * "subject" although it comes from getContactno.
     */
    String stnme, subject, strollno, fwto, parentmobno, lass, id, description, activity, fwby;
    Button mforwardedtobtn, mresolvedbtn;
    TextView mstudentnametxt, mstudentrollnotxt, msubjecttxt, mparentmobnotxt, mclasstxt, mdescriptiontxt, mfowby, mfowto,mfowbytxt,mfowtotxt;
    JSONObject jsonresponse;
    private ProgressDialog pDialog;
    String schooldtl, fname, lname;

    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_details);
        session = new UserSessionManager(getApplicationContext());
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mstudentnametxt = (TextView) findViewById(R.id.stnametxt);
        mstudentrollnotxt = (TextView) findViewById(R.id.strollno_txt);
        msubjecttxt = (TextView) findViewById(R.id.subject_txt);
        mparentmobnotxt = (TextView) findViewById(R.id.parentmobno_txt);
        mclasstxt = (TextView) findViewById(R.id.classnme_txt);
        mdescriptiontxt = (TextView) findViewById(R.id.description_txt);
        // The forwarded-to views and both buttons are never looked up in this method, so they stay
        // null and must be bound here before any code uses them.
        mfowbytxt = (TextView) findViewById(R.id.forwatdedby_txt);

        // retrieving the data passed from ComplainList through the intent
        stnme = getIntent().getStringExtra("stfullnme");
        strollno = getIntent().getStringExtra("strollno");
        subject = getIntent().getStringExtra("subject");
        parentmobno = getIntent().getStringExtra("parentmobno");
        lass = getIntent().getStringExtra("class");
        id = getIntent().getStringExtra("complainid");
        description = getIntent().getStringExtra("desc");
        activity = getIntent().getStringExtra("activity");
        // Holds the forwarded-by name that ComplainList copies from getForwardedby.
        fwby = getIntent().getStringExtra("fwby");

        // setting the content
        mstudentnametxt.setText(stnme);
        mstudentrollnotxt.setText(strollno);
        msubjecttxt.setText(subject);
        mparentmobnotxt.setText(parentmobno);
        mclasstxt.setText(lass);
        mdescriptiontxt.setText(description);
        mfowbytxt.setText(fwby);
    }
}
