// Stand-in for Firebase Auth's PhoneAuthCredential (sign-in service, not rebuilt): a verification id and its code.
package com.google.firebase.auth;

public final class PhoneAuthCredential {
    public final String verificationId;
    public final String smsCode;

    public PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
