/*
 * Menu screen that passes the student's details on to one of two poll lists. onCreate copies nine
 * intent extras into fields. Each button starts GetAllPolls or GivenPolls with those same nine
 * values under the same keys, so both lists read exactly what this screen received.
 */
package app.school.pm.StudentApp.Polling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.R;

public class PollingFunctions extends AppCompatActivity{
    Button mgivenpolls, mnewpolls;
    ImageView mbackimage;
    /**
     * Filled once in onCreate and only relayed to the next screen; any extra the caller left out
     * stays null and is passed on as null.
     */
    String img, classid, classnme, rollno, fname, lname, section, stream, stnme, imgavail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling_functions);
        mnewpolls = (Button)findViewById(R.id.newpolls_btn);
        mgivenpolls = (Button)findViewById(R.id.takenpolls_btn);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();

            }

        });
        // Read after the listeners are attached, which still works because a click can only be
        // handled after onCreate returns.
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        classid = getIntent().getStringExtra("classid");
        classnme =   getIntent().getStringExtra("classtitle");
        rollno = getIntent().getStringExtra("rollno");
        fname =   getIntent().getStringExtra("fnme");
        lname =   getIntent().getStringExtra("lnme");
        section =   getIntent().getStringExtra("section");
        stream =   getIntent().getStringExtra("stream");
        mnewpolls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list whose rows lead to the option-answering screens.
                Intent intent =new Intent(PollingFunctions.this,GetAllPolls.class);
                intent.putExtra("imageavail", imgavail);
                intent.putExtra("image", img);
                intent.putExtra("classid", classid );
                intent.putExtra("classtitle", classnme );
                intent.putExtra("rollno", rollno );
                intent.putExtra("fnme", fname  );
                intent.putExtra("lnme", lname  );
                intent.putExtra("section", section  );
                intent.putExtra("stream", stream  );
                startActivity(intent);
            }
        });
        mgivenpolls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list whose rows carry each poll's answer and lead to the read-only
                // detail screen.
                Intent intent =new Intent(PollingFunctions.this,GivenPolls.class);
                intent.putExtra("imageavail", imgavail);
                intent.putExtra("image", img);
                intent.putExtra("classid", classid );
                intent.putExtra("classtitle", classnme );
                intent.putExtra("rollno", rollno );
                intent.putExtra("fnme", fname  );
                intent.putExtra("lnme", lname  );
                intent.putExtra("section", section  );
                intent.putExtra("stream", stream  );
                startActivity(intent);
            }
        });
    }
}
