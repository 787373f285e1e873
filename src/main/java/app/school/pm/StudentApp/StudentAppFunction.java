/*
 * Shows a student's dashboard. onCreate reads the student's details from the intent, shows the
 * student photo or a default image, puts the name in the collapsing toolbar and fills a grid with
 * twelve icon-and-label tiles. A tap on a tile is dispatched by its position. Positions 0 to 8
 * each open a feature screen and forward the same student extras, position 9 picks between a map
 * and a vehicle list from a saved preference, and positions 10 and 11 only show a short message.
 * The tile order in flags and in the PojoClass list must match the position checks in the click
 * listener.
 */
package app.school.pm.StudentApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.school.pm.R;
import app.school.pm.StudentApp.Attandance.GetOverallAttandance;
import app.school.pm.StudentApp.Circular.GetCircular;
import app.school.pm.StudentApp.Complains.UploadComplains;
import app.school.pm.StudentApp.Fee.FeeActivity;
import app.school.pm.StudentApp.Polling.PollingFunctions;
import app.school.pm.StudentApp.RemarkStrudent.GetAllRemark;
import app.school.pm.StudentApp.Result.GetListExam;
import app.school.pm.StudentApp.StudentArticle.StudentArticlefunction;
import app.school.pm.StudentApp.Vehicletrack.MapsActivity;
import app.school.pm.StudentApp.Vehicletrack.VehicleList;
import app.school.pm.UserSessionManager;
import app.school.pm.Utility.PojoClass;
import app.school.pm.Utility.StudentFuncAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentAppFunction extends AppCompatActivity {
    /**
     * Icon drawables in tile order: index n is paired with the nth label below and with position n
     * in the click listener, so reordering here changes which screen each icon opens.
     */
    int flags[] = {R.drawable.sttar, R.drawable.polect,
            R.drawable.compln, R.drawable.announce,
            R.drawable.rmk, R.drawable.clpbord,R.drawable.ttest,R.drawable.attendst,
            R.drawable.fe,R.drawable.schveh,R.drawable.msheet,R.drawable.eexxam};
    /**
     * Grid tile data handed to StudentFuncAdapter, built once in onCreate with exactly twelve
     * entries.
     */
    private ArrayList<PojoClass> dummydata;
    private StudentFuncAdapter mNameAdapter;
    ImageView mbackimage;
    ImageView mbackomage;
    TextView mtitletxt;
    GridView mgridview;
    int i=0;
    Button mloginbtn;
    UserSessionManager session;
    String schooldetail;
    String classid;
    String classnme;
    String fname;
    String lname;
    String rollno;
    String section;
    String stream;
    String img;
    String imgavail;
    String name;
    String stnme;
    ImageView mstudimg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_app_function);
        mstudimg=(ImageView) findViewById(R.id.studimage);
        imgavail = getIntent().getStringExtra("imageavail");
        img = getIntent().getStringExtra("image");
        // The class id arrives under the key "id" but is forwarded to every feature screen under
        // "classid"; the other extras keep their keys.
        classid=getIntent().getStringExtra("id");
        classnme=getIntent().getStringExtra("classtitle");
        rollno=getIntent().getStringExtra("rollno");
        fname=getIntent().getStringExtra("fnme");
        lname=getIntent().getStringExtra("lnme");
        section=getIntent().getStringExtra("section");
        stream=getIntent().getStringExtra("stream");
        // Requires the "imageavail" extra, because a null value would throw here. Only the exact
        // value "available" loads the photo from the image URL, with a placeholder while it loads;
        // any other value shows the default student drawable.
        if(imgavail.equals("available")) {
            Picasso.with(getApplicationContext())
                    .load(String.valueOf(img))
                    .placeholder(R.drawable.download)
                    .into(mstudimg);

        }
        else{
            mstudimg.setImageResource(R.drawable.student);
        }
        mgridview = (GridView)findViewById(R.id.grid);
        dummydata = new ArrayList<PojoClass>();
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The title is the first and last name joined by a space, so a missing extra shows as
        // "null" in the title.
        collapsingToolbarLayout.setTitle(fname+" "+lname);
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.holo_blue_dark));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        /*Image data*/
        PojoClass poj = new PojoClass(flags[0], getResources().getString(R.string.art));
        PojoClass poj1 = new PojoClass(flags[1], getResources().getString(R.string.polng));
        PojoClass poj2 = new PojoClass(flags[2],getResources().getString(R.string.pocom));
        PojoClass poj3 = new PojoClass(flags[3], getResources().getString(R.string.cirl));
        PojoClass poj4 = new PojoClass(flags[4], getResources().getString(R.string.rem));
        PojoClass poj5 = new PojoClass(flags[5], getResources().getString(R.string.hwork));
        PojoClass poj6 = new PojoClass(flags[6], getResources().getString(R.string.rst));
        PojoClass poj7 = new PojoClass(flags[7], getResources().getString(R.string.attd));
        PojoClass poj8 = new PojoClass(flags[8], getResources().getString(R.string.fees));
        PojoClass poj9 = new PojoClass(flags[9], getResources().getString(R.string.vt));
        PojoClass poj10 = new PojoClass(flags[10], getResources().getString(R.string.dm));
        PojoClass poj11 = new PojoClass(flags[11], getResources().getString(R.string.oe));
        dummydata.add(poj);
        dummydata.add(poj1);
        dummydata.add(poj2);
        dummydata.add(poj3);
        dummydata.add(poj4);
        dummydata.add(poj5);
        dummydata.add(poj6);
        dummydata.add(poj7);
        dummydata.add(poj8);
        dummydata.add(poj9);
        dummydata.add(poj10);
        dummydata.add(poj11);
        // The adapter receives the list after all twelve tiles are added, so no change
        // notification is needed.
        mNameAdapter = new StudentFuncAdapter(this,dummydata);
        mgridview.setAdapter(mNameAdapter);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v,
                                    int i, long id) {
                // The branches are independent if statements on the grid position, so exactly one
                // matches for positions 0 to 11 and none matches any other position; the parameter
                // i here is the tapped position.
                if(i==0){
                    // Each branch builds a fresh Intent with the nine student extras under fixed
                    // keys, which the target screen reads back; for example, Homeworkst reads
                    // "classid" and "rollno" for its request.
                    Intent myintent = new Intent(StudentAppFunction.this, StudentArticlefunction.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }
                if(i==1){
                    Intent myintent = new Intent(StudentAppFunction.this, PollingFunctions.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }
                if(i==2){
                    Intent myintent = new Intent(StudentAppFunction.this, UploadComplains.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }
                if(i==3){
                    Intent myintent = new Intent(StudentAppFunction.this, GetCircular.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }
                if(i==4){
                    Intent myintent = new Intent(StudentAppFunction.this, GetAllRemark.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }
                if(i==5){
                    Intent myintent = new Intent(StudentAppFunction.this, Homeworkst.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    startActivity(myintent);
                }

                if(i==6){
                    // Positions 6, 7 and 8 also send acttype "function" along with the usual
                    // extras.
                    Intent myintent = new Intent(StudentAppFunction.this, GetListExam.class);
                    myintent.putExtra("imageavail",imgavail);
                    myintent.putExtra("image",img);
                    myintent.putExtra("classid",classid);
                    myintent.putExtra("classtitle",classnme);
                    myintent.putExtra("rollno",rollno);
                    myintent.putExtra("fnme",fname);
                    myintent.putExtra("lnme",lname);
                    myintent.putExtra("section",section);
                    myintent.putExtra("stream",stream);
                    myintent.putExtra("acttype","function");
                    startActivity(myintent);
                }
                if(i==7) {
                    Intent intent = new Intent(StudentAppFunction.this, GetOverallAttandance.class);
                    intent.putExtra("imageavail", imgavail);
                    intent.putExtra("image", img);
                    intent.putExtra("classid", classid);
                    intent.putExtra("classtitle", classnme);
                    intent.putExtra("rollno", rollno);
                    intent.putExtra("fnme", fname);
                    intent.putExtra("lnme", lname);
                    intent.putExtra("section", section);
                    intent.putExtra("stream", stream);
                    intent.putExtra("acttype","function");
                    startActivity(intent);
                }
                if(i==8) {
                    Intent intent = new Intent(StudentAppFunction.this, FeeActivity.class);
                    intent.putExtra("imageavail", imgavail);
                    intent.putExtra("image", img);
                    intent.putExtra("classid", classid);
                    intent.putExtra("classtitle", classnme);
                    intent.putExtra("rollno", rollno);
                    intent.putExtra("fnme", fname);
                    intent.putExtra("lnme", lname);
                    intent.putExtra("section", section);
                    intent.putExtra("stream", stream);
                    intent.putExtra("acttype","function");
                    startActivity(intent);
                }
                if(i==9) {
                    // Position 9 reads "chk" from the "MyPreftrip" preferences. Only the value "1"
                    // opens MapsActivity, while a missing key falls back to "" and opens
                    // VehicleList; no student extras are forwarded on this path.
                    SharedPreferences preferences = getSharedPreferences("MyPreftrip", Context.MODE_PRIVATE);
                    String trackchk=preferences.getString("chk","");
                    if(trackchk.equals("1")) {
                        Intent intenow = new Intent(StudentAppFunction.this, MapsActivity.class);
                        startActivity(intenow);
                    }else{
                        Intent intenow = new Intent(StudentAppFunction.this, VehicleList.class);
                        startActivity(intenow);
                    }

                }
                if(i==10){
                    // Positions 10 and 11 open no screen and only show a short toast.
                    Toast.makeText(StudentAppFunction.this,"Marksheet will be downloaded after annual exam", Toast.LENGTH_SHORT).show();
                }
                if(i==11){
                    Toast.makeText(StudentAppFunction.this,"Data not uploaded", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish runs first, so the screen is closed on back whatever the default handling then
        // does.
        finish();
        super.onBackPressed();
    }
}
