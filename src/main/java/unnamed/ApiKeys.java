package unnamed;

/**
 * Form names of the registration that the city search sends to get its top routes and token.
 */
public class ApiKeys {
    public static final String deviceIdKey = "device_id";
    public static final String deviceTypeKey = "device_type";
    public static final String seedKey = "seed";
    public static final String apiKey = "api_key";
}
