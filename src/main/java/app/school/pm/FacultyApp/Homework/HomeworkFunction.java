/*
 * Homework menu for faculty. One button opens ClassDetailhomework to pick a class for new
 * homework, the other opens HomeworkHistory to list past entries, and the back image closes the
 * menu.
 */
package app.school.pm.FacultyApp.Homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.school.pm.R;

public class HomeworkFunction extends AppCompatActivity {
    Button mcreateremark,mhistoryremark;
    ImageView mbackimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_function);
        mbackimage=(ImageView)findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mcreateremark=(Button)findViewById(R.id.newremark_btn);
        mhistoryremark=(Button)findViewById(R.id.historyrem_btn);


        mcreateremark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new instance on top of this screen, which stays in the back
                // stack, so pressing back returns here.
                startActivity(new Intent(HomeworkFunction.this,ClassDetailhomework.class));
            }
        });
        mhistoryremark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeworkFunction.this,HomeworkHistory.class));
            }
        });


    }
}
