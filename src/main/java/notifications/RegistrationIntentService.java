/*
 * Takes a token and user fields from intent extras, packs them into a JSON object and posts it to
 * a fixed backend URL from an AsyncTask on the shared thread pool. onHandleIntent returns as soon
 * as the task is queued. The reply is parsed as JSON. When its "status" field equals "true",
 * ignoring case, the task sets the "pushid" flag in the "login" preferences. Any failure on the
 * way is logged and leaves the flag unchanged.
 */
package notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {
    String token;
    /**
     * Holds the request body built by the latest onHandleIntent; the background task reads it only
     * for a log line.
     */
    JSONObject jsonObject;

    public RegistrationIntentService() {
        super("");
        Log.e("RegistrationService ", "Construction");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.e("RegistrationService ", "OnHandleINtent :" + intent.getExtras().getString("token"));
        if (intent != null) {
            try {
                jsonObject = new JSONObject();
                // The keys match the extra names set by MySendService, so the server receives
                // token, email, user_id, user_type and imei.
                jsonObject.put("token", intent.getExtras().getString("token"));
                jsonObject.put("email", intent.getExtras().getString("email"));
                jsonObject.put("user_id", intent.getExtras().getString("user_id"));
                jsonObject.put("user_type", intent.getExtras().getString("user_type"));
                jsonObject.put("imei", intent.getExtras().getString("imei"));

                Log.e("RegistrationService ", "sent data :" + jsonObject.toString());
                JSONTransmitter1 jsonTransmitter = new JSONTransmitter1();
                // The shared thread pool is used instead of the default serial executor, so this
                // post does not queue behind other AsyncTasks; the result is not awaited here.
                jsonTransmitter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.e("RegistrationService ", "error1 data :" + e1.toString());
            }
        }

    }

    /**
     * Posts one JSON object and passes the parsed JSON reply to onPostExecute, or null on any
     * failure.
     */
    public class JSONTransmitter1 extends AsyncTask<JSONObject, JSONObject, JSONObject> {


        @Override
        protected JSONObject doInBackground(JSONObject... params) {

            // Only the first argument is sent; any further arguments are ignored.
            JSONObject json = params[0];
            JSONObject jsonrep = null;
            HttpClient client = new DefaultHttpClient();

            // The connection timeout is 100000 ms, that is 100 seconds; no read timeout is set
            // here.
            HttpConnectionParams.setConnectionTimeout
                    (client.getParams(), 100000);
            HttpResponse response;
            String url = "https://backend.example/service/push.php";


            HttpPost httpPost = new HttpPost(url);
            StringEntity se;
            try {
                // The body is the raw JSON text; the header below labels it as form-urlencoded.
                se = new StringEntity(json.toString());

                httpPost.addHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.setEntity(se);
                response = client.execute(httpPost);

                // A network error, a missing entity or a reply that is not a JSON object each end
                // in the catch, which leaves jsonrep null.
                String res = EntityUtils.toString(response.getEntity());
                // Convert response from string to json
                jsonrep = new JSONObject(res);
                Log.e("RegistrationIntent", "sent data push : " + jsonObject.toString());

            } catch (Exception e) {

                e.printStackTrace();
                Log.e("RegistrationService ", "error2 data :" + e.toString());
            }

            return jsonrep;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.e("RegistrationIntent", "response of registering token : " + jsonObject);
            if (jsonObject != null) {
                try {
                    Log.e("Response ", "jsonObjec : " + jsonObject.toString() + " status : "
                            + jsonObject.getString("status").equalsIgnoreCase("true"));
                    // getString throws when "status" is absent, and the catch below logs it; a
                    // reply such as {"status":"TRUE"} also counts as success.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        SharedPreferences boolPref = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor edit = boolPref.edit();
                        // commit writes synchronously; this code only ever sets the flag to true.
                        edit.putBoolean("pushid",true).commit();
                    }
                } catch (Exception ex) {
                    Log.e("RegistrationService ", "error3 data :" + ex.toString());
                }
            }
        }
    }
}
