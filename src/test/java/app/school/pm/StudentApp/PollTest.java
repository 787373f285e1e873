/*
 * Exercises the student poll screens as the first student's parent. The tests vote on two-, three-
 * and four-option polls from the open list, check the answered list with each chosen answer, and
 * check the share icon's screenshot. They also check the refusals for a missing choice, a repeat
 * vote and a server error. Returns to the list screens are driven by calling onRestart through the
 * instrumentation.
 */
package app.school.pm.StudentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import app.school.pm.AppTest;
import app.school.pm.R;
import app.school.pm.StudentApp.Polling.FourOptionPolling;
import app.school.pm.StudentApp.Polling.GetAllPolls;
import app.school.pm.StudentApp.Polling.GivenPolls;
import app.school.pm.StudentApp.Polling.PollNotification;
import app.school.pm.StudentApp.Polling.PollingFunctions;
import app.school.pm.StudentApp.Polling.ThreeOptionPolling;
import app.school.pm.StudentApp.Polling.Twooptionpolling;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The student's open polls, the vote screens, the answered polls and the share icon. */
public class PollTest extends AppTest {

    @Test
    public void theStudentVotesOnEachKindOfPollWhichThenShowsAnsweredWithItsChoice() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        // Tile 1 of the student grid opens the poll menu.
        StudentLoginTest.tile(grid, 1);
        PollingFunctions polls = next(grid, PollingFunctions.class);
        polls.findViewById(R.id.newpolls_btn).performClick();
        final GetAllPolls open = next(polls, GetAllPolls.class);
        waitForText(open, "Class trip");
        // Newest first: the 4-, 3- and 2-option polls; each vote leaves the list, so row 0 is next.
        Object[][] votes = {{"Favourite subject", FourOptionPolling.class, R.id.radfourtwo},
                {"Sports practice", ThreeOptionPolling.class, R.id.radiothree}, {"Class trip", Twooptionpolling.class, R.id.radiotwo}};
        final RecyclerView list = (RecyclerView) open.findViewById(R.id.recycler_view);
        // Counts the open polls still expected: 3, then 2, 1 and 0 after each vote.
        int left = votes.length;
        for (final Object[] vote : votes) {
            // The list's text starts with its heading and then the title in row 0, which must be
            // the poll this vote is for.
            assertTrue(screen(open), screen(open).startsWith("New Polls\n" + vote[0]));
            // A second tap within the double-tap time would not count as a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapRow(list, 0);
            @SuppressWarnings("unchecked")
            Activity screen = next(open, (Class<Activity>) vote[1]);
            if (vote[1] == FourOptionPolling.class) {
                new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs(); // as on a device
                screen.findViewById(R.id.share_image).performClick();
                // The share icon starts a chooser intent, and the screenshot file it writes must
                // not be empty.
                Intent chooser = shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/screenshot.png").length() > 0);
            }
            // The option id from the vote table is the choice that later shows as the answer, for
            // example Art for the four-option poll.
            screen.findViewById((Integer) vote[2]).performClick();
            screen.findViewById(R.id.sbmt_btn).performClick();
            ((AlertDialog) waitForDialog("Thank You")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            final Activity voted = screen;
            waitFor("the vote screen to close", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return voted.isFinishing();
                }
            });
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(open); // back on the list
            // left is decremented before it is captured, so the expected row count already leaves
            // out the poll just voted on.
            final int rows = --left;
            waitFor("the list without " + vote[0], new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both the row count and the missing title must hold, so a list that has
                    // shrunk but still shows the old poll does not pass.
                    return list.getChildCount() == rows && !screen(open).contains((String) vote[0]);
                }
            });
        }

        polls.findViewById(R.id.takenpolls_btn).performClick();
        GivenPolls given = next(polls, GivenPolls.class);
        waitForText(given, "Class trip");
        String shown = screen(given);
        // Each answered poll shows the option chosen above.
        assertTrue(shown, shown.contains("Answer: Art") && shown.contains("Answer: Friday") && shown.contains("Answer: Beach"));
        tapRow((RecyclerView) given.findViewById(R.id.recycler_view), 0);
        shown = screen(next(given, PollNotification.class));
        assertTrue(shown, shown.contains("Favourite subject\nWhich subject do you like most?\nOptiona Are Mathematics,Science,English,Art"));
    }

    @Test
    public void submittingWithoutAChoiceIsRefusedAndASecondReplyFindsThePollTaken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Twooptionpolling.class).putExtra("pollid", "1")
                .putExtra("classid", "1").putExtra("roll", "1").putExtra("option1", "Hill station").putExtra("option2", "Beach");
        Twooptionpolling vote = Robolectric.buildActivity(Twooptionpolling.class, intent).setup().get();
        vote.findViewById(R.id.sbmt_btn).performClick();
        // With no option chosen, only a toast appears and no dialog is opened, so nothing was
        // submitted.
        assertEquals("Please Select Answer", toast());
        assertNull(ShadowDialog.getLatestDialog());

        vote.findViewById(R.id.radioone).performClick();
        vote.findViewById(R.id.sbmt_btn).performClick();
        // The dialog is dismissed so the same screen can submit again. The second reply reports
        // the poll as already taken.
        waitForDialog("Thank You").dismiss();
        vote.findViewById(R.id.sbmt_btn).performClick();
        waitForDialog("You Have Already Taken This Poll...");
    }

    @Test
    public void aRowTappedOnReturningToTheListsBeforeTheirReloadOpensItsPoll() {
        StudentAppFunction grid = loginStudent("9800000001", "sharma123", 0);
        StudentLoginTest.tile(grid, 1);
        PollingFunctions polls = next(grid, PollingFunctions.class);
        polls.findViewById(R.id.newpolls_btn).performClick();
        GetAllPolls open = next(polls, GetAllPolls.class);
        waitForText(open, "Favourite subject");
        RecyclerView list = (RecyclerView) open.findViewById(R.id.recycler_view);
        tapRow(list, 0);
        // Finishing the vote screen stands in for going back without voting.
        next(open, FourOptionPolling.class).finish(); // back without voting
        // Waiting a second keeps the next tap from falling within the double-tap time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(open);
        tapRow(list, 0);
        FourOptionPolling vote = next(open, FourOptionPolling.class);
        vote.findViewById(R.id.radfourtwo).performClick();
        vote.findViewById(R.id.sbmt_btn).performClick();
        waitForDialog("Thank You");

        polls.findViewById(R.id.takenpolls_btn).performClick();
        GivenPolls given = next(polls, GivenPolls.class);
        waitForText(given, "Favourite subject");
        // The list is restarted and tapped before its reload completes. The row must still open
        // its poll.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(given);
        tapRow((RecyclerView) given.findViewById(R.id.recycler_view), 0);
        assertTrue(screen(next(given, PollNotification.class)).contains("Favourite subject"));
    }

    @Test
    public void aVoteThatTheServerCannotTakeSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Twooptionpolling.class).putExtra("pollid", "1")
                .putExtra("classid", "1").putExtra("roll", "1").putExtra("option1", "Hill station").putExtra("option2", "Beach");
        Twooptionpolling vote = Robolectric.buildActivity(Twooptionpolling.class, intent).setup().get();
        vote.findViewById(R.id.radioone).performClick();
        // The server is set to fail only after a choice is made, so the submit itself meets the
        // error.
        serverFails();
        vote.findViewById(R.id.sbmt_btn).performClick();
        waitForTryAgain();
    }
}
