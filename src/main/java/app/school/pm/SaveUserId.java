/*
 * Reads and writes a user id in the private "SaveUserId" preferences file; getInstance builds a
 * new wrapper on each call, all over that same file.
 */
package app.school.pm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in faculty user's id, kept in its own preference file.
 */
public class SaveUserId {
    private final SharedPreferences prefs;

    private SaveUserId(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("SaveUserId", Context.MODE_PRIVATE);
    }

    public static SaveUserId getInstance(Context context) {
        return new SaveUserId(context);
    }

    public String getUserId() {
        // Returns null until setUserId has run.
        return prefs.getString("userid", null);
    }

    public void setUserId(String userid) {
        prefs.edit().putString("userid", userid).apply();
    }
}
