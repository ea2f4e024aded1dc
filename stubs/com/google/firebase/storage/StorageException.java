// Stand-in for the Firebase Storage SDK's StorageException: the failure of a storage operation
// (an upload whose file can't be read, a download URL for a missing object).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
