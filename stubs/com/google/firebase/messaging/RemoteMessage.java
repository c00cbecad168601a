// Stand-in for Firebase's RemoteMessage: read from the Bundle that delivers it, with FCM's keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    /** 1 for "high", 2 for "normal", else 0 (unknown). */
    public int getPriority() {
        return priority(bundle.getString("google.priority"));
    }

    public int getOriginalPriority() {
        return priority(bundle.getString("google.original_priority"));
    }

    private static int priority(String value) {
        return "high".equals(value) ? 1 : "normal".equals(value) ? 2 : 0;
    }

    public int getTtl() {
        try {
            return Integer.parseInt(String.valueOf(bundle.get("google.ttl")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        Map<String, String> fields = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                fields.put(key.substring(NOTIFICATION_PREFIX.length()), bundle.getString(key));
            }
        }
        return fields.isEmpty() ? null : new Notification(fields);
    }

    /**
     * Only toString is given here; Firebase's Notification has getters such as getTitle and
     * getBody.
     */
    public static class Notification {
        private final Map<String, String> fields;

        Notification(Map<String, String> fields) {
            this.fields = fields;
        }

        @Override
        public String toString() {
            return "Notification" + fields;
        }
    }
}
