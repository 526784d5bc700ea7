package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID (stubs/sdk, not the real SDK; the push server is
 * not rebuilt). This install gets a random id, kept in its own preferences, and a token is made
 * from that id, the sender id and the scope.
 */
public class InstanceID {

    private final String installId;

    private InstanceID(String installId) {
        this.installId = installId;
    }

    public static InstanceID getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = prefs.getString("installId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installId", id).apply();
        }
        return new InstanceID(id);
    }

    /**
     * The same sender, scope and install always give the same token. An empty sender id is
     * refused, as the push server would refuse it.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((authorizedEntity + "/" + scope + "/" + installId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder(installId).append(':');
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
