/*
 * Builds the faculty home screen from a grid of eight feature tiles, the user's photo, a one-entry
 * boom menu and a version reminder. onCreate reads names from the "MyPreffaculty" preferences,
 * shows the first name as the title, and requests camera and storage permissions. It fills the
 * grid adapter by pairing entries of the flags icon array with string resources. A tap starts the
 * activity tied to that grid position, so the order of the dummydata entries and the if chain in
 * the click handler must stay aligned. If the stored app version is not "2.9", a dialog the user
 * cannot dismiss offers to exit or open the store listing.
 */
package app.school.pm.FacultyApp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.AbsRuntimePermission;
import app.school.pm.FacultyApp.AdmissionEnquiry.GetEnquiry;
import app.school.pm.FacultyApp.Attandance.AttandanceFunction;
import app.school.pm.FacultyApp.CircularInFac.GetFacultyCircular;
import app.school.pm.FacultyApp.Complain.ComplainList;
import app.school.pm.FacultyApp.FacultyNews.FNewsFunctions;
import app.school.pm.FacultyApp.Homework.HomeworkFunction;
import app.school.pm.FacultyApp.RemarkFaculty.RemarkFunctions;
import app.school.pm.PublicDashboard;
import app.school.pm.R;
import app.school.pm.SaveCredentials;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.Adapter;
import app.school.pm.Utility.PojoClass;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Inherits requestAppPermissions and the onPermissionsGranted callback from AbsRuntimePermission.
 */
public class FacultyNewDashboard extends AbsRuntimePermission {
    int i = 0;
    String name, schooldetail, fname, lname;
    UserSessionManager session;
    GridView mgridview;
    //implemented menu for selection
    int[] flags = new int[]{
            R.drawable.sttar,
            R.drawable.compln,
            R.drawable.announce,
            R.drawable.rmk,
            R.drawable.clpbord,
            R.drawable.attendst,
            R.drawable.admissionenq,
            R.drawable.ttest,
    };

