// Stand-in for the Firebase Realtime Database SDK: a path in the in-memory tree. Writes apply at
// once; their events are posted to the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(Tree.parse(this.path, path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    public Task<Void> setValue(Object value) {
        Tree.write(Collections.singletonMap(path, Tree.normalize(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    // Keys are paths relative to this reference; all of them are written as one write.
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Tree.parse(path, e.getKey()), Tree.normalize(e.getValue()));
        }
        Tree.write(writes);
        return Tasks.forResult(null);
    }

    // doTransaction once with the current value and commit at once, in order with the other
    // writes (as the SDK's run loop does); onComplete is posted.
    public void runTransaction(final Transaction.Handler handler) {
        MutableData data = new MutableData(Tree.get(path));
        final Object committed = handler.doTransaction(data).data.value;
        Tree.write(Collections.singletonMap(path, committed));
        Tree.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, new DataSnapshot(getKey(), committed));
            }
        });
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }
}
