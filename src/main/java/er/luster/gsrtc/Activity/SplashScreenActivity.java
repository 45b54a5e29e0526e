/*
 * Shows a full-screen splash for two seconds while it posts a device registration request and
 * stores the server's reply, then opens NavigationActivity. onCreate builds the PreferenceStore
 * first and then calls registerDevice, which gathers device details into RequestParams and posts
 * them to "/register" with a JsonResponseHandler. That handler writes the reply's fields into
 * shared preferences. Only the Handler timer drives navigation, so the app moves on whether or not
 * the reply has arrived, and onDestroy clears the timer so a destroyed splash can't start the next
 * screen.
 */
package er.luster.gsrtc.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import er.luster.gsrtc.R;
import unnamed.ApiClient;
import unnamed.DeviceInfo;
import unnamed.PreferenceStore;
import unnamed.RequestKeys;
import unnamed.UserPrefs;

public class SplashScreenActivity extends Activity {

    /**
     * Set only when the timer fires.
     */
    Intent nextIntent;
    /**
     * Must exist before registerDevice runs, because the response handler writes into it.
     */
    PreferenceStore appConfig;
    Handler handler;

    /**
     * Returns the Base64 SHA digest of the first signing certificate of a fixed package, and logs
     * it. It returns null when that package isn't installed, has no signatures, or the digest
     * algorithm is unavailable.
     */
    public static String getSignatureHash(Context context) {

        String key = null;

        try {
            // 64 = PackageManager.GET_SIGNATURES
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.eyesdroid.gsrtcbustimetable", 64);

            // Only the first signature is hashed, even when the package carries several.
            if (info.signatures.length > 0) {

                Signature signature = info.signatures[0];

                MessageDigest digest = MessageDigest.getInstance("SHA");

                digest.update(signature.toByteArray());

                // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline, so
                // the next line strips every newline; a 20-byte SHA-1 digest becomes 28
                // characters.
                key = Base64.encodeToString(digest.digest(), 0);

                key = key.replaceAll("\\n", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        Log.e("param", "ClientKey:" + key);

        return key;
    }

    class JsonResponseHandler extends JsonHttpResponseHandler {
        /**
         * Only logs the response text and the throwable and stores nothing, so values from an
         * earlier successful reply stay as they were.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("JSON O/P ERROR Str ", "error" + responseString);
            Log.e("JSON O/P ERROR ", "error" + throwable);
        }

        /**
         * Each read throws JSONException when its key is missing or has the wrong type, and the
         * catch then skips every later write. For example, a reply without Weburl still stores
         * api_key in the GCM preferences along with the reward and the version, but stores neither
         * the booking URL nor appConfig.authKey.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
            super.onSuccess(statusCode, headers, jObject);
            Log.e("JSON O/P", "json response received");
            try {
                // The api_key is kept both in the "GCM" preferences and in appConfig.authKey.
                SharedPreferences.Editor editor = SplashScreenActivity.this.getSharedPreferences("GCM", Context.MODE_PRIVATE).edit();

                editor.putString(RequestKeys.apiKeyPrefKey, jObject.getString("api_key"));
                // commit writes synchronously, so the key is saved before the appConfig writes
                // begin.
                editor.commit();

                appConfig.putInt(appConfig.rewardedKey, jObject.getInt("ad_reward"));
                appConfig.putString(appConfig.appVersionKey, jObject.getString("app_version"));
                appConfig.putString(appConfig.bookingUrlKey, jObject.getString("Weburl"));
                appConfig.putString(appConfig.authKey, jObject.getString("api_key"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Static, so it outlives this activity instance; each onCreate overwrites it.
     */
    static String seedKey;

    /**
     * Sends the given token as the message, together with device details under keys from
     * RequestKeys; appending "" turns the non-string values into strings.
     */
    private void registerDevice(String gcmToken) {

        RequestParams params = new RequestParams();

        params.put(RequestKeys.userEmail, UserPrefs.getUserEmail(this));
        params.put(RequestKeys.requestType, "ADVANCE_PUSH");
        // The token is sent with one trailing space.
        params.put(RequestKeys.message, gcmToken + " ");
        params.put(RequestKeys.deviceModel, DeviceInfo.getModel());
        params.put(RequestKeys.sdkVersion, DeviceInfo.getSdkVersion());
        params.put(RequestKeys.androidVersion, DeviceInfo.getAndroidVersionName());
        params.put(RequestKeys.deviceName, DeviceInfo.getDeviceName());
        params.put(RequestKeys.timeZone, DeviceInfo.getTimeZoneId());
        params.put(RequestKeys.latitude, DeviceInfo.getLatitude(this) + "");
        params.put(RequestKeys.longitude, DeviceInfo.getLongitude(this) + "");
        params.put(RequestKeys.totalMemory, DeviceInfo.getTotalMemory(this) + "");
        // The Android ID goes out twice, under androidId and again under deviceId.
        params.put(RequestKeys.androidId, DeviceInfo.getAndroidId(this) + "");
        params.put(RequestKeys.postalCode, DeviceInfo.getPostalCode(this) + "");
        params.put(RequestKeys.clientKey, "NU3cye");
        params.put(RequestKeys.deviceId, DeviceInfo.getAndroidId(this) + "");
        params.put(RequestKeys.platform, "2");
        params.put("app_version", "1.8");

        Log.e("param", params.toString());

        SplashScreenActivity.getSignatureHash(this);

        // The post is asynchronous, so the reply reaches JsonResponseHandler after this method
        // returns, possibly after the splash is gone.
        ApiClient.post("/register", params, new JsonResponseHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Created before registerDevice so the response handler never finds appConfig null.
        appConfig = new PreferenceStore(SplashScreenActivity.this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String seedPrefix = "nfdjkbsdjkfvkjsdvfksdvfkdsv";

        // The fixed prefix followed by the Android ID; registerDevice sends this as its token.
        seedKey = seedPrefix + DeviceInfo.getAndroidId(this);

        registerDevice(seedKey);

        handler = new Handler();
        // Navigates after 2000 ms on the main thread, with no link to whether the request
        // succeeded, unless the splash is destroyed first.
        handler.postDelayed(new NavigateRunnable(), 2000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so NavigateRunnable can't start
        // NavigationActivity after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class NavigateRunnable implements Runnable {
        @Override
        public void run() {

            // finish takes the splash off the back stack, so pressing Back in NavigationActivity
            // doesn't return here.
            nextIntent = new Intent(SplashScreenActivity.this, NavigationActivity.class);
            startActivity(nextIntent);
            finish();
        }
    }
}
