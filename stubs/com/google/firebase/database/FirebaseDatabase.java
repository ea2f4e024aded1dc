// Stand-in for the Firebase Realtime Database SDK: an in-memory tree, one per process, shared by
// everything in it; a test plays another device by writing to the same tree through this API.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Tree.parse(Collections.<String>emptyList(), path));
    }

    // This stand-in's dropped connection: the queued onDisconnect ops run as ordinary writes, in
    // the order they were registered, and the queue is emptied. The tree stays usable afterwards.
    public void goOffline() {
        Tree.runOnDisconnect();
    }

    // Not in the SDK: the host's/tests' hook to start afresh. Drops the whole tree, every listener
    // registration (events already posted for them are dropped too) and the onDisconnect queue.
    public static void reset() {
        Tree.reset();
    }
}
