/*
 * Checks the faculty login and dashboard end to end. A good login stores the user's data in shared
 * preferences, and later landings skip the form. Empty or wrong fields keep the login screen, and
 * each dashboard tile starts its screen. A stored version that differs brings up a blocking update
 * reminder, and the intro menu pages through articles. Each test starts from loginFaculty or a
 * fresh LandingActivity, so what a login stored is what the next step reads.
 */
package app.school.pm.FacultyApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import app.school.pm.Activity.DetailArticle;
import app.school.pm.AllNewPack.LandingActivity;
import app.school.pm.AppTest;
import app.school.pm.FacultyApp.AdmissionEnquiry.GetEnquiry;
import app.school.pm.FacultyApp.Attandance.AttandanceFunction;
import app.school.pm.FacultyApp.CircularInFac.GetFacultyCircular;
import app.school.pm.FacultyApp.Complain.ComplainList;
import app.school.pm.FacultyApp.FacultyNews.FNewsFunctions;
import app.school.pm.FacultyApp.Homework.HomeworkFunction;
import app.school.pm.FacultyApp.RemarkFaculty.RemarkFunctions;
import app.school.pm.Guest.AboutUsActivity;
import app.school.pm.PublicDashboard;
import app.school.pm.R;
import app.school.pm.SaveCredentials;
import app.school.pm.SaveUserId;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FacultyLoginTest extends AppTest {

    @Test
    public void loginStoresWhatTheFacultyScreensReadAndIsRemembered() {
        FacultyNewDashboard dashboard = loginFaculty("asha", "asha123");
        assertTrue(screen(dashboard).contains("Asha"));
        SharedPreferences faculty = dashboard.getSharedPreferences("MyPreffaculty", Context.MODE_PRIVATE);
        // The expected string is sname, fname and lname joined by spaces, so one assertion checks
        // all three keys.
        assertEquals("1 Asha Verma", faculty.getString("sname", null) + " " + faculty.getString("fname", null) + " " + faculty.getString("lname", null));
        assertEquals("1", SaveUserId.getInstance(dashboard).getUserId());
        // This stored version is what the update-reminder test changes to 2.8 to bring up the
        // reminder.
        assertEquals("2.9", SaveCredentials.getInstance(dashboard).getappversion());
        // Only the end of the photo url is compared, because its start is Url.base, which the
        // school.url property sets.
        assertTrue(dashboard.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("rstve", "").endsWith("/images/faculty/1.png"));
        // The latest alert dialog is still the login's ProgressDialog, which shows that no
        // reminder dialog followed it.
        assertTrue("no update reminder after the login's spinner", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        // A second landing goes straight to the dashboard because the login was remembered.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.fclogin).performClick();
        next(landing, FacultyNewDashboard.class);
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordStays() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.fclogin).performClick();
        FacultyLoginActivity login = next(landing, FacultyLoginActivity.class);
        // The username error comes first; the password error only appears once the username is
        // filled.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) login.findViewById(R.id.username_edit)).getError());
        type(login, R.id.username_edit, "asha");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) login.findViewById(R.id.password_edit)).getError());

        type(login, R.id.password_edit, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitForDialog("Invalid User Name Or Password");
        // A wrong password leaves the login open, starts nothing and stores no user id.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SaveUserId.getInstance(login).getUserId());
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndThePhotoZooms() {
        FacultyNewDashboard dashboard = loginFaculty("rene", "rene123");
        assertTrue(screen(dashboard).contains("René"));
        final ImageView photo = (ImageView) dashboard.findViewById(R.id.userImageVIew);
        waitFor("the photo's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        // The photo ends up as the user drawable, checked by the resource id it was created from.
        assertEquals(R.drawable.user, shadowOf(photo.getDrawable()).getCreatedFromResId());

        GridView grid = (GridView) dashboard.findViewById(R.id.gv);
        Class<?>[] screens = {FNewsFunctions.class, ComplainList.class, GetFacultyCircular.class, RemarkFunctions.class,
                HomeworkFunction.class, AttandanceFunction.class, GetEnquiry.class};
        // All eight tiles are clicked, but only the first seven are checked for a started screen.
        // The toast asserted after the loop is the latest one shown.
        for (int i = 0; i < 8; i++) {
            // A cell built by the adapter is passed as the clicked view, unlike tile, which passes
            // null.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            if (i < 7) {
                assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals("Data not uploaded", toast());

        photo.performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom dialog must show the photo's own drawable object, not a copy loaded again.
        assertEquals(photo.getDrawable(), ((ImageView) zoom.findViewById(R.id.fullimage)).getDrawable());
    }

    @Test
    public void theUpdateReminderKeepsTheDashboardClosedWhenTheVersionDiffers() {
        FacultyNewDashboard dashboard = loginFaculty("asha", "asha123");
        // Making the stored version differ from the 2.9 that the login saved causes the next
        // dashboard to show the reminder.
        SaveCredentials.getInstance(dashboard).setappversion("2.8");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.fclogin).performClick();
        FacultyNewDashboard again = next(landing, FacultyNewDashboard.class);

        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        assertEquals("New Update Came Pls Update App", shadowOf(reminder).getMessage());
        // The reminder cannot be cancelled, so its positive button is the way out, and pressing it
        // finishes the dashboard.
        assertFalse(shadowOf(reminder).isCancelable());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void schoolIntroShowsTheArticlesPageByPageTheirDetailAndAboutUs() {
        FacultyNewDashboard dashboard = loginFaculty("asha", "asha123");
        dashboard.findViewById(R.id.bmb).performClick();
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        PublicDashboard intro = next(dashboard, PublicDashboard.class);

        waitForText(intro, "Un été à Goa");
        final RecyclerView list = (RecyclerView) intro.findViewById(R.id.recycler_view);
        tapRow(list, 0);
        DetailArticle detail = next(intro, DetailArticle.class);
        assertTrue(screen(detail), screen(detail).contains("Un été à Goa\nMy summer holiday by the sea."));

        // The museum article is not on the first page; nextPage scrolls past "Why the sky is blue"
        // to load it.
        assertFalse(screen(intro).contains("A visit to the museum"));
        nextPage(list, "Why the sky is blue", "A visit to the museum");

        intro.findViewById(R.id.aboutus_btn).performClick();
        assertTrue(screen(next(intro, AboutUsActivity.class)).contains("About Us"));
    }
}
