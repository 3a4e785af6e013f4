// Stand-in for Firebase's FirebaseInstanceId (push service, not rebuilt): hands out one push token per
// installation (made once, at random, on first request in this process).
package com.google.firebase.iid;

import c.c.a.a.j.g;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private InstanceIdResult result;

    /** getInstance */
    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    /** getInstanceId */
    public synchronized g<InstanceIdResult> b() {
        if (result == null) {
            SecureRandom random = new SecureRandom();
            String id = randomText(random, 11);
            result = new InstanceIdResult(id + ":APA91b" + randomText(random, 134));
        }
        g<InstanceIdResult> task = new g<>();
        task.setResult(result);
        return task;
    }

    private static String randomText(SecureRandom random, int length) {
        StringBuilder text = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return text.toString();
    }
}
