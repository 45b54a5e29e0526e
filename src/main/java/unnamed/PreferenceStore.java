/*
 * Wraps the private "AppConfig" SharedPreferences file with typed get and put methods that take
 * the key constants below. Writes use apply: the value is in memory at once and is written to disk
 * in the background, so a later get in the same process already sees it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the values stored from the registration reply, the screens' lifecycle flag
 * and the sort and filter choices, kept in one SharedPreferences file.
 */
public class PreferenceStore {
    /**
     * The keys are instance fields, not static, so callers read them through an instance, e.g.
     * prefs.authKey.
     */
    public final String authKey = "auth_key";
    public final String rewardedKey = "ad_reward";
    public final String appVersionKey = "app_version";
    public final String bookingUrlKey = "booking_url";
    public final String checkIdKey = "check_id";
    public final String timeKey = "sort_by_time";
    public final String expressType = "express_type";
    public final String gurjarNagriType = "gurjar_nagri_type";
    public final String sleeperType = "sleeper_type";
    public final String volvoType = "volvo_type";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // Each put opens and applies its own editor, so two puts are two separate commits.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
