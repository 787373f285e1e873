/*
 * Checks the parent's way in: the landing button, the login form's checks, the student picker
 * listing only this number's children, and a later start that skips straight to the picker. It
 * then checks the twelve-tile grid, the activity and extras each tile starts, and the two tiles
 * that only toast. Last come the articles screens reached from tile 0. The tile helper here is
 * shared with StudentListsTest; unlike the one in ResultsAttendanceFeesTest, it taps without
 * idling the main looper first.
 */
package app.school.pm.StudentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import app.school.pm.Activity.DetailArticle;
import app.school.pm.AllNewPack.LandingActivity;
import app.school.pm.AppTest;
import app.school.pm.R;
import app.school.pm.StudentApp.Attandance.GetOverallAttandance;
import app.school.pm.StudentApp.Circular.GetCircular;
import app.school.pm.StudentApp.Complains.UploadComplains;
import app.school.pm.StudentApp.Fee.FeeActivity;
import app.school.pm.StudentApp.Polling.PollingFunctions;
import app.school.pm.StudentApp.RemarkStrudent.GetAllRemark;
import app.school.pm.StudentApp.Result.GetListExam;
import app.school.pm.StudentApp.StudentArticle.ApprovedArticle;
import app.school.pm.StudentApp.StudentArticle.StudentArticlefunction;
import app.school.pm.StudentApp.Vehicletrack.VehicleList;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The parent's login, the student picker, the function grid and the articles. */
public class StudentLoginTest extends AppTest {

    /** Taps the grid tile at the position, as a finger does. */
    static void tile(StudentAppFunction grid, int position) {
        // getChildAt counts attached children, so the tile index equals the adapter position only
        // while the first tile is on screen; the position doubles as the item id.
        GridView tiles = (GridView) grid.findViewById(R.id.grid);
        tiles.performItemClick(tiles.getChildAt(position), position, position);
    }

    @Test
    public void parentLogsInPicksAStudentAndTheNextStartSkipsTheLogin() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.stlogin).performClick();
        StudentLoginActivity login = next(landing, StudentLoginActivity.class);
        type(login, R.id.mobno_edit, "9800000001");
        type(login, R.id.password_edit, "sharma123");
        login.findViewById(R.id.login_btn).performClick();
        StudentNewDashboard students = waitForNext(login, StudentNewDashboard.class);
        // Waiting for Diya Sharma, the second child, shows the picker's list has arrived before
        // its text is read.
        waitForText(students, "Diya Sharma");
        String shown = screen(students);
        // Both children of this mobile number are listed with class and stream, and Meera must not
        // appear.
        assertTrue(shown, shown.contains("Aarav Sharma") && shown.contains("8-A General") && shown.contains("10-B General"));
        assertFalse(shown, shown.contains("Meera"));

        // Row 1 is Diya, and the grid's toolbar title follows the picked row.
        tapRow((RecyclerView) students.findViewById(R.id.recycler_view), 1);
        StudentAppFunction grid = next(students, StudentAppFunction.class);
        assertEquals("Diya Sharma", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar)).getTitle());

        // A fresh landing screen's student button now opens the picker directly, so the earlier
        // login is remembered across activity starts.
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.stlogin).performClick();
        waitForText(next(landing, StudentNewDashboard.class), "Diya Sharma");
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        StudentLoginActivity login = Robolectric.buildActivity(StudentLoginActivity.class).setup().get();
        // Mobile is checked before password: the first empty tap flags the mobile field, the
        // second the password field.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) login.findViewById(R.id.mobno_edit)).getError());
        type(login, R.id.mobno_edit, "9800000001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) login.findViewById(R.id.password_edit)).getError());
        // No dialog of any kind means neither refused tap went further than the field check.
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        // nair123 does not match this number, so the login is refused with a dialog and starts
        // nothing.
        type(login, R.id.password_edit, "nair123");
        login.findViewById(R.id.login_btn).performClick();
        waitForDialog("Invalid Mobile Number Or Password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // getString returns the "null" text given as the default only when activityst is unset or
        // holds that same text.
        assertEquals("null", login.getSharedPreferences("MyPreffacultyaccheckstudent", 0).getString("activityst", "null"));
    }

    @Test
    public void theGridShowsTwelveTilesAndEachOpensItsScreenForTheStudent() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        assertEquals("Aarav Sharma", ((CollapsingToolbarLayout) grid.findViewById(R.id.collapsing_toolbar)).getTitle());
        // Of the 12 tiles, the loop checks the ten that start an activity; the last two are
        // checked after it.
        assertEquals(12, ((GridView) grid.findViewById(R.id.grid)).getAdapter().getCount());
        waitForText(grid, "Articles");
        Class<?>[] screens = {StudentArticlefunction.class, PollingFunctions.class, UploadComplains.class, GetCircular.class,
                GetAllRemark.class, Homeworkst.class, GetListExam.class, GetOverallAttandance.class, FeeActivity.class, VehicleList.class};
        for (int i = 0; i < screens.length; i++) {
            tile(grid, i);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent of its own tap.
            Intent started = shadowOf(grid).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Tiles 0 to 8 carry Aarav's class id, roll number and first name; the vehicle list at
            // 9 is not checked for extras.
            if (i < 9) {
                assertEquals("1", started.getStringExtra("classid"));
                assertEquals("1", started.getStringExtra("rollno"));
                assertEquals("Aarav", started.getStringExtra("fnme"));
            }
        }
        // Tiles 10 and 11 only toast, and the final null shows neither started an activity, since
        // each earlier pass already took its own intent.
        tile(grid, 10);
        assertEquals("Marksheet will be downloaded after annual exam", toast());
        tile(grid, 11);
        assertEquals("Data not uploaded", toast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void articlesPageThroughTheSchoolsAndMyArticlesShowsOnlyTheStudentsOwn() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        tile(grid, 0);
        StudentArticlefunction articles = next(grid, StudentArticlefunction.class);
        // The accented title checks that non-ASCII text reaches the screen intact.
        waitForText(articles, "Un été à Goa");
        final RecyclerView school = (RecyclerView) articles.findViewById(R.id.recycler_view);
        tapRow(school, 0);
        String shown = screen(next(articles, DetailArticle.class));
        assertTrue(shown, shown.contains("Un été à Goa") && shown.contains("My summer holiday by the sea."));
        // The school list is paged further with nextPage; its second title, A visit to the museum,
        // is later checked absent from the student's own list.
        nextPage(school, "Why the sky is blue", "A visit to the museum");

        articles.findViewById(R.id.myarticle_btn).performClick();
        ApprovedArticle mine = next(articles, ApprovedArticle.class);
        RecyclerView own = (RecyclerView) mine.findViewById(R.id.recycler_view);
        waitForText(mine, "My first science fair");
        // Exactly three rows: the one waited on plus the two checked below, and no school article
        // from any page.
        assertEquals(3, rows(own));
        shown = screen(mine);
        assertTrue(shown, shown.contains("Saving water") && shown.contains("Our school garden"));
        assertFalse(shown, shown.contains("Un été à Goa") || shown.contains("The monsoon") || shown.contains("A visit to the museum"));
        tapRow(own, 0);
        // Row 0 of the student's own list opens the water article's body.
        assertTrue(screen(next(mine, DetailArticle.class)).contains("Five simple ways to save water at home and at school."));
    }
}
