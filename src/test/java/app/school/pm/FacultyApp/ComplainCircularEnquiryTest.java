/*
 * Tests the faculty screens for complaints, circulars and admission enquiries, and holds the
 * helpers that AttendanceTest imports. asha logs in, tile clicks a grid cell and builds the screen
 * it started, press answers a dialog, and assertShows checks the screen's text. Complaints are
 * first posted from a student's login so that the faculty list has rows. The enquiry test returns
 * to the dashboard and reopens the list to see who handled the enquiry.
 */
package app.school.pm.FacultyApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import app.school.pm.AppTest;
import app.school.pm.FacultyApp.AdmissionEnquiry.EnquiryDetail;
import app.school.pm.FacultyApp.AdmissionEnquiry.GetEnquiry;
import app.school.pm.FacultyApp.CircularInFac.GetFacultyCircular;
import app.school.pm.FacultyApp.Complain.ComplainDetails;
import app.school.pm.FacultyApp.Complain.ComplainList;
import app.school.pm.R;
import app.school.pm.StudentApp.Circular.CircularDetail;
import app.school.pm.StudentApp.Complains.UploadComplains;
import app.school.pm.StudentApp.StudentAppFunction;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The faculty's complaints, circulars and admission enquiries. */
public class ComplainCircularEnquiryTest extends AppTest {

    /**
     * Each call logs in again from a fresh landing screen and returns a new dashboard.
     */
    static FacultyNewDashboard asha() {
        return loginFaculty("asha", "asha123");
    }

    static <T extends Activity> T tile(Activity grid, int id, int position, Class<T> screen) {
        ((GridView) grid.findViewById(id)).performItemClick(null, position, position);
        return next(grid, screen);
    }

    /** Presses a button (android.R.id.button1 positive, button2 negative) of the dialog showing the text. */
    static void press(String text, int button) {
        waitForDialog(text).findViewById(button).performClick();
        // Idling the main looper runs what the button posted, such as starting the next screen,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertShows(Activity activity, String... texts) {
        String shown = screen(activity);
        for (String text : texts) {
            // Each text is checked against the whole screen dump, so a failure prints everything
            // that was shown.
            assertTrue(text + " not in\n" + shown, shown.contains(text));
        }
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void complaintsThatStudentsPostAreListedNewestFirstAndOpenTheirDetail() {
        // Parent 9800000002 logs in and the student in row 0 is opened; grid cell 2 of that
        // student's screen is the complaint form.
        StudentAppFunction meera = loginStudent("9800000002", "nair123", 0);
        for (String subject : new String[] {"Broken bench", "Late bus"}) {
            UploadComplains form = tile(meera, R.id.grid, 2, UploadComplains.class);
            type(form, R.id.subject_txt, subject);
            type(form, R.id.description_txt, subject + ": please look into it.");
            form.findViewById(R.id.sunmt_btn).performClick();
            press("Your Complain registered", android.R.id.button2);
        }
        ComplainList complaints = tile(asha(), R.id.gv, 1, ComplainList.class);
        waitForText(complaints, "Broken bench");
        String shown = screen(complaints);
        // The text dump walks the rows from top to bottom, so the later complaint must appear
        // first.
        assertTrue(shown, shown.indexOf("Late bus") < shown.indexOf("Broken bench"));
        // Row 1 is therefore the older complaint, "Broken bench".
        tapRow(list(complaints), 1);
        assertShows(next(complaints, ComplainDetails.class),
                "Meera Nair", "\n2\n", "Broken bench", "9800000002", "8-A", "Broken bench: please look into it.");
    }

    @Test
    public void circularsForFacultyOpenWithTextAndUploader() {
        GetFacultyCircular circulars = tile(asha(), R.id.gv, 2, GetFacultyCircular.class);
        waitForText(circulars, "the practical exam timetable");
        assertShows(circulars, "bring your science project files", "The school closes at 1 pm");
        tapRow(list(circulars), 0);
        assertShows(next(circulars, CircularDetail.class), "Class 12-A: the practical exam timetable is on the notice board.", "René Dubois");
    }

    @Test
    public void aHandledEnquiryReturnsToTheDashboardAndShowsWhoHandledIt() {
        FacultyNewDashboard dashboard = asha();
        GetEnquiry enquiries = tile(dashboard, R.id.gv, 6, GetEnquiry.class);
        waitForText(enquiries, "Tara Joseph");
        tapRow(list(enquiries), 0);
        EnquiryDetail detail = next(enquiries, EnquiryDetail.class);
        assertShows(detail, "Hélène Joseph", "7 Hill View", "9844444444", "helene.joseph@example.com");
        detail.findViewById(R.id.handled_btn).performClick();
        press("Service Completed", android.R.id.button2);
        // Handled leaves with FLAG_ACTIVITY_CLEAR_TOP, so the existing dashboard comes back, and
        // the test reopens the enquiry tile from that same dashboard object.
        Intent back = shadowOf(detail).peekNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        next(detail, FacultyNewDashboard.class);

        enquiries = tile(dashboard, R.id.gv, 6, GetEnquiry.class);
        waitForText(enquiries, "handled by Asha Verma");
        tapRow(list(enquiries), 0);
        assertShows(next(enquiries, EnquiryDetail.class), "Tara Joseph", "Asha Verma");
    }

    @Test
    public void noComplaintsAndAFailedHandledShowTheirDialogs() {
        ComplainList complaints = tile(asha(), R.id.gv, 1, ComplainList.class);
        // With no complaints the list shows this dialog, and its negative button finishes the
        // screen.
        press("No Enquiry Found", android.R.id.button2);
        assertTrue(complaints.isFinishing());

        // Id 99 is given to the screen directly. Its handled request answers "Something Wrong"
        // while the server runs, and the try-again toast once the server fails.
        EnquiryDetail unknown = Robolectric.buildActivity(EnquiryDetail.class,
                new Intent().putExtra("id", "99")).setup().get();
        unknown.findViewById(R.id.handled_btn).performClick();
        waitForDialog("Something Wrong");
        serverFails();
        unknown.findViewById(R.id.handled_btn).performClick();
        waitForTryAgain();
    }
}
