/*
 * Entry screen with two animated tiles, one for students and one for faculty. Each tap reads a
 * flag from that role's own SharedPreferences file and opens the role's dashboard when the flag is
 * set, or its login screen otherwise.
 */
package app.school.pm.AllNewPack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.school.pm.FacultyApp.FacultyLoginActivity;
import app.school.pm.FacultyApp.FacultyNewDashboard;
import app.school.pm.R;
import app.school.pm.StudentApp.StudentLoginActivity;
import app.school.pm.StudentApp.StudentNewDashboard;

public class LandingActivity extends AppCompatActivity {
    RelativeLayout mrelativestud, mrelativefac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        mrelativestud = (RelativeLayout) findViewById(R.id.stlogin);
        // Each tile plays its own animation resource once when the screen is created.
        Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.myanimation);
        mrelativestud.startAnimation(animAlpha);

        mrelativefac = (RelativeLayout) findViewById(R.id.fclogin);
        Animation animAlpha1 = AnimationUtils.loadAnimation(this, R.anim.newamm);
        mrelativefac.startAnimation(animAlpha1);

        mrelativestud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student flag lives in a preferences file separate from the faculty one, so
                // each role's saved login is checked on its own; the default "null" is a plain
                // string, so equals never sees a null and any value but "student" leads to the
                // login screen.
                SharedPreferences studentprefs = getSharedPreferences("MyPreffacultyaccheckstudent", Context.MODE_PRIVATE);
                final String activityst = studentprefs.getString("activityst", "null");
                if (activityst.equals("student")) {
                    Intent intent = new Intent(LandingActivity.this, StudentNewDashboard.class);
                    // No finish() follows, so this activity stays on the back stack and Back
                    // returns to the tiles.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LandingActivity.this, StudentLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mrelativefac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check for faculty: only the exact value "faculty" under key "activity"
                // skips the login screen.
                SharedPreferences prefs = getSharedPreferences("MyPreffacultyaccheck", Context.MODE_PRIVATE);
                final String activity = prefs.getString("activity", "null");
                if (activity.equals("faculty")) {
                    Intent intent = new Intent(LandingActivity.this, FacultyNewDashboard.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LandingActivity.this, FacultyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });


    }
}
