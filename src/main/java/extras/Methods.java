package extras;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helper shared by every request task. Each call returns the response body as text, or null
 * when the request fails. Constructing an instance tells the user that a request failed.
 */
public class Methods {

    private static final String TAG = "Methods";

    /**
     * Exists only for this toast. Each failing task calls new Methods(activity) to show it, and
     * the instance holds nothing.
     */
    public Methods(Context context) {
        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
    }

    public static String GET(String url) {
        return request(url, null);
    }

    public static String GET(String url, JSONObject jsonObject) {
        return request(url, jsonObject);
    }

    public static String POST_SignUp(String url, JSONObject jsonObject) {
        return request(url, jsonObject);
    }

    public static String POST_DROP_LOC(String url, JSONObject jsonObject) {
        return request(url, jsonObject);
    }

    // Without a body the request is a plain GET; with one, the JSON text is posted as the body.
    private static String request(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
            connection.setReadTimeout(Constants.READ_TIMEOUT);
            connection.setDoInput(true);
            if (body == null) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                // Output must be enabled and the header set before getOutputStream, which starts
                // sending the request.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200, other 2xx codes included, counts as a failure and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            return Constants.readStream(in);
        } catch (IOException e) {
            Log.e(TAG, "request failed for " + url + " : " + e.toString());
            return null;
        } finally {
            // Runs on every path, including after the body has been read on success.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
