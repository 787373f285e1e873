/*
 * Drives the faculty news screens under Robolectric and checks both what the screens show and what
 * the news server then stores. Most flows start from a faculty login and the dashboard's first
 * grid tile. From there the helpers chain: news() reaches the news menu, ok() closes a success
 * dialog and returns to that menu, firstPending() opens the top row of the pending list, and
 * editRejected() reaches the edit screen of the rejected item. post() calls the server directly
 * over HTTP, so a test can seed items or read back the stored pending list to check its access
 * flags and ids.
 */
package app.school.pm.FacultyApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;

import app.school.pm.Activity.DetailArticle;
import app.school.pm.AppTest;
import app.school.pm.FacultyApp.FacultyNews.EditRejectedNews;
import app.school.pm.FacultyApp.FacultyNews.FApprovedNews;
import app.school.pm.FacultyApp.FacultyNews.FNewsFunctions;
import app.school.pm.FacultyApp.FacultyNews.FPendingNews;
import app.school.pm.FacultyApp.FacultyNews.FRejectedNews;
import app.school.pm.FacultyApp.FacultyNews.RejectedFNewsDetail;
import app.school.pm.FacultyApp.FacultyNews.SaveImage;
import app.school.pm.FacultyApp.FacultyNews.UploadFnews;
import app.school.pm.R;
import app.school.pm.Utility.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacultyNewsTest extends AppTest {

    @Test
    public void uploadedNewsWithAPickedImageWaitsInThePendingList() throws Exception {
        FNewsFunctions news = news();
        news.findViewById(R.id.uploadnews_btn).performClick();
        UploadFnews upload = next(news, UploadFnews.class);
        type(upload, R.id.newstitle_edit, "Half-day on Friday");
        type(upload, R.id.newsdesc_edit, "School closes at noon.");
        ((CheckBox) upload.findViewById(R.id.student_checkBox)).setChecked(true);
        // The image is picked before upload is pressed, so the detail opened later gets
        // "available" as its imageavail extra.
        pick(upload);
        upload.findViewById(R.id.upload_btn).performClick();

        // The pending list is newest first, so the item just uploaded is expected in row 0.
        DetailArticle detail = firstPending(ok(upload, "Uploading Success"), "Half-day on Friday");
        assertEquals("available", detail.getIntent().getStringExtra("imageavail"));
        assertTrue(screen(detail).contains("Half-day on Friday\nSchool closes at noon."));
        JSONObject stored = pending().getJSONArray("news").getJSONObject(0);
        // The three flags are joined into one string so a single assert reports all of them. Only
        // the student box was checked, which gives "true false false".
        assertEquals("true false false", stored.getString("studentaccess") + " " + stored.getString("facultyaccess") + " " + stored.getString("guestaccess"));
    }

    @Test
    public void eachListShowsTheUsersNewsOfItsStateAndOpensTheDetail() {
        FNewsFunctions news = news();
        news.findViewById(R.id.approvednews_btn).performClick();
        FApprovedNews approved = next(news, FApprovedNews.class);
        waitForText(approved, "Science exhibition");
        // Titles that belong in the other lists must not appear in the approved list. "Winter
        // vacation" is the pending item opened further down.
        assertFalse(screen(approved).contains("Winter vacation") || screen(approved).contains("Debate results"));
        // Row 1 is the second approved item. The detail shows the title and description on
        // separate lines, joined here by a newline.
        tapRow(list(approved), 1);
        assertTrue(screen(next(approved, DetailArticle.class)).contains("Annual sports day\nThe annual sports day is on 5 December."));

        // The news menu was not finished when a list was opened, so its buttons can still be
        // clicked to open the next list.
        news.findViewById(R.id.pendingnews_btn).performClick();
        FPendingNews pending = next(news, FPendingNews.class);
        waitForText(pending, "Winter vacation");
        tapRow(list(pending), 0);
        assertTrue(screen(next(pending, DetailArticle.class)).contains("Winter vacation"));

        news.findViewById(R.id.rejectednews_btn).performClick();
        FRejectedNews rejected = next(news, FRejectedNews.class);
        waitForText(rejected, "Canteen menu");
        tapRow(list(rejected), 0);
        assertTrue(screen(next(rejected, RejectedFNewsDetail.class)).contains("Canteen menu"));
    }

    @Test
    public void aScrollToTheEndOfAListAsksForPage2() throws Exception {
        FNewsFunctions news = news();
        // Ten notices are seeded under the same id that pending() reads back. Notice 10 is the
        // newest, so it appears first.
        for (int i = 1; i <= 10; i++) {
            post("1", "{\"id\":\"1\",\"newstitle\":\"Notice " + i + "\",\"img\":\"\"}");
        }
        news.findViewById(R.id.pendingnews_btn).performClick();
        FPendingNews pending = next(news, FPendingNews.class);
        waitForText(pending, "Notice 10");
        // These are the titles expected once the scroll has asked for page 2: the oldest seeded
        // notice and the item that was pending before seeding.
        nextPage(list(pending), "Notice 1", "Winter vacation");
    }

    @Test
    public void anEditedRejectedItemIsPendingAgainWithItsStudentBox() throws Exception {
        EditRejectedNews edit = editRejected();
        // The edit screen arrives with the rejected item's student access already checked.
        assertTrue(((CheckBox) edit.findViewById(R.id.student_checkBox)).isChecked());
        type(edit, R.id.newstitle_edit, "Canteen menu and hours");
        edit.findViewById(R.id.uploadedt_btn).performClick();

        firstPending(ok(edit, "Upoading Success"), "Canteen menu and hours");
        JSONObject stored = pending().getJSONArray("news").getJSONObject(0);
        // A newsid of 4 shows that the edit resubmitted the same item rather than creating a new
        // one. A studentaccess of true shows the checked box was carried over.
        assertEquals("4 true", stored.getString("newsid") + " " + stored.getString("studentaccess"));
    }

    @Test
    public void aFailedEditShowsEditionFailed() {
        // The edit screen is started straight from extras rather than through the rejected list,
        // and no title is typed before submitting. The test expects the failure dialog.
        Intent intent = new Intent().putExtra("id", "99").putExtra("staccess", "true").putExtra("ftaccess", "true").putExtra("gtaccess", "false");
        EditRejectedNews edit = Robolectric.buildActivity(EditRejectedNews.class, intent).setup().get();
        edit.findViewById(R.id.uploadedt_btn).performClick();
        waitForDialog("Edition Failed");
    }

    @Test
    public void anEditWithImageServesThatImageAtTheThumbnailAddress() throws Exception {
        EditRejectedNews edit = editRejected();
        edit.findViewById(R.id.editwithimg_btn).performClick();
        SaveImage save = next(edit, SaveImage.class);
        assertTrue(screen(save).contains("Canteen menu"));
        pick(save);
        save.findViewById(R.id.upload_btn).performClick();

        DetailArticle detail = firstPending(ok(save, "Uploading Success"), "Canteen menu");
        assertEquals("available", detail.getIntent().getStringExtra("imageavail"));
        // The server should serve the uploaded picture at imgurl plus news/<newsid>.png. Here the
        // newsid is 4, the edited rejected item.
        HttpURLConnection image = (HttpURLConnection) new URL(Url.imgurl + "news/4.png").openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
    }

    /** From the start: asha's login, then the dashboard's news tile. */
    private static FNewsFunctions news() {
        FacultyNewDashboard dashboard = loginFaculty("asha", "asha123");
        GridView grid = (GridView) dashboard.findViewById(R.id.gv);
        // performItemClick needs a row view, so row 0 is taken from the adapter. Position 0 is the
        // news tile.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return next(dashboard, FNewsFunctions.class);
    }

    /** The rejected list's item (news 4, with its comment) opened for editing. */
    private static EditRejectedNews editRejected() {
        FNewsFunctions news = news();
        news.findViewById(R.id.rejectednews_btn).performClick();
        FRejectedNews rejected = next(news, FRejectedNews.class);
        tapRow(list(rejected), 0);
        RejectedFNewsDetail detail = next(rejected, RejectedFNewsDetail.class);
        // The rejection comment must be visible on the detail screen before it hands over to the
        // edit screen.
        assertTrue(screen(detail).contains("Please add the new opening hours."));
        detail.findViewById(R.id.edit_btn).performClick();
        return next(detail, EditRejectedNews.class);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Picks a small PNG through the image picker's answer. */
    private static void pick(Activity activity) {
        activity.findViewById(R.id.pickimg_btn).performClick();
        // peek leaves the request in the queue. Its intent is reused so receiveResult answers the
        // same request.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives real image bytes that the screen can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // Registering the stream lets the content resolver open the URI that the picker answers
        // with.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Waits for the success message, taps Ok, and shows the news menu it returns to. */
    private static FNewsFunctions ok(Activity from, String message) {
        ((AlertDialog) waitForDialog(message)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the pending finish and activity start, so isFinishing and
        // next see their effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(from.isFinishing());
        return next(from, FNewsFunctions.class);
    }

    /** Opens the pending list, waits for the title in its first row and opens that row's detail. */
    private static DetailArticle firstPending(FNewsFunctions news, String title) {
        news.findViewById(R.id.pendingnews_btn).performClick();
        FPendingNews pending = next(news, FPendingNews.class);
        waitForText(pending, title);
        tapRow(list(pending), 0);
        return next(pending, DetailArticle.class);
    }

    /** asha's pending news as the server answers them, the newest first. */
    private static JSONObject pending() throws Exception {
        // Operation 4 asks for the first page of the user's pending items.
        return post("4", "{\"id\":\"1\",\"newstype\":\"pending\",\"pageno\":\"1\"}");
    }

    private static JSONObject post(String opid, String jsondata) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Url.schoolnews).openConnection();
        c.setDoOutput(true);
        // jsondata is URL-encoded because its braces, quotes and spaces cannot go raw into a form
        // body.
        c.getOutputStream().write(("key=YOUR_API_KEY&opid=" + opid + "&jsondata=" + URLEncoder.encode(jsondata, "UTF-8")).getBytes("UTF-8"));
        // The whole response is read as UTF-8 and parsed as one JSON object. Any non-JSON answer
        // makes the constructor throw and fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }
}
