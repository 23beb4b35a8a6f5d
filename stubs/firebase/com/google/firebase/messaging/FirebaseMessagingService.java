/*
 * Stand-in for Firebase Cloud Messaging's service base class. Not the real SDK: only the members
 * this app overrides. Messages and new tokens are delivered by calling onMessageReceived and
 * onNewToken on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
