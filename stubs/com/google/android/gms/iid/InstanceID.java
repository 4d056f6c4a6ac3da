// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid), whose tokens come from
// Google's servers. It issues a random token per sender (authorizedEntity) and scope, keeps it in
// this app's preferences, and answers with the kept token from then on.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static InstanceID instance;

    private final SharedPreferences tokens;
    private final SecureRandom random = new SecureRandom();

    private InstanceID(Context context) {
        tokens = context.getSharedPreferences("gms_instance_id_tokens", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return getToken(authorizedEntity, scope, null);
    }

    /**
     * The extras are ignored here; the token is made locally, not by Google's servers.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            tokens.edit().putString(key, token).commit();
        }
        return token;
    }
}
