// Stand-in for Firebase's FirebaseMessagingService (push service, not rebuilt): a Service whose message
// handler a test or the start calls with a RemoteMessage built from a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** The app overrides it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Firebase returns a binder here.
        return null;
    }
}
