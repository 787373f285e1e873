/*
 * Shows one poll question with four answer choices, sends the chosen choice's number to the school
 * poll service, and can share a screenshot of the screen. onCreate fills the question text, choice
 * labels and images from the launching intent and wires the submit, back, avatar and share views.
 * SendRespond turns the checked radio button into a reply number by comparing its label with
 * option1 to option4, then queues a Volley POST whose callbacks show a dialog or a toast. A tap on
 * the share icon reaches this class's onClick, which captures the window as a bitmap for
 * saveBitmap; saveBitmap writes a PNG and passes the file to sendMail.
 */
package app.school.pm.StudentApp.Polling;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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

public class FourOptionPolling extends AppCompatActivity implements View.OnClickListener{
    /**
     * Choice labels from the intent. SendRespond matches the checked button's text against these,
     * so they must stay equal to the button labels set in onCreate.
     */
    String option1,option2,option3,option4;
    ImageView questionimage,mshareimage,mbackimage;
    Bitmap myBitmap;
    String stnme,mob,rollno,classid,description,title,type,pollid,imge,imgst;
    private RadioGroup answerGroup;
    private RadioGroup radiofourgrp;
    private RadioButton answerButton,moption1btn,moption2btn,moption3btn,moption4btn;
    private RadioButton radiofrbtn;
    TextView mtitle,mquestiondetail,mtype,mname,mmobile,mstate,mdistrict,mcity,moincode;
    Button msbmtbtn,mokbtn,mabtn,mbbtn,mcbtn,mdbtn;
    CircularImageView userImageVIew;
    private ProgressDialog pDialog;
    JSONObject jsonresponse;
    URL url;
    UserSessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_option_polling);
        session = new UserSessionManager(getApplicationContext());
        answerGroup=(RadioGroup)findViewById(R.id.radioSex);
        moption1btn=(RadioButton)findViewById(R.id.radioone);
        moption2btn=(RadioButton)findViewById(R.id.radiotwo);
        moption3btn=(RadioButton)findViewById(R.id.radfourone);
        moption4btn=(RadioButton)findViewById(R.id.radfourtwo);
        msbmtbtn=(Button)findViewById(R.id.sbmt_btn);
        msbmtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRespond();
            }
        });
        mshareimage=(ImageView)findViewById(R.id.share_image);
        // The activity itself is the listener here, so taps on this icon reach onClick near the
        // end of the class, which shares a screenshot.
        mshareimage.setOnClickListener(this);
        mquestiondetail=(TextView)findViewById(R.id.question);
        questionimage=(ImageView)findViewById(R.id.pollingimage);
        type=getIntent().getStringExtra("type");
        title=getIntent().getStringExtra("title");
        description=getIntent().getStringExtra("description");
        imge=getIntent().getStringExtra("image");
        pollid=getIntent().getStringExtra("pollid");
        option1=getIntent().getStringExtra("option1");
        option2=getIntent().getStringExtra("option2");
        option3=getIntent().getStringExtra("option3");
        option4=getIntent().getStringExtra("option4");
        classid=getIntent().getStringExtra("classid");
        imgst=getIntent().getStringExtra("imgst");
        rollno=getIntent().getStringExtra("roll");

        Log.d("fvsfvsvvssf","0000000"+title+description+imge+pollid);
        userImageVIew=(CircularImageView)findViewById(R.id.userImageVIew) ;
        // String.valueOf turns a missing imgst extra into the four-letter text null, which Picasso
        // receives as a path rather than as a null reference.
        Picasso.with(getApplicationContext())
                .load(String.valueOf(imgst))
                .placeholder(R.drawable.user)
                .into(userImageVIew);
        userImageVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPhoto(userImageVIew, 50, 50);
            }
        });
        mquestiondetail.setText(description);
        moption1btn.setText(option1);
        moption2btn.setText(option2);
        moption3btn.setText(option3);
        moption4btn.setText(option4);
        final SharedPreferences loginpreferences=getSharedPreferences("MyPreffacultyaccheckstudent", MODE_PRIVATE);
        mob=loginpreferences.getString("mobno","null");
        mbackimage=(ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // A malformed image address is only logged here; the Picasso call below still runs on
            // the raw string.
            url=new URL(imge);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Shows the download drawable while loading and the elections drawable if the load fails.
        Picasso.with(getApplicationContext())
                .load(String.valueOf(imge))
                .placeholder(R.drawable.download)
                .error(R.drawable.elections)
                .into(questionimage);
    }
    /**
     * Builds a dialog from the zoomview layout and copies the passed view's current drawable into
     * it. The dialog shows whatever is on screen when tapped, the placeholder included if loading
     * has not finished, and Ok only dismisses it.
     */
    private void loadPhoto(ImageView imageView, int width, int height) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View layout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.zoomview,(ViewGroup)findViewById(R.id.layout_root));
        ImageView photo = (ImageView)layout.findViewById(R.id.fullimage);
        photo.setImageDrawable(imageView.getDrawable());
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
    public void SendRespond(){
        String selectedText="";
        String reply="";
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        try{
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById then returns
            // null and getText throws. The catch turns that empty selection into the prompt and an
            // early return.
            int selectedId=answerGroup.getCheckedRadioButtonId();
            answerButton=(RadioButton)findViewById(selectedId);
            selectedText=(String)answerButton.getText();
        }catch (Exception e){
            Toast.makeText(FourOptionPolling.this, "Please Select Answer", Toast.LENGTH_LONG).show();
            return;
        }
        // The checks are separate ifs, so a later match overrides an earlier one. If option2 and
        // option4 had the same label, picking either would send 4; a label matching no option
        // leaves reply empty.
        if(selectedText.equals(option1)){
            reply="1";
        }if(selectedText.equals(option2)){
            reply="2";
        }if(selectedText.equals(option3)){
            reply="3";
        }if(selectedText.equals(option4)){
            reply="4";
        }
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("schooldetails",Url.schoolid);
            jsonobj.put("classid",classid);
            jsonobj.put("rollno",rollno);
            jsonobj.put("pollid",pollid);
            jsonobj.put("reply",reply);
            jsonobj.put("usertype","student");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsondata=jsonobj.toString();
        // Spaces in the service address become %20 before the address is parsed. A
        // MalformedURLException leaves downloadUrl null and is only logged.
        final String url = Url.schoolpollservice.replaceAll(" ","%20");
        String downloadUrl = null;
        try {
            downloadUrl = new URL(url).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        StringRequest strRequest = new StringRequest(Request.Method.POST, downloadUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            jsonresponse = new JSONObject(response);
                            String status=jsonresponse.getString("status");
                            // Any status other than success is reported as an already-taken poll.
                            // That dialog leaves the screen open, while the success dialog
                            // finishes it.
                            if(status.equals("success")){
                                new AlertDialog.Builder(FourOptionPolling.this)
                                        .setMessage("Thank You")
                                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).create().show();

                            }else{
                                new AlertDialog.Builder(FourOptionPolling.this)
                                        .setMessage("You Have Already Taken This Poll...")
                                        .setNegativeButton("Ok", null)
                                        .create().show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks a status ends here with a retry
                            // toast.
                            e.printStackTrace();
                            Toast.makeText(FourOptionPolling.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and missing connections get a connectivity message; every other Volley
                // error, including server error codes, gets the generic retry toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(FourOptionPolling.this, "You Have Some Connectivity Issue..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FourOptionPolling.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            // Form fields of the POST body; the vote travels as the JSON string under jsondata,
            // with opid 8.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key","YOUR_API_KEY");
                params.put("opid","8");
                params.put("jsondata",jsondata);
                return params;
            }

        };
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue.add(strRequest);
    }
    @Override
    public void onClick(View v) {
        // The decor view's root covers the whole window, so the capture includes every view on
        // screen as last drawn.
        View rootView = getWindow().getDecorView().getRootView();
        // The drawing cache must be enabled before getDrawingCache can build the bitmap.
        rootView.setDrawingCacheEnabled(true);
        myBitmap = rootView.getDrawingCache();
        saveBitmap(myBitmap);

    }
    //    SAVE SCREENSHOT AND SHARE IT
    public void saveBitmap(Bitmap bitmap) {
        // Uses one fixed file in the shared Pictures folder, overwritten on every share. If the
        // folder is missing, FileOutputStream throws FileNotFoundException, which is logged and
        // skips sharing.
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/screenshot.png";
        File imageFile = new File(imagePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Sharing starts only after the file is flushed and closed, so the receiving app reads
            // a complete image.
            sendMail(imageFile);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            // Closes the stream left open when compress, flush or close failed; a failure of this
            // second close is ignored.
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }
    //    SHARE SCREENSHOT THROUGH A CHOOSER
    public void sendMail(File file) {
        // A file Uri points straight at the saved path, so the receiving app reads the image from
        // external storage itself.
        Uri uri = Uri.fromFile(file);
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The message text carries a store link built from this app's package name, so it follows
        // whatever package the app is installed under.
        emailIntent.putExtra(Intent.EXTRA_TEXT, "For Latest Updates \n Download \n App \n https://play.google.com/store/apps/details?id="+getPackageName());
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(emailIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
}
