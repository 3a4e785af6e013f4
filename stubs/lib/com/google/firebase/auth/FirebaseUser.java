// Stand-in for Firebase Auth's FirebaseUser (sign-in service, not rebuilt): the signed-in phone number.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public final class FirebaseUser {
    private final String phoneNumber;

    public FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The app the user belongs to. */
    public FirebaseApp getApp() {
        return FirebaseApp.getInstance();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
