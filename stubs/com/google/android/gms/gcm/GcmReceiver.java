// Stand-in for Google Cloud Messaging's GcmReceiver (com.google.android.gms.gcm); GCM itself is shut down
// and its servers are not rebuilt. A message broadcast to this receiver (action
// com.google.android.c2dm.intent.RECEIVE, the message's keys as extras, its sender under "from") is
// handed to the app's service that the manifest declares for that action, a GcmListenerService.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        // Holds no wake lock, unlike Play services' GcmReceiver.
        if (context.startService(service) == null) {
            Log.w("GcmReceiver", "no service of this app handles " + intent.getAction());
        }
    }
}
