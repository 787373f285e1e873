/*
 * Tests the faculty remark and homework flows, reaching each area through the dashboard grid of
 * the faculty user returned by asha(). Results are checked from the student side by logging in as
 * parents. newRemark, pick and post take a remark through ClassList and StudentList and back to
 * RemarkFunctions, and remarksOf opens a student's remarks tile and returns its text. Several
 * helpers come from ComplainCircularEnquiryTest as static imports.
 */
package app.school.pm.FacultyApp;

import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.asha;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.assertShows;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.list;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.press;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.school.pm.AllNewPack.LandingActivity;
import app.school.pm.AppTest;
import app.school.pm.FacultyApp.Homework.ClassDetailhomework;
import app.school.pm.FacultyApp.Homework.HomeworkDetail;
import app.school.pm.FacultyApp.Homework.HomeworkFunction;
import app.school.pm.FacultyApp.Homework.HomeworkHistory;
import app.school.pm.FacultyApp.Homework.UploasHomework;
import app.school.pm.FacultyApp.RemarkFaculty.ClassList;
import app.school.pm.FacultyApp.RemarkFaculty.HistoryRemark;
import app.school.pm.FacultyApp.RemarkFaculty.RemarkDetailFaculty;
import app.school.pm.FacultyApp.RemarkFaculty.RemarkFunctions;
import app.school.pm.FacultyApp.RemarkFaculty.StudentList;
import app.school.pm.R;
import app.school.pm.StudentApp.RemarkStrudent.GetAllRemark;
import app.school.pm.StudentApp.StudentAppFunction;
import app.school.pm.StudentApp.StudentNewDashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** New remarks (to picked students or to all), remark history, homework. */
public class RemarkHomeworkTest extends AppTest {

    /** RemarkFunctions → ClassList with the remark typed → the class in that row → its StudentList. */
    private static StudentList newRemark(RemarkFunctions remarks, String title) {
        remarks.findViewById(R.id.newremark_btn).performClick();
        ClassList classes = next(remarks, ClassList.class);
        type(classes, R.id.remarktitle_txt, title);
        // The description is derived from the title; for example, "Science fair" becomes "Science
        // fair for you.".
        type(classes, R.id.description_txt, title + " for you.");
        // Tapping a class row also submits the typed title and description, which is why empty
        // fields are refused at this step in the last test.
        tapRow(list(classes), 0);
        StudentList students = next(classes, StudentList.class);
        // Waiting for a known student row makes sure the list has loaded before any row is picked.
        waitForText(students, "4  Zoé Fernandes");
        return students;
    }

    private static void pick(StudentList students, int row) {
        // Each tap toggles the row. Tapping row 1 twice, as below, leaves it unpicked.
        shadowOf((ListView) students.findViewById(R.id.listview)).performItemClick(row);
    }

