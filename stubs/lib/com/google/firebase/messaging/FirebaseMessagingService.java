// Stand-in for Firebase's FirebaseMessagingService (push service, not rebuilt): a Service whose message
// handler a test or the start calls with a RemoteMessage (c.c.b.i.b_2) built from a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c.c.b.i.b_2;

public class FirebaseMessagingService extends Service {
    /** onMessageReceived: the app overrides it. */
    public void a(b_2 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
