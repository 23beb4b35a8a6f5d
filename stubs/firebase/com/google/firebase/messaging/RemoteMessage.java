/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage. Not the real SDK: only the members this
 * app calls. It carries a data message's key/value map; a notification payload is not carried.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    /** A notification payload; the stand-in carries none. */
    public static class Notification {
    }

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }
}
