package app.school.pm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app version that the server gave at the last login; "" until a login stored one.
 */
public class SaveCredentials {
    private final SharedPreferences prefs;

    private SaveCredentials(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("SaveCredentials", Context.MODE_PRIVATE);
    }

    public static SaveCredentials getInstance(Context context) {
        return new SaveCredentials(context);
    }

    public String getappversion() {
        return prefs.getString("appversion", "");
    }

    public void setappversion(String appversion) {
        prefs.edit().putString("appversion", appversion).apply();
    }
}
