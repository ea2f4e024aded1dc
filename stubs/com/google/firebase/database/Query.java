// Stand-in for the Firebase Realtime Database SDK: a location listeners attach to (no ordering
// or limits). Every event is posted to the main looper, never delivered inside these calls.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> path;

    Query(List<String> path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.listen(path, listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.listen(path, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.unlisten(path, listener);
    }
}
