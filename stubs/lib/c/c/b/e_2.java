// Stand-in for Firebase's FirebaseApp (sign-in/push/database services, not rebuilt): the one default app.
package c.c.b;

public final class e_2 {
    private static final e_2 DEFAULT = new e_2();

    /** getInstance */
    public static e_2 c() {
        return DEFAULT;
    }
}
