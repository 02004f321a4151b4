/*
 * Reads the user id from the private "settings" preferences file and wraps it in an immutable
 * SettingModel; each call reads the file's current value.
 */
package base.miscutilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings of the signed-in user. Signing in, which writes them, belongs to the rest of
 * the app.
 */
public class SharedPrefrenceHelper {
    public static final String PREFERENCES = "settings";
    public static final String KEY_USER_SERVER_ID = "userServerID";
    private final SharedPreferences preferences;

    public SharedPrefrenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public SettingModel getSettingModel() {
        // An absent key yields an empty id rather than null, so favourite lookups never receive
        // null.
        return new SettingModel(preferences.getString(KEY_USER_SERVER_ID, ""));
    }

    public static class SettingModel {
        private final String userServerID;

        SettingModel(String userServerID) {
            this.userServerID = userServerID;
        }

        public String getUserServerID() {
            return userServerID;
        }
    }
}
