// Stand-in for Firebase Auth's GetTokenResult (sign-in service, not rebuilt): an ID token.
package com.google.firebase.auth;

public final class GetTokenResult {
    public final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }
}
