// Stand-in for the Firebase Storage SDK's UploadTask: reads the file's bytes through the
// application's ContentResolver, then on the main looper reports progress (half, then all of the
// bytes), stores the bytes in FirebaseStorage's in-memory store with a new download token and
// calls the success listeners; a Uri that can't be read calls the failure listeners.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    /** The state of an upload: how many of its bytes were sent. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final FirebaseStorage storage;
    private final String path;

    UploadTask(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    void start(Uri uri) {
        final byte[] bytes;
        try {
            bytes = read(uri);
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    fail(new StorageException("Could not read " + uri, e));
                }
            });
            return;
        }
        final long total = bytes.length;
        post(new Runnable() {
            @Override
            public void run() {
                progress(new TaskSnapshot(total / 2, total));
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                progress(new TaskSnapshot(total, total));
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                storage.store(path, bytes, UUID.randomUUID().toString());
                succeed(new TaskSnapshot(total, total));
            }
        });
    }

    private static byte[] read(Uri uri) throws IOException {
        InputStream in = FirebaseStorage.application().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No stream for " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
