/*
 * Posts a request body synchronously with OkHttp and returns the response text.
 */
package lantevik.live.tv.network;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    /**
     * One client is shared by every call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** The response text, or "" when the request fails. */
    public static String postRequest(String url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // Error statuses such as 404 still return their body text; only an IOException gives
            // the empty string.
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }
}
