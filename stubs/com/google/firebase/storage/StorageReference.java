// Stand-in for the Firebase Storage SDK's StorageReference: a path in the in-memory store of
// FirebaseStorage, with upload (putFile) and the download URL in the real service's form.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** Joins the segments of path with '/', dropping empty ones (leading, trailing or doubled '/'). */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, normalize(path + "/" + pathString));
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(storage, path);
        task.start(uri);
        return task;
    }

    /**
     * Completes on the main looper: with the object's URL
     * https://firebasestorage.googleapis.com/v0/b/BUCKET/o/ENCODED_PATH?alt=media&token=TOKEN
     * when it exists, else with a StorageException.
     */
    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<Uri>();
        storage.post(new Runnable() {
            @Override
            public void run() {
                String token = storage.token(path);
                if (token == null) {
                    source.setException(new StorageException("Object does not exist at location: " + path, null));
                } else {
                    source.setResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.getBucket()
                            + "/o/" + encode(path) + "?alt=media&token=" + token));
                }
            }
        });
        return source.getTask();
    }

    /** URL-encodes the whole path: '/' becomes %2F and a space %20. */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
