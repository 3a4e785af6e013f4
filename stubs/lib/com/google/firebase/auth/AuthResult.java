// Stand-in for Firebase Auth's AuthResult (sign-in service, not rebuilt): the result type of a
// successful sign-in (the app reads the signed-in user from FirebaseAuth, not from this).
package com.google.firebase.auth;

public final class AuthResult {
}
