/*
 * Reads device facts from the platform for the registration form: build fields, the default time
 * zone, total memory, the Android ID, and the last network location with a postal code geocoded
 * from it. Each location-based getter calls getLocation again, so latitude, longitude and postal
 * code may come from different fixes if the fix changes between calls. Without location permission
 * or without a last fix, the location getters return null instead of throwing.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

/**
 * What the platform tells of the device, sent with the registration. Location values are null
 * when the platform has none to give.
 */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Joins manufacturer and model with a single space between them.
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Reads only the network provider's last known fix and never requests a new one. A
     * SecurityException, thrown when location permission is missing, becomes null, so callers see
     * the same result as having no fix.
     */
    private static Location getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The return type is a boxed Double so that a missing location can be null rather than a
     * made-up coordinate such as 0.0.
     */
    public static Double getLatitude(Context context) {
        Location location = getLocation(context);
        return location == null ? null : location.getLatitude();
    }

    public static Double getLongitude(Context context) {
        Location location = getLocation(context);
        return location == null ? null : location.getLongitude();
    }

    /**
     * getMemoryInfo fills the object passed in; totalMem is the device's total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPostalCode(Context context) {
        Location location = getLocation(context);
        if (location == null) {
            return null;
        }
        try {
            // Asks for at most one address. A geocoder IOException and a null or empty answer both
            // give null; an address that has no postal code passes on whatever getPostalCode
            // returns.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getPostalCode();
        } catch (IOException e) {
            return null;
        }
    }
}
