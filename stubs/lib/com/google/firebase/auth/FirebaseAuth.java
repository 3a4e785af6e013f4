// Stand-in for Firebase Auth (a sign-in service, not rebuilt): phone sign-in sends a random code
// (onCodeSent), delivers it a little later as an auto-retrieved credential, checks a typed code against it,
// signs in, and issues an ID token "phone:<E.164 number>" that the server stand-in accepts.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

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
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /** No SMS text is composed here, so the language has nothing to change. */
    public void setLanguageCode(String code) {
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The code last sent to this number (what its SMS would say), or null. */
    public static String getSentCode(String phoneNumber) {
        synchronized (INSTANCE) {
            return INSTANCE.sentCodes.get(phoneNumber);
        }
    }

    /**
     * activity, forceResend and resendToken are ignored, so every call sends a fresh code.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks,
                  Activity activity, Executor executor, boolean forceResend, PhoneAuthProvider.ForceResendingToken resendToken) {
        final Executor run = executor != null ? executor : TaskExecutors.MAIN_THREAD;
        if (phoneNumber == null || !phoneNumber.matches("^\\+[1-9][0-9]{7,14}$")) {
            run.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect."));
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
                callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken());
            }
        });
        // Auto-retrieval always succeeds here, after min(5000 ms, timeout): 60 s gives 5 s, 2 s
        // gives 2 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                run.execute(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
                    }
                });
            }
        }, Math.min(AUTO_RETRIEVE_DELAY_MS, unit.toMillis(timeout)));
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent;
        synchronized (this) {
            sent = verifications.get(credential.verificationId);
        }
        if (sent == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification ID used to create the phone auth credential is invalid."));
        } else if (!sent[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential is invalid."));
        } else {
            FirebaseUser user = new FirebaseUser(sent[0]);
            synchronized (this) {
                currentUser = user;
            }
            return Tasks.forResult(new AuthResult());
        }
    }

    /** The ID token of a user. */
    public Task<GetTokenResult> getAccessToken(FirebaseUser user, boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("phone:" + user.getPhoneNumber()));
    }
}
