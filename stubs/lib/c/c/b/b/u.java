// Stand-in for Firebase Auth's PhoneAuthCredential (sign-in service, not rebuilt): a verification id and its code.
package c.c.b.b;

public final class u {
    /** verification id */
    public final String a;
    /** getSmsCode */
    public final String b;

    public u(String verificationId, String smsCode) {
        this.a = verificationId;
        this.b = smsCode;
    }
}
