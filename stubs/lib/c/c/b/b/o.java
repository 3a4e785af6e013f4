// Stand-in for Firebase Auth's FirebaseUser (sign-in service, not rebuilt): the signed-in phone number.
package c.c.b.b;

import c.c.b.e_2;

public final class o {
    private final String phoneNumber;

    public o(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** the app the user belongs to */
    public e_2 f() {
        return e_2.c();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
