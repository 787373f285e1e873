/*
 * Collects a news item's title, description, three visibility checkboxes and an optional image
 * picked through ACTION_GET_CONTENT, then posts them as JSON to Url.schoolnews. The picked image
 * is kept as a Bitmap field between onActivityResult and upload, where it is PNG-compressed and
 * base64-encoded. opid and newsid are fields that are read only in upload, so a subclass can set
 * them after onCreate to turn the upload into an edit. The school name and faculty names come from
 * the MyPreffaculty preferences written at login.
 */
package app.school.pm.FacultyApp.FacultyNews;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.school.pm.R;
import app.school.pm.SaveUserId;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a news item: title, description, who may see it and an optional picked image (a base64
 * PNG in img). The new item waits in the pending list. SaveImage sends an edit through this screen.
 */
public class UploadFnews extends AppCompatActivity {
    /**
     * The request code passed with the picker intent and checked in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    EditText mnewstitle, mnewsdescription;
    CheckBox mfacultycheck, mstudentcheck, mpubliccheck;
    ImageView mbackimage, mnewsimage;
    Button mpickbtn, muploadbtn;
    /**
     * Stays null until an image is picked, in which case upload sends an empty img string.
     */
    Bitmap bitmap;
    /**
     * opid defaults to 1 for a new item and newsid starts as null; upload reads both only when the
     * button is pressed.
     */
    String newsid, opid = "1", schooldtl, fname, lname;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_fnews);
        mbackimage = (ImageView) findViewById(R.id.back_imageverified);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mnewstitle = (EditText) findViewById(R.id.newstitle_edit);
        mnewsdescription = (EditText) findViewById(R.id.newsdesc_edit);
        mfacultycheck = (CheckBox) findViewById(R.id.faculty_checkBx);
        mstudentcheck = (CheckBox) findViewById(R.id.student_checkBox);
        mpubliccheck = (CheckBox) findViewById(R.id.public_checkBox);
        mnewsimage = (ImageView) findViewById(R.id.newsimage);
        mpickbtn = (Button) findViewById(R.id.pickimg_btn);
        mpickbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET_CONTENT with the image type lets any app that offers images answer; its
                // result returns under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        muploadbtn = (Button) findViewById(R.id.upload_btn);
        muploadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        // Read once here. When no login has stored them they are null, and like newsid a null
        // value leaves its key out of the JSON.
        SharedPreferences pref1 = getSharedPreferences("MyPreffaculty", MODE_PRIVATE);
        schooldtl = pref1.getString("sname", null);
        fname = pref1.getString("fname", null);
        lname = pref1.getString("lname", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves any earlier bitmap in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // decodeStream returns null for content it cannot decode, which clears the preview
                // and leaves upload with no image.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                mnewsimage.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                // Content that can no longer be opened is only logged, and the earlier bitmap is
                // kept.
                e.printStackTrace();
            }
        }
    }

    public void upload() {
        String image = "";
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect. Base64.DEFAULT inserts line
            // breaks into the encoded string.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", SaveUserId.getInstance(this).getUserId());
            jo.put("schooldetails", schooldtl);
            // null (a new item) drops the key.
            jo.put("newsid", newsid);
            jo.put("newstitle", mnewstitle.getText().toString().trim());
            jo.put("description", mnewsdescription.getText().toString().trim());
            jo.put("fname", fname);
            jo.put("lname", lname);
            // String.valueOf sends the checkbox states as the strings "true" and "false", not as
            // JSON booleans.
            jo.put("facultyaccess", String.valueOf(mfacultycheck.isChecked()));
            jo.put("studentaccess", String.valueOf(mstudentcheck.isChecked()));
            jo.put("guestaccess", String.valueOf(mpubliccheck.isChecked()));
            jo.put("usertype", "faculty");
            jo.put("img", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata = jo.toString();
        // The dialog cannot be cancelled, so it stays until a callback or onDestroy dismisses it.
        pDialog = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, Url.schoolnews, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                try {
                    // The response is parsed as it arrives, without the ISO-8859-1 re-decoding
                    // used at login. A missing status is only printed, and no dialog is shown.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        new AlertDialog.Builder(UploadFnews.this)
                                .setMessage("Uploading Success")
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(UploadFnews.this, FNewsFunctions.class);
                                        // CLEAR_TOP brings an existing FNewsFunctions forward and
                                        // closes the screens above it. finish also removes this
                                        // screen when there is no FNewsFunctions in the stack to
                                        // clear down to.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).create().show();
                    } else {
                        new AlertDialog.Builder(UploadFnews.this)
                                .setMessage("Uploading Failed")
                                .setNegativeButton("Retry", null).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is hidden and no message is shown.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", "YOUR_API_KEY");
                params.put("opid", opid);
                params.put("jsondata", jsondata);
                return params;
            }
        };
        // Sets a per-attempt timeout of 500 × 1000 = 500000 ms, with Volley's default retry count
        // and backoff, so slow uploads of large base64 bodies have time to finish.
        request.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
