/*
 * Shows the faculty news dashboard: a header with the faculty member's name and profile photo, and
 * a grid whose single tile opens FNewsFunctions. onCreate asks for camera and storage permissions
 * through the AbsRuntimePermission base class, reads the name from the "MyPreffaculty" preferences
 * and the photo address from "MyPref", and wires the tile, photo and back-image clicks. Tapping
 * the photo shows its current drawable enlarged in a dialog.
 */
package app.school.pm.FacultyApp.FacultyNews;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.AbsRuntimePermission;
import app.school.pm.R;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.Adapter;
import app.school.pm.Utility.PojoClass;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FacultyNewDashboard extends AbsRuntimePermission {
    int i=0;
    private Adapter mNameAdapter;
    private ArrayList<PojoClass> dummydata;
    UserSessionManager session;
    String name;
    private static final int REQUEST_PERMISSION = 10;
    ImageView mbackimage;
    GridView mgridview;
    String schooldetail,fname,lname;
    TextView mtitletxt;
    CircularImageView userImageVIew;
    /**
     * Tile icons by grid position; the grid has one entry, built from flags[0].
     */
    int[] flags = {R.drawable.fnews
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_new_dashboard);
        session = new UserSessionManager(getApplicationContext());

        SharedPreferences pref1 = getSharedPreferences("MyPreffaculty", Context.MODE_PRIVATE);

        schooldetail=pref1.getString("sname",null);
        fname=pref1.getString("fname",null);
        lname=pref1.getString("lname",null);

        // All three permissions are requested together under request code 10; onPermissionsGranted
        // below is empty, so a grant changes nothing on this screen.
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        requestAppPermissions(PERMISSIONS, R.string.msg,REQUEST_PERMISSION);


        mgridview = (GridView) findViewById(R.id.gv);
        dummydata=new ArrayList<>();

        mtitletxt=(TextView)findViewById(R.id.textView1);
        // If either name was never saved, the header shows the word "null" in its place, since
        // string concatenation turns a null reference into that text.
        mtitletxt.setText(fname+" "+lname);

        PojoClass pc1=new PojoClass(flags[0],"Gallery");

        dummydata.add(pc1);

        mNameAdapter = new Adapter(FacultyNewDashboard.this,dummydata);
        // Setting the Adapter with the GridView
        mgridview.setAdapter(mNameAdapter);
        // GridView has been clicked
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position matches the index in dummydata; only position 0 exists, and it
                // opens FNewsFunctions.
                switch(i){
                    case 0:

                        Intent intent = new Intent(FacultyNewDashboard.this, FNewsFunctions.class);

                        startActivity(intent);
                        break;



                }


            }
        });



        SharedPreferences pref3 = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The default is the text "null" rather than a null reference, so Picasso always receives
        // a string; the user placeholder shows while the image loads.
        String rstve=pref3.getString("rstve","null");
        userImageVIew=(CircularImageView)findViewById(R.id.userImageVIew);
        Picasso.with(getApplicationContext())
                .load(String.valueOf(rstve))
                .placeholder(R.drawable.user)
                .into(userImageVIew);

        userImageVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo view passes itself, so the dialog shows whatever it holds at tap time,
                // the placeholder included.
                loadPhoto(userImageVIew,50,50);
            }
        });

        mbackimage=(ImageView)findViewById(R.id.back_image);
        mbackimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Copies the drawable currently shown by mimagevIew into the zoomview layout and shows it in a
     * dialog that the OK button dismisses.
     */
    private void loadPhoto(ImageView mimagevIew, int width, int height) {
        final AlertDialog.Builder photo = new AlertDialog.Builder(this);
        LayoutInflater factory = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.zoomview, (ViewGroup) findViewById(R.id.layout_root));
        ((ImageView) view.findViewById(R.id.fullimage)).setImageDrawable(mimagevIew.getDrawable());

        photo.setView(view);
        photo.setPositiveButton(getResources().getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        photo.create();
        photo.show();

    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