    TextView mtitletxt;
    /**
     * Tile data in display order; entry n is grid position n in the click handler.
     */
    private ArrayList<PojoClass> dummydata;
    private Adapter mNameAdapter;
    ImageView mbackimage;
    private static final int REQUEST_PERMISSION = 10;
    CircularImageView userImageVIew;
    BoomMenuButton bmb;
    /**
     * Starts empty and is replaced in onCreate by the version stored through SaveCredentials.
     */
    private String appversion = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_new_dashboard);

        //use sessionManager
        session = new UserSessionManager(getApplicationContext());

        //for school intro
        bmb = (BoomMenuButton) findViewById(R.id.bmb);
        // Any key not yet stored comes back null, so the title then shows
        // empty text.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPreffaculty",MODE_PRIVATE);
        schooldetail = sharedPreferences.getString("sname",null);
        fname = sharedPreferences.getString("fname",null);
        lname = sharedPreferences.getString("lname",null);

        //for runtime permission
        requestAppPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                R.string.msg, REQUEST_PERMISSION);

        //for grid
        mgridview = (GridView)findViewById(R.id.gv);
        // onCreate does not wait for the permission answer; the grid and the rest of the screen
        // are built right after the request.
        dummydata = new ArrayList<>();

        mtitletxt = (TextView)findViewById(R.id.textView1);
        mtitletxt.setText(fname);

        //int icon, String name
        //add data to get in dashboard
        PojoClass pc = new PojoClass(flags[0], getResources().getString(R.string.nws));
        PojoClass pc1 = new PojoClass(flags[1], getResources().getString(R.string.cmpln));
        PojoClass pc2 = new PojoClass(flags[2], getResources().getString(R.string.cirl));
        PojoClass pc3 = new PojoClass(flags[3], getResources().getString(R.string.rem));
        PojoClass pc4 = new PojoClass(flags[4], getResources().getString(R.string.hwork));
        PojoClass pc5 = new PojoClass(flags[5], getResources().getString(R.string.attd));
        PojoClass pc6 = new PojoClass(flags[6], getResources().getString(R.string.admenq));
        PojoClass pc7 = new PojoClass(flags[7], getResources().getString(R.string.upmark));

        // The add order fixes grid positions 0 to 7; reordering these lines without the click
        // handler sends a tile to another screen.
        dummydata.add(pc);
        dummydata.add(pc1);
        dummydata.add(pc2);
        dummydata.add(pc3);
        dummydata.add(pc4);
        dummydata.add(pc5);
        dummydata.add(pc6);
        dummydata.add(pc7);


        mNameAdapter = new Adapter(this, dummydata);
        mgridview.setAdapter(mNameAdapter);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0){
                    Intent in = new Intent(FacultyNewDashboard.this, FNewsFunctions.class);
                    startActivity(in);
                }
                if (i == 1){
                    Intent in2 = new Intent(FacultyNewDashboard.this, ComplainList.class);
                    startActivity(in2);
                }
                if (i == 2){
                    Intent in3 = new Intent(FacultyNewDashboard.this, GetFacultyCircular.class);
                    startActivity(in3);
                }
                if (i == 3){
                    Intent in4 = new Intent(FacultyNewDashboard.this, RemarkFunctions.class);
                    startActivity(in4);
                }
                if (i == 4){
                    Intent in5 = new Intent(FacultyNewDashboard.this, HomeworkFunction.class);
                    startActivity(in5);
                }
                if (i == 5){
                    Intent in6 = new Intent(FacultyNewDashboard.this, AttandanceFunction.class);
                    startActivity(in6);
                }
                if (i == 6){
                    Intent in7 = new Intent(FacultyNewDashboard.this, GetEnquiry.class);
                    startActivity(in7);
                }
                // The last tile only shows a toast and starts no screen.
                if (i == 7){
                    Toast.makeText(FacultyNewDashboard.this, "Data not uploaded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //FOR IMAGE
        SharedPreferences sh = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The default is the text "null", not a null reference; Picasso shows the user placeholder
        // while the image loads.
        String imageUrl = sh.getString("rstve", "null");

        userImageVIew = (CircularImageView) findViewById(R.id.userImageVIew);
        Picasso.with(getApplicationContext())
                .load(String.valueOf(imageUrl))
                .placeholder(R.drawable.user)
                .into(userImageVIew);

        //added circular image on click listener for hd image
        userImageVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog copies whatever drawable the circular view holds, so it shows the
                // placeholder if the download has not finished.
                loadPhoto(userImageVIew,50,50);
            }
        });

        //for back image
        mbackimage = (ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //inflated school intro
        bmb.addBuilder(new HamButton.Builder()
                .normalImageRes(R.drawable.school)
                .normalTextRes(R.string.scintro)

        );

        // Only one button is added to the boom menu, so onClicked ignores index and opens the
        // public dashboard.
        bmb.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                // Each tap starts a new PublicDashboard on top of this one; the dashboard stays in
                // the back stack.
                Intent is = new Intent(FacultyNewDashboard.this, PublicDashboard.class);
                startActivity(is);
            }

            // The remaining callbacks must be implemented for the listener interface and do
            // nothing.
            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {

            }
        });

        //for popup
        appversion = SaveCredentials.getInstance(getApplicationContext()).getappversion();
        // This is an exact string match: a stored "2.8", "3.0" or empty value shows the reminder,
        // and only "2.9" skips it.
        if(!(appversion.equals("2.9"))){
            // setCancelable(false) stops the back key and outside taps from closing it, so the
            // user must pick Exit or Update.
            new AlertDialog.Builder(FacultyNewDashboard.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Reminder Dialogue")
                    .setMessage("New Update Came Pls Update App")
                    .setCancelable(false)
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit finishes only this dashboard activity.
                            finish();
                        }
                    })
                    .setNegativeButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Open link in browser
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                            // The listing address is built from this app's package name and opened
                            // with ACTION_VIEW, which a browser or store app handles; the
                            // dashboard then finishes.
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                            finish();
                        }


                    })
                    .show();
        }
    }

    /**
     * Shows the given view's current drawable in a dialog inflated from the zoomview layout; OK
     * only dismisses it.
     */
    private void loadPhoto(ImageView imageView, int width, int height) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.zoomview,(ViewGroup) findViewById(R.id.layout_root));
        ImageView userImage = (ImageView)layout.findViewById(R.id.fullimage);
        // The dialog's image view gets the same drawable object, so nothing is downloaded again.
        userImage.setImageDrawable(imageView.getDrawable());

        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
                });

        builder.create();
        builder.show();
    }

    /**
     * Granting the requested permissions triggers no further work here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }
}
