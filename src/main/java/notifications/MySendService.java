/*
 * Runs on the IntentService worker thread. It gets an instance ID token for the configured sender,
 * then starts RegistrationIntentService with that token and with the email, user id, user type and
 * IMEI extras copied from the incoming intent. A failure while fetching the token or copying the
 * extras is logged, and no registration starts.
 */
package notifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.meltania.carrygoapp.R;
import com.google.android.gms.iid.InstanceID;

public class MySendService extends IntentService {


    public MySendService() {
        // The worker thread gets an empty name.
        super("");
        Log.e("MySEndSErvice", "Constructor Caallled");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("MySendService", "ONHANDLEINTENT CALLED");
        String token;
        try {
            InstanceID id = InstanceID.getInstance(this);
            // getToken is a blocking call, so it is made here in onHandleIntent, which runs off
            // the main thread.
            token = id.getToken(getString(R.string.gcm_senderid),
                    "GCM", null);
            Log.e("MySendService", "token : " + token);

            Intent in = new Intent(this, RegistrationIntentService.class);
            in.putExtra("token", token);
            // Assumes the caller supplied extras; a missing bundle throws here and is logged
            // below, so nothing is registered.
            in.putExtra("email", intent.getExtras().getString("email"));
            in.putExtra("user_id", intent.getExtras().getString("user_id"));
            in.putExtra("user_type", intent.getExtras().getString("user_type"));
            in.putExtra("imei", intent.getExtras().getString("imei"));
            startService(in);
            Log.e("MySendService ", "starting servcie Registration");

        } catch (Exception e) {
            Log.e("MySendService", "Registration could not be started", e);
        }
    }
}
