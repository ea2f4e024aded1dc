// Stand-in for the Firebase Authentication SDK's FirebaseAuth: one in-memory signed-in user per
// process. A Google credential signs in the user of the Google account whose sign-in result handed
// in that id token (see GoogleSignIn); state listeners hear of it on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    // The host's (a test's) hook: a new process starts with nobody signed in, no state listeners
    // and no Google sign-in results handed in.
    public static synchronized void reset() {
        if (instance != null) {
            instance.currentUser = null;
            instance.listeners.clear();
        }
        GoogleSignIn.forgetAccounts();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // Fires once for the current state, then again on every sign-in and sign-out.
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount account = GoogleSignIn.accountForIdToken(credential.idToken);
                if (account == null) {
                    source.setException(new FirebaseException("The credential's id token was not handed in by a Google sign-in result."));
                    return;
                }
                final FirebaseUser user = new FirebaseUser(account.getId(), account.getPhotoUrl());
                setCurrentUser(user);
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            notifyLater(listener);
        }
    }

    private void notifyLater(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
