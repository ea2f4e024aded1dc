// Stand-in for the Firebase Storage SDK's OnProgressListener: told of a task's progress.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
