// Stand-in for Firebase Auth's PhoneAuthProvider (sign-in service, not rebuilt): makes a credential from a
// verification id and a typed code; the nested types are its callbacks and resend token.
package c.c.b.b;

import c.c.b.f_2;

public final class v {
    /** ForceResendingToken */
    public static final class a_2 {
    }

    /** OnVerificationStateChangedCallbacks */
    public abstract static class b_2 {
        /** onCodeSent */
        public void a(String verificationId, a_2 token) {
        }

        /** onVerificationCompleted (the code was retrieved automatically) */
        public abstract void a(u credential);

        /** onVerificationFailed */
        public abstract void a(f_2 error);
    }

    /** getCredential */
    public static u a(String verificationId, String code) {
        return new u(verificationId, code);
    }
}
