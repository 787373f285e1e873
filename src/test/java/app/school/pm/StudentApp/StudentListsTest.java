/*
 * Logs in as Aarav's parent, opens grid tiles 2 to 5 with StudentLoginTest.tile, and checks each
 * list's rows and the screen that a row tap opens. The complaint test then logs in as faculty and
 * looks for the complaint, with the student's name, in their list. Form checks run on a screen
 * built without an intent. Remark filtering runs on screens built with chosen classid and rollno
 * extras. Failure is checked by rebuilding a detail screen after serverFails.
 */
package app.school.pm.StudentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import app.school.pm.AppTest;
import app.school.pm.FacultyApp.Complain.ComplainList;
import app.school.pm.FacultyApp.FacultyNewDashboard;
import app.school.pm.FacultyApp.Homework.HomeworkDetail;
import app.school.pm.R;
import app.school.pm.StudentApp.Circular.CircularDetail;
import app.school.pm.StudentApp.Circular.GetCircular;
import app.school.pm.StudentApp.Complains.UploadComplains;
import app.school.pm.StudentApp.RemarkStrudent.GetAllRemark;
import app.school.pm.StudentApp.RemarkStrudent.RemarkDetailStudent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The student's complaint, circulars, remarks and homework. */
public class StudentListsTest extends AppTest {

    /**
     * Each screen this finder is used on keeps its rows under the same R.id.recycler_view.
     */
    private static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void aComplaintIsRegisteredAndThenShowsOnTheFacultySide() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        StudentLoginTest.tile(grid, 2);
        UploadComplains form = next(grid, UploadComplains.class);
        type(form, R.id.subject_txt, "Bus late");
        type(form, R.id.description_txt, "The bus came 30 minutes late on Monday.");
        form.findViewById(R.id.sunmt_btn).performClick();
        // Waiting for the success dialog before the faculty login keeps the two sides in order.
        waitForDialog("Your Complain registered we will contact you as soon as possible");

        FacultyNewDashboard faculty = loginFaculty("asha", "asha123");
        GridView tiles = (GridView) faculty.findViewById(R.id.gv);
        // Tile 1 of the faculty grid R.id.gv opens the complaint list, which must show the subject
        // and Aarav Sharma, the student who sent it.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        ComplainList complaints = next(faculty, ComplainList.class);
        waitForText(complaints, "Bus late");
        assertTrue(screen(complaints), screen(complaints).contains("Aarav Sharma"));
    }

    @Test
    public void anEmptySubjectOrDescriptionSendsNothing() {
        UploadComplains form = Robolectric.buildActivity(UploadComplains.class).setup().get();
        // With both fields empty the subject gets the error; once the subject is filled, the
        // description does.
        form.findViewById(R.id.sunmt_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) form.findViewById(R.id.subject_txt)).getError());
        type(form, R.id.subject_txt, "Bus late");
        form.findViewById(R.id.sunmt_btn).performClick();
        assertEquals("This Field Is Mandatory", ((EditText) form.findViewById(R.id.description_txt)).getError());
        // No dialog of any kind appeared, so neither refused tap got as far as the result message.
        assertNull("nothing sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStudentsCircularsOpenTheirDetail() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        StudentLoginTest.tile(grid, 3);
        GetCircular circulars = next(grid, GetCircular.class);
        // The circular waited on shows the list has loaded; a circular for Class 12-A must not be
        // among Aarav's.
        waitForText(circulars, "The school closes at 1 pm on Friday, 18 December, for a staff meeting.");
        assertFalse(screen(circulars), screen(circulars).contains("Class 12-A"));
        // Row 0 opens the Class 8-A project notice, whose detail also names Asha Verma.
        tapRow(list(circulars), 0);
        String shown = screen(next(circulars, CircularDetail.class));
        assertTrue(shown, shown.contains("Class 8-A: bring your science project files on Monday.") && shown.contains("Asha Verma"));
    }

    @Test
    public void aRemarkToTheStudentOpensItsDetail() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        StudentLoginTest.tile(grid, 4);
        GetAllRemark remarks = next(grid, GetAllRemark.class);
        waitForText(remarks, "Homework not submitted");
        tapRow(list(remarks), 0);
        RemarkDetailStudent detail = next(remarks, RemarkDetailStudent.class);
        waitForText(detail, "The fractions worksheet was not handed in on time.");
        // The detail puts the title above the class and stream, which run together as "8-A
        // StreamGeneral".
        assertTrue(screen(detail), screen(detail).contains("Homework not submitted\n8-A StreamGeneral"));

        // Rebuilding the detail from its own intent while the server fails must lead to the retry
        // prompt.
        serverFails();
        Robolectric.buildActivity(RemarkDetailStudent.class, detail.getIntent()).setup();
        waitForTryAgain();
    }

    @Test
    public void aRemarkForOtherRollNumbersDoesNotShowButABroadcastDoes() {
        // Roll 2 of class 1 has no remark of its own, so there is no row text to wait for; the
        // wait ends instead when the latest dialog has closed, which needs the screen to have
        // shown one.
        final GetAllRemark meera = Robolectric.buildActivity(GetAllRemark.class, new Intent(RuntimeEnvironment.getApplication(), GetAllRemark.class)
                .putExtra("classid", "1").putExtra("rollno", "2")).setup().get();
        waitFor("Meera's remarks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Once loading ends the list is empty, so remarks meant for other roll numbers of the same
        // class are left out.
        assertEquals(0, list(meera).getAdapter().getItemCount());

        // Roll 3 of class 2 still gets a remark, the case the test name calls a broadcast.
        GetAllRemark diya = Robolectric.buildActivity(GetAllRemark.class, new Intent(RuntimeEnvironment.getApplication(), GetAllRemark.class)
                .putExtra("classid", "2").putExtra("rollno", "3")).setup().get();
        waitForText(diya, "Well done in the quiz");
    }

    @Test
    public void theClasssHomeworkOpensItsDetail() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        StudentLoginTest.tile(grid, 5);
        // Tile 5 opens Homeworkst, whose row opens HomeworkDetail from the faculty package, so
        // both sides share that detail screen.
        Homeworkst homework = next(grid, Homeworkst.class);
        waitForText(homework, "Fractions worksheet");
        tapRow(list(homework), 0);
        String shown = screen(next(homework, HomeworkDetail.class));
        // The detail shows the title, then subject and stream run together, then the description,
        // one per line.
        assertTrue(shown, shown.contains("Fractions worksheet\nSubjectStream General\nSolve questions 1 to 20 of the fractions worksheet."));
    }
}
