/*
 * Checks a set of runtime permissions and asks for the ones not yet held. When the platform
 * advises a rationale, it first shows a dialog. Once every permission is granted, it calls
 * onPermissionsGranted with the caller's request code. requestAppPermissions either calls back at
 * once or starts the system request, and onRequestPermissionsResult completes that path when the
 * answer arrives. Subclasses implement the callback and use request codes to tell their requests
 * apart.
 */
package app.school.pm;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that asks for the runtime permissions it needs and is told once all are granted.
 */
public abstract class AbsRuntimePermission extends AppCompatActivity {

    /**
     * Runs with the request code given to requestAppPermissions, either directly when nothing is
     * missing or from onRequestPermissionsResult; a denial of any permission in the batch skips
     * it.
     */
    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] permissions, int rationaleRes, final int requestCode) {
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // A single missing permission that wants a rationale is enough to put the dialog
                // in front of the whole batch.
                rationale = rationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else if (rationale) {
            new AlertDialog.Builder(this)
                    .setMessage(rationaleRes)
                    .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has only this button, so closing it any other way sends
                            // no request and the callback never runs.
                            ActivityCompat.requestPermissions(AbsRuntimePermission.this, missing.toArray(new String[0]), requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array has no failing entry, so it falls through to
        // onPermissionsGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
