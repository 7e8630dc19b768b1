// Stand-in for Firebase Cloud Messaging, which no registry here serves: the push host delivers a
// message or a new token by calling onMessageReceived or onNewToken, as a test or the start does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
