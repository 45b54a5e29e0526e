package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Posts forms to the app's API. The base address is the setting "gsrtc.api.url"; the token of the
 * registration travels in the Authorization header.
 */
public class ApiClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static String url(String path) {
        return System.getProperty("gsrtc.api.url", "http://api.routes-app.example/v1") + path;
    }

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url(path), params, handler);
    }

    public static void postWithToken(String path, RequestParams params, AsyncHttpResponseHandler handler, String token) {
        Header[] headers = {new BasicHeader("Authorization", token)};
        client.post(null, url(path), headers, params, null, handler);
    }
}
