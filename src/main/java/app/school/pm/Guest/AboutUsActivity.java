/*
 * Shows a static about screen by inflating its layout; it has no other behaviour.
 */
package app.school.pm.Guest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.school.pm.R;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
