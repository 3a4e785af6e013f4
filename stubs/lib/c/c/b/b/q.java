// Stand-in for Firebase Auth's GetTokenResult (sign-in service, not rebuilt): an ID token.
package c.c.b.b;

public final class q {
    /** getToken */
    public final String a;

    public q(String token) {
        this.a = token;
    }
}
