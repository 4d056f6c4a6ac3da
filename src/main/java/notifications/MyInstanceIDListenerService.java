/*
 * When the instance ID token is refreshed, fetches a new token for the configured sender and hands
 * it to RegistrationIntentService under the "token" extra; if fetching fails, the error is only
 * logged and no registration starts.
 */
package notifications;

import android.content.Intent;
import android.util.Log;

import com.meltania.carrygoapp.R;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Log.e("MyInstanceID", "OnTokenReferesh ");
        Intent in = new Intent(this, RegistrationIntentService.class);
        String token;
        try {
            token = InstanceID.getInstance(getApplicationContext()).getToken(getString(R.string.gcm_senderid),
                    "GCM");
            // Only the token extra is set here, unlike MySendService, which also forwards the
            // email, user id, user type and IMEI extras.
            in.putExtra("token", token);
            startService(in);
            Log.e("MyInstanceID", "starting servcie Registration");
        } catch (Exception e) {
            Log.e("MyInstanceID", "Failed to fetch refreshed token", e);
        }
    }

}
