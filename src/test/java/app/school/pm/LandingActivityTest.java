/*
 * Checks that LandingActivity's student and faculty tiles open their login screens. Once each
 * side's preference file holds its remembered value, the same tiles go straight to that side's
 * dashboard instead.
 */
package app.school.pm;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.school.pm.AllNewPack.LandingActivity;
import app.school.pm.FacultyApp.FacultyLoginActivity;
import app.school.pm.FacultyApp.FacultyNewDashboard;
import app.school.pm.StudentApp.StudentLoginActivity;
import app.school.pm.StudentApp.StudentNewDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandingActivityTest extends AppTest {

    @Test
    public void eachTileOpensItsSideLoginUntilThatSideIsRemembered() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        String shown = screen(landing);
        assertTrue(shown, shown.contains("Student") && shown.contains("Faculty"));

        landing.findViewById(R.id.stlogin).performClick();
        next(landing, StudentLoginActivity.class);
        landing.findViewById(R.id.fclogin).performClick();
        next(landing, FacultyLoginActivity.class);

        // The student and faculty sides use separate preference files and keys, so each side is
        // remembered on its own.
        landing.getSharedPreferences("MyPreffacultyaccheckstudent", Context.MODE_PRIVATE).edit().putString("activityst", "student").commit();
        landing.getSharedPreferences("MyPreffacultyaccheck", Context.MODE_PRIVATE).edit().putString("activity", "faculty").commit();
        landing.findViewById(R.id.stlogin).performClick();
        next(landing, StudentNewDashboard.class);
        landing.findViewById(R.id.fclogin).performClick();
        next(landing, FacultyNewDashboard.class);
    }
}
