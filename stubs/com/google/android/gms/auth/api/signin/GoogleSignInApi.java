// Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin). No Google
// account is signed in through the stand-ins, so signing out of a connected client succeeds at once;
// an unconnected client answers API_NOT_CONNECTED (17).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public PendingResult<Status> signOut(GoogleApiClient client) {
        if (client.isConnected()) {
            return new PendingResult<>(new Status(ConnectionResult.SUCCESS, null));
        }
        return new PendingResult<>(new Status(17, "GoogleApiClient is not connected"));
    }
}