    /** Posts; the success dialog's Ok goes back to RemarkFunctions over the screens above it. */
    private static RemarkFunctions post(StudentList students) {
        students.findViewById(R.id.postremark_btn).performClick();
        // button2 is the dialog's negative button, which acts as its Ok.
        press("Post Success", android.R.id.button2);
        // CLEAR_TOP removes the class and student screens from above RemarkFunctions, so Back does
        // not return to them.
        assertTrue((shadowOf(students).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return next(students, RemarkFunctions.class);
    }

    /** The remarks tile of a student, once the list shows the text. */
    private static String remarksOf(StudentAppFunction student, String shown) {
        // Tile 4 of the student grid is the remarks list.
        GetAllRemark remarks = tile(student, R.id.grid, 4, GetAllRemark.class);
        waitForText(remarks, shown);
        return screen(remarks);
    }

    @Test
    public void aRemarkToPickedStudentsReachesThem() {
        RemarkFunctions remarks = tile(asha(), R.id.gv, 3, RemarkFunctions.class);
        StudentList students = newRemark(remarks, "Science fair");
        pick(students, 1);
        post(students);

        // The parent of the student in row 1 logs in and must see the remark.
        remarksOf(loginStudent("9800000002", "nair123", 0), "Science fair");
    }

    @Test
    public void pickedRollNumbersReachOnlyThemAndSelectAllTheWholeClass() {
        RemarkFunctions remarks = tile(asha(), R.id.gv, 3, RemarkFunctions.class);
        StudentList students = newRemark(remarks, "Bring the atlas");
        pick(students, 0);
        pick(students, 1);
        // The second tap on row 1 unpicks it, so "Bring the atlas" goes only to row 0.
        pick(students, 1);
        remarks = post(students);
        students = newRemark(remarks, "Sports day");
        pick(students, 2);
        ((CheckBox) students.findViewById(R.id.slectallcheck)).setChecked(true);
        post(students);

        String aarav = remarksOf(loginStudent("9800000001", "sharma123", 0), "Sports day");
        // Aarav's list shows both remarks: the row 0 pick and the select-all.
        assertTrue(aarav, aarav.contains("Bring the atlas"));
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.stlogin).performClick();
        // The student login from before is remembered, so the student tile skips the login and
        // opens the dashboard listing this parent's children.
        StudentNewDashboard both = next(landing, StudentNewDashboard.class);
        tapRow(list(both), 1);
        String diya = remarksOf(next(both, StudentAppFunction.class), "Well done in the quiz");
        // Row 1 is a child outside that class, who gets neither remark.
        assertFalse(diya, diya.contains("Sports day") || diya.contains("Bring the atlas"));
        // A second parent's phone remembers no login.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreffacultyaccheckstudent", 0).edit().clear().commit();
        String meera = remarksOf(loginStudent("9800000002", "nair123", 0), "Sports day");
        // Meera got "Sports day" through select-all but not the atlas remark, because her row was
        // toggled off.
        assertFalse(meera, meera.contains("Bring the atlas"));
    }

    @Test
    public void historyListsThisUsersRemarksAndOpensOneWithItsRecipients() {
        RemarkFunctions remarks = tile(asha(), R.id.gv, 3, RemarkFunctions.class);
        remarks.findViewById(R.id.historyrem_btn).performClick();
        HistoryRemark history = next(remarks, HistoryRemark.class);
        waitForText(history, "Homework not submitted");
        // A single row shows that the history lists only this user's remarks.
        assertEquals(1, list(history).getAdapter().getItemCount());
        tapRow(list(history), 0);
        RemarkDetailFaculty detail = next(history, RemarkDetailFaculty.class);
        // The recipients appear as their roll numbers joined by a comma.
        waitForText(detail, "1, 3");
        assertShows(detail, "8-A StreamGeneral", "The fractions worksheet was not handed in on time.");
    }

    @Test
    public void aServerErrorClosesTheWaitOfTheRemarkDetailAndOfThePost() {
        RemarkFunctions remarks = tile(asha(), R.id.gv, 3, RemarkFunctions.class);
        StudentList students = newRemark(remarks, "Science fair");
        pick(students, 1);
        remarks.findViewById(R.id.historyrem_btn).performClick();
        HistoryRemark history = next(remarks, HistoryRemark.class);
        tapRow(list(history), 0);
        // The server is set to fail after the taps but before the detail screen loads, so the
        // detail's fetch and the later post both meet the failure.
        serverFails();
        next(history, RemarkDetailFaculty.class);
        waitForTryAgain();
        // Clearing the recorded toasts means the second check can only be met by the post's own
        // message.
        ShadowToast.reset();
        students.findViewById(R.id.postremark_btn).performClick();
        waitForTryAgain();
    }

    @Test
    public void homeworkPostedForAClassShowsInHistoryAndOpens() {
        // Tile 4 of the faculty grid is homework.
        HomeworkFunction homework = tile(asha(), R.id.gv, 4, HomeworkFunction.class);
        homework.findViewById(R.id.newremark_btn).performClick();
        ClassDetailhomework classes = next(homework, ClassDetailhomework.class);
        // Row 1 is the class 10-B General, which the upload screen names.
        tapRow(list(classes), 1);
        UploasHomework upload = next(classes, UploasHomework.class);
        assertShows(upload, "Class 10-B General");
        type(upload, R.id.title_txt, "Essay");
        type(upload, R.id.description_txt, "Write one page about your town.");
        upload.findViewById(R.id.sunmt_btn).performClick();
        press("Homework Uploaded", android.R.id.button2);
        // As with remarks, CLEAR_TOP drops the class and upload screens from above
        // HomeworkFunction.
        assertTrue((shadowOf(upload).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        homework = next(upload, HomeworkFunction.class);

        homework.findViewById(R.id.historyrem_btn).performClick();
        HomeworkHistory history = next(homework, HomeworkHistory.class);
        // "Fractions worksheet" was already there before the post. Waiting for it confirms the
        // list has loaded before the new entry is checked.
        waitForText(history, "Fractions worksheet");
        assertShows(history, "10-B General: Write one page about your town.");
        tapRow(list(history), 0);
        assertShows(next(history, HomeworkDetail.class), "Essay", "Write one page about your town.");
    }

    @Test
    public void anEmptyFieldIsRefusedAndSendsNothing() {
        FacultyNewDashboard dashboard = asha();
        RemarkFunctions remarks = tile(dashboard, R.id.gv, 3, RemarkFunctions.class);
        remarks.findViewById(R.id.newremark_btn).performClick();
        ClassList classes = next(remarks, ClassList.class);
        type(classes, R.id.description_txt, "Some text");
        tapRow(list(classes), 0);
        // Prepending "" turns the error CharSequence, or null, into a String so assertEquals
        // compares text.
        assertEquals("This Field Is Mandatory", "" + ((EditText) classes.findViewById(R.id.remarktitle_txt)).getError());
        type(classes, R.id.remarktitle_txt, "A title");
        // A description of just a space is refused like an empty one.
        type(classes, R.id.description_txt, " ");
        tapRow(list(classes), 0);
        assertEquals("This Field Is Mandatory", "" + ((EditText) classes.findViewById(R.id.description_txt)).getError());
        // Neither refused tap opened the student list.
        assertNull(shadowOf(classes).getNextStartedActivity());

        HomeworkFunction homework = tile(dashboard, R.id.gv, 4, HomeworkFunction.class);
        homework.findViewById(R.id.newremark_btn).performClick();
        ClassDetailhomework homeworkClasses = next(homework, ClassDetailhomework.class);
        tapRow(list(homeworkClasses), 0);
        UploasHomework upload = next(homeworkClasses, UploasHomework.class);
        type(upload, R.id.description_txt, "Never sent");
        upload.findViewById(R.id.sunmt_btn).performClick();
        assertEquals("This Field Is Mandatory", "" + ((EditText) upload.findViewById(R.id.title_txt)).getError());
        homework.findViewById(R.id.historyrem_btn).performClick();
        HomeworkHistory history = next(homework, HomeworkHistory.class);
        waitForText(history, "Fractions worksheet");
        // The history still holds only the earlier item, so the refused homework was never sent.
        assertEquals(1, list(history).getAdapter().getItemCount());
    }
}
