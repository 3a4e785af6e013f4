// Stand-in for Firebase's FirebaseException (sign-in/push/database services, not rebuilt).
package c.c.b;

public class f_2 extends Exception {
    public f_2(String message) {
        super(message);
    }
}
