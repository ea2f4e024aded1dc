// Stand-in for the Firebase Storage SDK's FirebaseStorage: one in-memory object store per process
// (path -> bytes and download token) for the app's bucket, the string resource
// "google_storage_bucket".
package com.google.firebase.storage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final String bucket;
    private final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private final Map<String, String> tokens = new HashMap<String, String>();

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            Application app = application();
            int id = app.getResources().getIdentifier("google_storage_bucket", "string", app.getPackageName());
            if (id == 0) {
                throw new IllegalStateException("No string resource google_storage_bucket: the app has no storage bucket.");
            }
            instance = new FirebaseStorage(app.getString(id));
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, StorageReference.normalize(path));
    }

    /**
     * The application, found as the real SDK's start-up would have it: no Context is handed to the
     * storage calls.
     */
    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application to read uploads with.", e);
        }
    }

    String getBucket() {
        return bucket;
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized void store(String path, byte[] bytes, String token) {
        objects.put(path, bytes);
        tokens.put(path, token);
    }

    /** The download token of the object at path, or null when there is no such object. */
    synchronized String token(String path) {
        return tokens.get(path);
    }
}
