/*
 * Drives the parent's results, attendance and fee screens from the function grid and checks the
 * text they show against fixed school data. Attendance tests go through aaravsAttendance, which
 * logs in and opens tile 7, and then through range, which fills both dates and submits to reach
 * the day-by-day list. One test first posts a day of attendance as faculty, so the parent's totals
 * move from 2 of 3 days to 2 of 4. Other tests rebuild a screen after serverFails to check
 * failure, and build the totals screen straight from an intent to check date validation.
 */
package app.school.pm.StudentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import app.school.pm.AppTest;
import app.school.pm.FacultyApp.Attandance.StudentListAttand_new;
import app.school.pm.R;
import app.school.pm.StudentApp.Attandance.GetAttandanceParent;
import app.school.pm.StudentApp.Attandance.GetOverallAttandance;
import app.school.pm.StudentApp.Fee.FeeActivity;
import app.school.pm.StudentApp.Result.GetExamMarks;
import app.school.pm.StudentApp.Result.GetListExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResultsAttendanceFeesTest extends AppTest {

    /** Taps the grid tile at the position, as a finger does. */
    static void tile(StudentAppFunction grid, int position) {
        // Idling the main looper runs any tasks already posted to it before the tap, unlike
        // StudentLoginTest.tile, which taps at once.
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = (GridView) grid.findViewById(R.id.grid);
        // getChildAt counts only attached child views, so the index matches the adapter position
        // only while the first tile sits at the top; the position is also passed as the item id.
        tiles.performItemClick(tiles.getChildAt(position), position, position);
    }

    /** From the start: Aarav's parent logs in and opens the attendance tile; waits for the totals. */
    private static GetOverallAttandance aaravsAttendance(String percentage) {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        tile(grid, 7);
        GetOverallAttandance totals = next(grid, GetOverallAttandance.class);
        // Waiting for the percentage line means the totals have arrived before callers read the
        // screen; "66.67" is 2 present of 3 days (66.666… rounded), and "50" is 2 of 4.
        waitForText(totals, "Percentage: " + percentage);
        return totals;
    }

    private static GetAttandanceParent range(GetOverallAttandance totals, String from, String to) {
        // Both dates go in before the tap, because an empty date is refused and nothing opens (see
        // anEmptyDateIsRefused).
        type(totals, R.id.fromdate, from);
        type(totals, R.id.todate, to);
        totals.findViewById(R.id.submt_btn).performClick();
        return next(totals, GetAttandanceParent.class);
    }

    @Test
    public void resultsListTheStudentsExamsAndATapShowsTheMarks() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        // Tile 6 is the results list, GetListExam, in the tile order that StudentLoginTest checks.
        tile(grid, 6);
        GetListExam exams = next(grid, GetListExam.class);
        waitForText(exams, "Half-Yearly Examination");
        assertTrue(screen(exams).contains("Unit Test 1"));
        // Row 1 is the second exam listed; its marks page is read only once Social Studies, the
        // last subject expected below, has appeared.
        tapRow((RecyclerView) exams.findViewById(R.id.recycler_view), 1);
        GetExamMarks marks = next(exams, GetExamMarks.class);
        waitForText(marks, "Social Studies");
        String shown = screen(marks);
        assertTrue(shown, shown.contains("Mathematics\n81 / 100\nScience\n76 / 100\nEnglish\n88 / 100\nSocial Studies\n70 / 100\n"));
    }

    @Test
    public void attendanceShowsTheTotalsAndADateRangeDayByDay() {
        GetOverallAttandance totals = aaravsAttendance("66.67");
        assertTrue(screen(totals).contains("Days Present: 2\nTotal Days: 3\n"));
        // Both ends of the range count: 2026-12-02 to 2026-12-03 lists exactly those two days, a
        // Leave and then a Present.
        GetAttandanceParent days = range(totals, "2026-12-02", "2026-12-03");
        waitForText(days, "2026-12-03");
        assertEquals("Attendance\n2026-12-02\nRoll No 1\nLeave\n2026-12-03\nRoll No 1\nPresent\n", screen(days));

        // Rebuilding the totals screen from the same intent leaves the failing server as the only
        // change, so the screen must offer a retry.
        serverFails();
        Robolectric.buildActivity(GetOverallAttandance.class, totals.getIntent()).setup();
        waitForTryAgain();
    }

    @Test
    public void feesShowEachFeeAndTheTotalPaid() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        tile(grid, 8);
        FeeActivity fees = next(grid, FeeActivity.class);
        // Waiting for Library fee means the fee list has arrived before it is read.
        waitForText(fees, "Library fee");
        String shown = screen(fees);
        // The expected rows agree with Due = Charges − Discount − Paid: Tuition 12000 − 0 − 12000
        // = 0, Transport 3000 − 500 − 1500 = 1000.
        assertTrue(shown, shown.contains("Total Paid 14000\nTuition fee\nCharges: 12000   Discount: 0\nPaid: 12000   Due: 0\n"
                + "Transport fee\nCharges: 3000   Discount: 500\nPaid: 1500   Due: 1000\n"));
    }

    @Test
    public void totalsAndRangeFollowTheAttendanceTheFacultyPosts() {
        loginFaculty("asha", "asha123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentListAttand_new.class)
                .putExtra("classid", "1").putExtra("classtitle", "8").putExtra("section", "A");
        // Class id 1 is the id the grid passes for Aarav (checked in StudentLoginTest), so this
        // take screen lists his class.
        StudentListAttand_new take = Robolectric.buildActivity(StudentListAttand_new.class, intent).setup().get();
        ListView students = (ListView) take.findViewById(R.id.listView1);
        waitForText(take, "Aarav Sharma");
        // Row 0 is Aarav; after this tap and the submit, the new day shows as Absent on the
        // parent's side below.
        students.performItemClick(students.getChildAt(0), 0, 0);
        take.findViewById(R.id.submitAttendance).performClick();
        waitForDialog("Attendance Submitted Successfully");

        // The posted day adds to Total Days but not to Days Present, so 2 of 4 gives 50.
        GetOverallAttandance totals = aaravsAttendance("50");
        assertTrue(screen(totals).contains("Days Present: 2\nTotal Days: 4\n"));
        // Ending the range at 2099-12-31 keeps the newly posted day inside it, whatever date it
        // carries.
        GetAttandanceParent days = range(totals, "2026-12-03", "2099-12-31");
        waitForText(days, "Absent");
        String shown = screen(days);
        assertTrue(shown, shown.startsWith("Attendance\n2026-12-03\nRoll No 1\nPresent\n") && shown.endsWith("\nRoll No 1\nAbsent\n"));
        // The text ends in "Absent\n" rather than in the separator, so split drops no trailing
        // part, and parts − 1 counts the days, here 2.
        assertEquals(shown, 2, shown.split("Roll No").length - 1);
    }

    @Test
    public void anEmptyDateIsRefused() {
        // The screen is built straight from an intent with class and roll extras, so no login is
        // involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetOverallAttandance.class)
                .putExtra("acttype", "function").putExtra("classid", "1").putExtra("rollno", "1");
        GetOverallAttandance totals = Robolectric.buildActivity(GetOverallAttandance.class, intent).setup().get();
        type(totals, R.id.todate, "2026-12-03");
        totals.findViewById(R.id.submt_btn).performClick();
        // An empty from date is flagged even when the to date is filled.
        assertEquals("This Field Is Mandatory", ((EditText) totals.findViewById(R.id.fromdate)).getError());
        type(totals, R.id.fromdate, "2026-12-01");
        type(totals, R.id.todate, "");
        totals.findViewById(R.id.submt_btn).performClick();
        // With from filled and to emptied, the error moves to the to field, and neither tap
        // started the day-by-day screen.
        assertEquals("This Field Is Mandatory", ((EditText) totals.findViewById(R.id.todate)).getError());
        assertNull(shadowOf(totals).getNextStartedActivity());
    }
}
