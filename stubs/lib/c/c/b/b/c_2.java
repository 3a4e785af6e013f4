// Stand-in for Firebase Auth's AuthResult (sign-in service, not rebuilt): the result type of a
// successful sign-in (the app reads the signed-in user from FirebaseAuth, not from this).
package c.c.b.b;

public final class c_2 {
}
