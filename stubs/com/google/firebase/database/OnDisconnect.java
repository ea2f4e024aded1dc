// Stand-in for the Firebase Realtime Database SDK: writes queued until the connection drops,
// which here is FirebaseDatabase.goOffline(). A later op on the same path replaces the earlier.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class OnDisconnect {

    private final List<String> path;

    OnDisconnect(List<String> path) {
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        Tree.queueOnDisconnect(path, Tree.normalize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
