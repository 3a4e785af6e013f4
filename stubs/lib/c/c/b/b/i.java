// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (sign-in service, not rebuilt).
package c.c.b.b;

import c.c.b.f_2;

public class i extends f_2 {
    public i(String message) {
        super(message);
    }
}
