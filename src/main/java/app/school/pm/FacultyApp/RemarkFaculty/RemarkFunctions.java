/*
 * Entry menu for faculty remarks. One button opens ClassList to start a new remark, another opens
 * HistoryRemark, and the back image closes this screen. Each button starts its screen on top of
 * this one, so this screen stays in the back stack. StudentList relies on that when it returns
 * here with FLAG_ACTIVITY_CLEAR_TOP after a successful post.
 */
package app.school.pm.FacultyApp.RemarkFaculty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.R;

public class RemarkFunctions extends AppCompatActivity {

Button mcreateremark,mhistoryremark;
    ImageView mbackimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        mcreateremark = (Button)findViewById(R.id.newremark_btn);
        mhistoryremark = (Button)findViewById(R.id.historyrem_btn);
        mbackimage =(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mcreateremark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed; ClassList starts without any context from this screen.
                startActivity(new Intent(RemarkFunctions.this, ClassList.class));

            }
        });
        mhistoryremark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RemarkFunctions.this, HistoryRemark.class));

            }
        });

    }
}
