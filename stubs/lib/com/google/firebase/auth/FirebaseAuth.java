// Stand-in for Firebase Auth (a sign-in service, not rebuilt): phone sign-in sends a random code
// (onCodeSent), delivers it a little later as an auto-retrieved credential, checks a typed code against it,
// signs in, and issues an ID token "phone:<E.164 number>" that the server stand-in accepts.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.c.a.a.j.g;
import c.c.b.b.c_2;
import c.c.b.b.i;
import c.c.b.b.o;
import c.c.b.b.q;
import c.c.b.b.u;
import c.c.b.b.v;
import c.c.b.e_2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class FirebaseAuth {
    /** Time between onCodeSent and the automatic delivery of the code. */
    public static final long AUTO_RETRIEVE_DELAY_MS = 5000L;

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** verification id -> {phone, code} */
    private final Map<String, String[]> verifications = new HashMap<>();
    /** phone -> last code sent to it */
    private final Map<String, String> sentCodes = new HashMap<>();
    private o currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(e_2 app) {
        return INSTANCE;
    }

    /** setLanguageCode: no SMS text is composed here, so the language has nothing to change. */
    public void a(String code) {
    }

    /** getCurrentUser */
    public synchronized o a() {
        return currentUser;
    }

    /** The code last sent to this number (what its SMS would say), or null. */
    public static String getSentCode(String phoneNumber) {
        synchronized (INSTANCE) {
            return INSTANCE.sentCodes.get(phoneNumber);
        }
    }

    /** verifyPhoneNumber(number, timeout, unit, callbacks, activity, executor, forceResend, resendToken) */
    public void a(String phoneNumber, long timeout, TimeUnit unit, final v.b_2 callbacks, Activity activity,
                  Executor executor, boolean forceResend, v.a_2 resendToken) {
        final Executor run = executor != null ? executor : c.c.a.a.j.i.a;
        if (phoneNumber == null || !phoneNumber.matches("^\\+[1-9][0-9]{7,14}$")) {
            run.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.a(new i("The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String verificationId = "vid-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        final String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (this) {
            verifications.put(verificationId, new String[]{phoneNumber, code});
            sentCodes.put(phoneNumber, code);
        }
        run.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.a(verificationId, new v.a_2());
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                run.execute(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.a(new u(verificationId, code));
                    }
                });
            }
        }, Math.min(AUTO_RETRIEVE_DELAY_MS, unit.toMillis(timeout)));
    }

    /** signInWithCredential */
    public g<c_2> a(u credential) {
        g<c_2> task = new g<>();
        String[] sent;
        synchronized (this) {
            sent = verifications.get(credential.a);
        }
        if (sent == null) {
            task.setException(new i("The verification ID used to create the phone auth credential is invalid."));
        } else if (!sent[1].equals(credential.b)) {
            task.setException(new i("The sms verification code used to create the phone auth credential is invalid."));
        } else {
            o user = new o(sent[0]);
            synchronized (this) {
                currentUser = user;
            }
            task.setResult(new c_2());
        }
        return task;
    }

    /** getIdToken(user, forceRefresh) */
    public g<q> a(o user, boolean forceRefresh) {
        g<q> task = new g<>();
        task.setResult(new q("phone:" + user.getPhoneNumber()));
        return task;
    }
}
