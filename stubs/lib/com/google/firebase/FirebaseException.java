// Stand-in for Firebase's FirebaseException (sign-in/push/database services, not rebuilt).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
