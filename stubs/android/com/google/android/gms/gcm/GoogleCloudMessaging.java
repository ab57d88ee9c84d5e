/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no reachable registry serves.
 * It does not talk to any push service: register hands out a new registration id, and
 * getMessageType reads the type a received intent carries. Only the members this app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * This stub returns a new instance on every call, unlike Play services, which hands back one
     * shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** Blocks like the real call; the id names this app and a fresh random part. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return mContext.getPackageName() + ":" + UUID.randomUUID();
    }

    /** A received intent without a message_type extra is a plain message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
