package app.school.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.school.pm.AllNewPack.LandingActivity;
import app.school.pm.FacultyApp.FacultyLoginActivity;
import app.school.pm.FacultyApp.FacultyNewDashboard;
import app.school.pm.StudentApp.StudentAppFunction;
import app.school.pm.StudentApp.StudentLoginActivity;
import app.school.pm.StudentApp.StudentNewDashboard;
import app.school.pm.Utility.Url;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Base of the app's tests: each test starts with the school server replacement freshly seeded on
 * the port of Url.base, and drives the app's screens as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshServer() {
        // As a person who allowed what the dashboard asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        SchoolServer.stop();
        SchoolServer.start(URI.create(Url.base).getPort());
    }

    private static HttpServer failing;

    /** From now on the server answers every request with HTTP 500, as a server in trouble does. */
    protected static void serverFails() {
        SchoolServer.stop();
        try {
            failing = HttpServer.create(new InetSocketAddress(URI.create(Url.base).getPort()), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        failing.start();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity's screen shows the text. */
    protected static void waitForText(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(activity).contains(text);
            }
        });
    }

    /** Waits until the top dialog shows the text, and returns that dialog. */
    protected static Dialog waitForDialog(final String text) {
        waitFor("a dialog showing \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the "Please Try Again" toast of a failed request, then checks that no wait dialog is left. */
    protected static void waitForTryAgain() {
        waitFor("the toast \"Please Try Again\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please Try Again".equals(toast());
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse("a dialog is still showing", dialog != null && dialog.isShowing());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text that the activity's window shows, one a line. */
    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The activity that the given one started last, created and shown; it must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity has started another one, then shows that one. */
    protected static <T extends Activity> T waitForNext(final Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from, expected);
    }

    /** Taps the row at the position, once the list shows it, as a finger does. */
    protected static void tapRow(final RecyclerView list, final int position) {
        waitFor("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls down to the end of the list as a finger does and waits for the next page, which must
     * follow the last row directly: no loading row is left between them or after them.
     */
    protected static void nextPage(final RecyclerView list, String lastRow, String firstOfNext) {
        final int shown = rows(list);
        assertEquals(lastRow, title(list, shown - 1));
        list.scrollBy(0, 100000);
        waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int count = list.getAdapter().getItemCount();
                return count > shown && list.getAdapter().getItemViewType(count - 1) == 0;
            }
        });
        rows(list);
        assertEquals(firstOfNext, title(list, shown));
    }

    /** Checks that no row of the list is a loading row, and returns the number of rows. */
    protected static int rows(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            assertEquals("row " + i + " is a loading row", 0, list.getAdapter().getItemViewType(i));
        }
        return count;
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.row_title)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the start: the faculty tile, then a login as the given user. */
    protected static FacultyNewDashboard loginFaculty(String user, String password) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.fclogin).performClick();
        FacultyLoginActivity login = next(landing, FacultyLoginActivity.class);
        type(login, R.id.username_edit, user);
        type(login, R.id.password_edit, password);
        login.findViewById(R.id.login_btn).performClick();
        return waitForNext(login, FacultyNewDashboard.class);
    }

    /** From the start: the student tile, a parent's login, then the student in that row. */
    protected static StudentAppFunction loginStudent(String mobno, String password, int row) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.stlogin).performClick();
        StudentLoginActivity login = next(landing, StudentLoginActivity.class);
        type(login, R.id.mobno_edit, mobno);
        type(login, R.id.password_edit, password);
        login.findViewById(R.id.login_btn).performClick();
        StudentNewDashboard students = waitForNext(login, StudentNewDashboard.class);
        tapRow((RecyclerView) students.findViewById(R.id.recycler_view), row);
        return next(students, StudentAppFunction.class);
    }
}
