// Stand-in for the Firebase Storage SDK's StorageTask: a running storage operation whose success,
// failure and progress listeners are called on the main looper. Success and failure listeners
// added after the task ended are still called (posted).
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds listeners until succeed or fail, which call the matching list and clear all three;
 * listeners added later are posted only if they match the outcome. Unlike the SDK's StorageTask,
 * this stub extends no Task, so it has no cancel, pause, getResult or continuations.
 */
public abstract class StorageTask<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<OnSuccessListener<? super T>>();
    private final List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();
    private final List<OnProgressListener<? super T>> progressListeners = new ArrayList<OnProgressListener<? super T>>();
    private boolean done;
    private T result;
    private Exception exception;

    public StorageTask<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        if (!done) {
            successListeners.add(listener);
        } else if (exception == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public StorageTask<T> addOnFailureListener(final OnFailureListener listener) {
        if (!done) {
            failureListeners.add(listener);
        } else if (exception != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        if (!done) {
            progressListeners.add(listener);
        }
        return this;
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Called on the main looper. */
    void progress(T snapshot) {
        for (OnProgressListener<? super T> listener : new ArrayList<OnProgressListener<? super T>>(progressListeners)) {
            listener.onProgress(snapshot);
        }
    }

    /** Called on the main looper. */
    void succeed(T snapshot) {
        done = true;
        result = snapshot;
        for (OnSuccessListener<? super T> listener : successListeners) {
            listener.onSuccess(snapshot);
        }
        clearListeners();
    }

    /** Called on the main looper. */
    void fail(Exception e) {
        done = true;
        exception = e;
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
        clearListeners();
    }

    private void clearListeners() {
        successListeners.clear();
        failureListeners.clear();
        progressListeners.clear();
    }
}
