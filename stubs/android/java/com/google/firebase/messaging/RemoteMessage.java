// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging).
// Not the real library. Built from Intent extras: "from" is the sender, any "gcm.notification."
// extra makes a notification part, "gcm.notification.body" its body (null when absent), and every
// other String extra whose key does not start with "gcm." or "google." is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        from = b.getString(KEY_FROM);
        boolean hasNotification = false;
        for (String key : b.keySet()) hasNotification |= key.startsWith("gcm.notification.");
        notification = hasNotification ? new Notification(b.getString(KEY_BODY)) : null;
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.equals(KEY_FROM)
                    && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** Null when the message has no notification part. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
