// Stand-in for the Firebase Authentication SDK's GoogleAuthProvider: turns a Google id token into a
// credential. The app passes no access token, so only the id token is kept.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
