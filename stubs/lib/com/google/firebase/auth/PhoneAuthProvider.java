// Stand-in for Firebase Auth's PhoneAuthProvider (sign-in service, not rebuilt): makes a credential from a
// verification id and a typed code; the nested types are its callbacks and resend token.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public final class PhoneAuthProvider {
    public static final class ForceResendingToken {
    }

    /**
     * Has no onCodeAutoRetrievalTimeOut, unlike Firebase's callbacks.
     */
    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        /** The code was retrieved automatically. */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException error);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }
}
