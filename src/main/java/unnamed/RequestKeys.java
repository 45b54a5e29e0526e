/*
 * Names the form fields that the splash screen's device registration posts, and the preference key
 * that holds the api_key the registration returns. Changing a value here changes the field name
 * sent in the form.
 */
package unnamed;

/**
 * Form names of the splash screen's device registration, and the "GCM" preference key that holds
 * the api_key it answers.
 */
public class RequestKeys {
    /**
     * Names a stored preference, not a form field. AppTest waits until the "GCM" preferences
     * contain this key before it treats the app as registered.
     */
    public static final String apiKeyPrefKey = "api_key";
    public static final String userEmail = "email";
    public static final String requestType = "request_type";
    public static final String message = "message";
    public static final String deviceModel = "device_model";
    public static final String sdkVersion = "sdk_version";
    public static final String androidVersion = "android_version";
    public static final String deviceName = "device_name";
    public static final String timeZone = "time_zone";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String totalMemory = "total_memory";
    public static final String androidId = "android_id";
    public static final String postalCode = "postal_code";
    public static final String clientKey = "client_key";
    public static final String deviceId = "device_id";
    public static final String platform = "platform";
}
