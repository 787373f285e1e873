/*
 * Shows one poll question with two answer choices to a student and posts the chosen answer to the
 * school poll service. onCreate fills the question text and both radio buttons from Intent extras
 * and loads the question and profile images with Picasso. A tap on submit runs SendRespond, which
 * maps the checked label to "1" or "2", puts it in a JSON body with the class, roll and poll ids,
 * and queues a Volley POST whose listeners show a dialog or toast. The share icon captures the
 * window in onClick; saveBitmap stores it as a PNG and sendMail hands it to a share chooser.
 */
package app.school.pm.StudentApp.Polling;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.AppController;
import app.school.pm.Utility.Url;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered only on the share icon; submit, back and the profile image use anonymous listeners.
 */
public class Twooptionpolling extends AppCompatActivity implements View.OnClickListener
{

    URL url;
    private RadioGroup answerGroup;
    private RadioButton answerButton;
    private RadioButton moption1btn;
    private RadioButton moption2btn;
    /**
     * imgavail is declared here but not assigned by any method of this class.
     */
    String imgavail;
    /**
     * rollno is read from the "roll" extra and sent as rollno; mob is read from shared
     * preferences.
     */
    String mob,rollno;
    Button msbmtbtn;
    private ProgressDialog pDialog;
    TextView mquestiondetail;
    String type;
    Bitmap myBitmap;
    /**
     * option1 and option2 stay in fields so SendRespond can match the checked label against them.
     */
    String title, description, option1, option2,imgst;
    ImageView mshareimage, mbackimage;
    String imge, pollid,classid;
    ImageView questionimage;
    UserSessionManager session;
    Button mabtn, mbbtn, mcbtn, mdbtn;
    CircularImageView userImageVIew;

    /**
     * Replaced by each parsed server reply.
     */
    JSONObject jsonresponse;
    TextView mname, moincode, mtitle, mtype, mstate, mcity, mdistrict, mmobile;

