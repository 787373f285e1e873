package app.school.pm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The screens' handle on the login session's preference file.
 */
public class UserSessionManager {
    SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
    }
}
