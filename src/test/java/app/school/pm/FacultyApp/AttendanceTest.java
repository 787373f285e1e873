/*
 * Drives the faculty attendance screens against the seeded server. classes() logs in as asha and
 * opens dashboard tile 5. tapClass picks a class row, press answers the Take/View dialog, and
 * next() builds the screen that was started. Each helper reads the activity or dialog that the
 * previous step left, so tests call them in that order. A taken attendance is read back through
 * View, a future date and a repeated day are refused, a failing server is reported, and two
 * screens are opened directly by Intent.
 */
package app.school.pm.FacultyApp;

import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.asha;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.assertShows;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.list;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.press;
import static app.school.pm.FacultyApp.ComplainCircularEnquiryTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import app.school.pm.AppTest;
import app.school.pm.FacultyApp.Attandance.AttandanceFunction;
import app.school.pm.FacultyApp.Attandance.GetAttandance;
import app.school.pm.FacultyApp.Attandance.StudentListAttand;
import app.school.pm.FacultyApp.Attandance.StudentListAttand_new;
import app.school.pm.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking a class's attendance and viewing a day of it. */
public class AttendanceTest extends AppTest {

    private static AttandanceFunction classes() {
        // Grid position 5 is the attendance tile, the same index that FacultyLoginTest's tile loop
        // maps to AttandanceFunction.
        return tile(asha(), R.id.gv, 5, AttandanceFunction.class);
    }

    /** Taps the class in that row a second after any earlier tap, so that no two taps make a double tap. */
    private static void tapClass(AttandanceFunction classes, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(list(classes), row);
    }

    /** Take for class 12-A (row 2, no attendance seeded): its students, once listed. */
    private static StudentListAttand_new take(AttandanceFunction classes) {
        tapClass(classes, 2);
        press("Take", android.R.id.button1);
        StudentListAttand_new take = next(classes, StudentListAttand_new.class);
        // Waiting for the last student's name makes sure the list has loaded before a test taps or
        // counts its rows.
        waitForText(take, "Arjun Das");
        return take;
    }

    /** View for the class in that row, on the day (today when null). */
    private static GetAttandance view(AttandanceFunction classes, int row, Calendar day) {
        tapClass(classes, row);
        press("View", android.R.id.button2);
        pick(day);
        return next(classes, GetAttandance.class);
    }