    Button mokbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twooptionpolling);
        session = new UserSessionManager(getApplicationContext());
        // Both radio buttons belong to one RadioGroup, so checking one unchecks the other.
        answerGroup = (RadioGroup) findViewById(R.id.radioSex);
        moption1btn = (RadioButton) findViewById(R.id.radioone);
        moption2btn = (RadioButton) findViewById(R.id.radiotwo);
        msbmtbtn = (Button) findViewById(R.id.sbmt_btn);
        msbmtbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SendRespond();
            }
        });

        mshareimage = (ImageView) findViewById(R.id.share_image);
        mshareimage.setOnClickListener(this);
        mquestiondetail = (TextView) findViewById(R.id.question);
        questionimage = (ImageView) findViewById(R.id.pollingimage);


        // The mobile number falls back to the text "null" when nothing was stored under mobno.
        SharedPreferences MyPreffacultyaccheckstd = getSharedPreferences("MyPreffacultyaccheckstudent", MODE_PRIVATE);
        mob = MyPreffacultyaccheckstd.getString("mobno", "null");

        // Each missing extra reads as null; a null option label shows as empty text on its radio
        // button.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        imge = getIntent().getStringExtra("image");
        pollid = getIntent().getStringExtra("pollid");
        option1 = getIntent().getStringExtra("option1");
        option2 = getIntent().getStringExtra("option2");
        classid = getIntent().getStringExtra("classid");
        imgst = getIntent().getStringExtra("imgst");
        rollno = getIntent().getStringExtra("roll");



        userImageVIew = (CircularImageView) findViewById(R.id.userImageVIew);
        // A null imgst becomes the text "null" through String.valueOf; the user drawable shows
        // while loading and the elections drawable on failure.
        Picasso.with(getApplicationContext()).load(String.valueOf(imgst))
                .placeholder(R.drawable.user).error(R.drawable.elections)
                .into(userImageVIew);

        userImageVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(userImageVIew, 50, 50);
            }
        });
        Log.d("fvsfvsvvssf","0000000"+title+description+imge+pollid);



        mquestiondetail.setText(description);
        moption1btn.setText(option1);
        moption2btn.setText(option2);


        mbackimage = (ImageView) findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        // A bad image address only prints a stack trace; Picasso below still gets the raw string.
        try {
            url = new URL(imge);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The download drawable stays in place until the question image arrives.
        Picasso.with(getApplicationContext()).load(String.valueOf(imge))
                .placeholder(R.drawable.download)
                .into(questionimage);

    }
    /**
     * Puts the profile view's current drawable into a zoomview dialog, so before Picasso finishes
     * this shows the placeholder. OK just dismisses.
     */
    private void loadPhoto(ImageView userImageVIew, int width, int height) {
        final AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.zoomview, (ViewGroup) this.findViewById(R.id.layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);

        image.setImageDrawable(userImageVIew.getDrawable());
        imageDialog.setView(layout);
        imageDialog.setPositiveButton(this.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        imageDialog.create();
        imageDialog.show();
    }
    /**
     * Called per submit tap; it validates, builds the body and queues the POST, returning at once
     * while the listeners handle the answer later.
     */
    public void SendRespond() {

        SharedPreferences pref = getPreferences(MODE_PRIVATE);
    String selectedText="";
        try {
            // No checked button gives -1, which findViewById cannot resolve, so getText throws and
            // the catch shows the select prompt instead.
            int selectedId = answerGroup.getCheckedRadioButtonId();


            answerButton = (RadioButton) findViewById(selectedId);

            selectedText = (String) answerButton.getText();
        } catch (Exception e) {

            Toast.makeText(Twooptionpolling.this, "Please Select Answer", Toast.LENGTH_LONG).show();
            return;

        }
        // Reply is the 1-based position of the chosen option
        String reply="";
        // The two checks are independent, so if both labels are equal the second wins and "2" is
        // sent; a label matching neither leaves the reply empty, and it is still sent.
        if (selectedText.equals(option1)) {
            reply = "1";
        }
        if (selectedText.equals(option2)) {
            reply = "2";
        }



            // Putting a null value into a JSONObject removes that key, so a missing extra drops
            // its field; a JSONException only logs and the partly built body is still used.
            JSONObject postData = new JSONObject();
            try {
                postData.put("schooldetails", Url.schoolid);
                postData.put("classid", classid);
                postData.put("rollno", rollno);
                postData.put("pollid", pollid);
                postData.put("reply", reply);
                postData.put("usertype", "student");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Made final here so the anonymous request's getParams can read it.
            final String jsondata = postData.toString();


            // Encodes each space as %20 before parsing, turning "poll service" into
            // "poll%20service".
            String urlst = Url.schoolpollservice.replaceAll(" ", "%20");

            // If the address is malformed, downloadUrl stays null and still goes to the request.
            String downloadUrl = null;
            try {
                downloadUrl = new URL(urlst).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }


            final StringRequest jsonreq = new StringRequest(Request.Method.POST, downloadUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                // Non-JSON text or a reply without "status" throws JSONException
                                // and leads to the try-again toast.
                                jsonresponse = new JSONObject(response);

                                String status = jsonresponse.getString("status");

                                // Only "success" finishes the flow; any other status string shows
                                // the already-taken dialog.
                                if (status.equals("success")) {

                                    AlertDialog alertdialog = new AlertDialog.Builder(Twooptionpolling.this)
                                            .setMessage("Thank You")

                                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The activity closes only when the student presses
                                                    // Ok on the thank-you.
                                                    finish();
                                                }
                                            })
                                            .create();

                                    alertdialog.show();

                                } else {

                                    // Ok here has no listener, so it only dismisses the dialog and
                                    // the poll screen remains.
                                    AlertDialog alertdialog = new AlertDialog.Builder(Twooptionpolling.this)
                                            .setMessage("You Have Already Taken This Poll...")

                                            .setNegativeButton("Ok", null)
                                            .create();

                                    alertdialog.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Twooptionpolling.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Network and server errors show a message, and the screen stays as it
                        // was.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // TimeoutError and NoConnectionError get the connectivity message;
                            // every other VolleyError gets the generic message.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(Twooptionpolling.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Twooptionpolling.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }

                    }



            ) {

                // Volley form-encodes these into the POST body, carrying the JSON string as
                // jsondata alongside key and opid.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("key", "YOUR_API_KEY");
                    params.put("opid", "8");
                    params.put("jsondata", jsondata);
                    return params;
                }

            };


            // Each tap builds a new request, so repeated taps send repeated replies.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            // AppController's shared queue runs the request in the background and posts both
            // listeners back to the main thread.
            requestQueue.add(jsonreq);

        }






    /**
     * Captures the window's root view through its drawing cache and passes the bitmap to
     * saveBitmap.
     */
    @Override
    public void onClick(View v) {

        View v1 = getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        myBitmap = v1.getDrawingCache();

        saveBitmap(myBitmap);
    }

    /**
     * Saves to one fixed file, so each share overwrites the last screenshot; PNG ignores the
     * quality value. sendMail is reached only when writing and closing succeeded.
     */
    public void saveBitmap(Bitmap bitmap) {
        String filePath = Environment.getExternalStorageDirectory()
                + File.separator + "Pictures/screenshot.png";
        File imagePath = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            sendMail(imagePath);
        } catch (FileNotFoundException e) {
            // A missing folder or denied write stops here and nothing is shared.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Shares the file as a file Uri with an image MIME type, an empty subject and text ending in
     * this app's package name, through the system chooser.
     */
    public void sendMail(File file) {
        Uri uri = Uri.fromFile(file);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "For Latest Updates \n Download \n App \n https://play.google.com/store/apps/details?id="
                + getPackageName());
        i.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(i, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            // Shown when no app on the device accepts the share.
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }



}
