package unnamed;

import android.content.Context;

/**
 * The user's own details kept on the device; the e-mail goes with the device registration.
 */
public class UserPrefs {
    public static String getUserEmail(Context context) {
        return context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("email", "");
    }
}
