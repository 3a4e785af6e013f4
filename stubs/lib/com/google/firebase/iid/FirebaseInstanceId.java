// Stand-in for Firebase's FirebaseInstanceId (push service, not rebuilt): hands out one push token per
// installation (made once, at random, on first request in this process).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private InstanceIdResult result;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        // Kept per process only; Firebase keeps the token across restarts.
        if (result == null) {
            SecureRandom random = new SecureRandom();
            String id = randomText(random, 11);
            result = new InstanceIdResult(id + ":APA91b" + randomText(random, 134));
        }
        return Tasks.forResult(result);
    }

    private static String randomText(SecureRandom random, int length) {
        StringBuilder text = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return text.toString();
    }
}