    private static void pick(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With null the picker keeps the date it opened with.
        if (day != null) {
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
        // The positive button confirms the date, and idling runs its listener, which starts the
        // next screen or shows a toast.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        // add rolls over month and year ends, so -1 on the first of a month gives the last day of
        // the previous month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** The screen built with its Intent for the class: no screen starts StudentListAttand, no class listed is empty. */
    private static <T extends Activity> T open(Class<T> screen, String classid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("classid", classid);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void submit(StudentListAttand_new take, String answer) {
        take.findViewById(R.id.submitAttendance).performClick();
        // The dialog that follows the submit shows the expected answer, and its negative button
        // closes it.
        press(answer, android.R.id.button2);
    }

    @Test
    public void takenAttendanceIsPostedAndReadsBackAsMarked() {
        AttandanceFunction classes = classes();
        StudentListAttand_new take = take(classes);
        assertShows(take, "Class 12 Section A", "1\nIshaan Mehta\nPresent", "2\nSara Khan\nPresent", "3\nArjun Das\nPresent");
        ListView students = (ListView) take.findViewById(R.id.listView1);
        // A tap turns a row to Absent and a long press turns it to Leave. The long press calls the
        // listener directly with the row's child view, position and id.
        shadowOf(students).performItemClick(1);
        students.getOnItemLongClickListener().onItemLongClick(students, students.getChildAt(2), 2, 2);
        waitForText(take, "3\nArjun Das\nLeave");
        assertShows(take, "2\nSara Khan\nAbsent", "Present: 2 | Absent: 2 | Strength: 50.0%");
        submit(take, "Attendance Submitted Successfully");

        // Null keeps today's date, the day the submit just stored, so View reads back what was
        // posted.
        GetAttandance day = view(classes, 2, null);
        waitForText(day, "Arjun Das");
        assertShows(day, "Ishaan Mehta\nRoll No 1\nPresent", "Sara Khan\nRoll No 2\nAbsent",
                "Arjun Das\nRoll No 3\nLeave", "Present: 2", "Absent: 2");
    }

    @Test
    public void viewShowsEachStudentOfThePickedDayWithTotals() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 2);
        GetAttandance attendance = view(classes(), 0, day);
        // The picked day travels to GetAttandance as the itemno extra in dd-MM-yyyy form. The
        // month is counted from 1 there, while Calendar.DECEMBER is 11.
        assertEquals("02-12-2026", attendance.getIntent().getStringExtra("itemno"));
        waitForText(attendance, "Kabir Singh");
        assertShows(attendance, "Aarav Sharma\nRoll No 1\nLeave", "Meera Nair\nRoll No 2\nPresent",
                "Kabir Singh\nRoll No 3\nAbsent", "Present: 2", "Absent: 2");
    }

    @Test
    public void aFutureDateIsRefusedAndASecondSubmitForTheDayIsAnswered() {
        AttandanceFunction classes = classes();
        StudentListAttand_new take = take(classes);
        take.findViewById(R.id.DateBtn).performClick();
        // Tomorrow is refused and the date button keeps showing "Select date", so the submit that
        // follows is refused for lacking a date.
        pick(daysFromToday(1));
        assertEquals("Only current or a past date is accepted", toast());
        assertShows(take, "Select date");
        take.findViewById(R.id.submitAttendance).performClick();
        assertEquals("Please select a date", toast());
        take.findViewById(R.id.DateBtn).performClick();
        pick(daysFromToday(-1));
        assertShows(take, new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(daysFromToday(-1).getTime()));
        submit(take, "Attendance Submitted Successfully");

        // A second take for the same class on the same day gets "Attendance already present" from
        // the server.
        take = take(classes);
        take.findViewById(R.id.DateBtn).performClick();
        pick(daysFromToday(-1));
        submit(take, "Attendance already present");
    }

    @Test
    public void aFailedSubmitOrLoadIsToldAndAFailedLoadCannotBeSubmitted() {
        AttandanceFunction classes = classes();
        StudentListAttand_new take = take(classes);
        // The take screen already holds its students, so only its submit reaches the failing
        // server. The second take then fails while loading and leaves submit disabled.
        serverFails();
        take.findViewById(R.id.submitAttendance).performClick();
        waitForTryAgain();
        // Clearing the toasts makes sure the next waitForTryAgain cannot pass on the earlier
        // toast.
        ShadowToast.reset();
        tapClass(classes, 2);
        press("Take", android.R.id.button1);
        take = next(classes, StudentListAttand_new.class);
        waitForTryAgain();
        assertFalse(take.findViewById(R.id.submitAttendance).isEnabled());
    }

    @Test
    public void aClassWithNoStudentsOpensAnEmptyList() {
        // The wait is on the adapter rather than on a text, since a class with no students shows
        // no name to wait for.
        final ListView students = (ListView) open(StudentListAttand_new.class, "4").findViewById(R.id.listView1);
        waitFor("the student list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return students.getAdapter() != null;
            }
        });
        assertEquals(0, students.getCount());
    }

    @Test
    public void aTappedStudentIsPickedAndShowsOrange() {
        StudentListAttand pick = open(StudentListAttand.class, "1");
        waitForText(pick, "Aarav Sharma");
        ListView students = (ListView) pick.findViewById(R.id.listview);
        shadowOf(students).performItemClick(0);
        // Colour values are compared because a background set from a colour resource becomes a
        // ColorDrawable.
        assertEquals(pick.getResources().getColor(R.color.orange), ((ColorDrawable) students.getChildAt(0).getBackground()).getColor());
    }
}
