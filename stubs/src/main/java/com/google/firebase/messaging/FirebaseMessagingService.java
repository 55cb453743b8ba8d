// Stand-in for Firebase Cloud Messaging's service: the app's subclass receives the messages and new
// tokens that are handed to it (in tests, by calling these methods on the created service).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
