// Stand-in for Firebase's FirebaseApp (sign-in/push/database services, not rebuilt): the one default app.
package com.google.firebase;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    /**
     * Never throws, unlike Firebase, which throws before initialisation.
     */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}
