// Stand-in for Firebase Auth's AuthResult (sign-in service, not rebuilt): the user a sign-in produced.
package c.c.b.b;

public final class c_2 {
    private final o user;

    public c_2(o user) {
        this.user = user;
    }

    public o getUser() {
        return user;
    }
}
