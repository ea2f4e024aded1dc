// Stand-in for the Firebase Authentication SDK's FirebaseUser: the signed-in user, made from the
// Google account of a sign-in result (its id as uid, its photo URL).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final Uri photoUrl;

    FirebaseUser(String uid, Uri photoUrl) {
        this.uid = uid;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
