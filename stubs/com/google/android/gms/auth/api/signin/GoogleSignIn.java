// Stand-in for the Google Sign-In SDK's GoogleSignIn: reads the Google account from the result
// Intent the sign-in UI (on the device; here a test) hands back, and remembers each account by its
// id token so that FirebaseAuth can sign it in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignIn {

    // The sign-in request (Auth.GoogleSignInApi.getSignInIntent): this action, with the client id
    // an id token was requested for.
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "googleSignInOptions.serverClientId";

    // The sign-in result: the signed-in account as extras of the result Intent.
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    // The Google Sign-In status code for a sign-in the user cancelled.
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<String, GoogleSignInAccount>();

    private GoogleSignIn() {
    }

    // No result data means the sign-in UI was left without signing in.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String id = data.getStringExtra(EXTRA_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                photoUrl == null ? null : Uri.parse(photoUrl));
        if (account.getIdToken() != null) {
            accountsByIdToken.put(account.getIdToken(), account);
        }
        return Tasks.forResult(account);
    }

    // For FirebaseAuth: the account a sign-in result handed in with this id token, or null.
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : accountsByIdToken.get(idToken);
    }

    // For FirebaseAuth.reset().
    public static void forgetAccounts() {
        accountsByIdToken.clear();
    }
}
