// Stand-in for the Firebase Realtime Database SDK: an immutable view of one node of the
// in-memory tree as it was when the snapshot was taken.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    // Long, Double, String, Boolean, a fresh HashMap for an object, or null when absent.
    public Object getValue() {
        return Tree.toPlain(node);
    }

    public DataSnapshot child(String path) {
        List<String> segments = Tree.parse(Collections.<String>emptyList(), path);
        return new DataSnapshot(segments.isEmpty() ? key : segments.get(segments.size() - 1), Tree.get(node, segments));
    }

    // In Firebase key order.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : Tree.children(node).entrySet()) list.add(new DataSnapshot(e.getKey(), e.getValue()));
        return list;
    }

    public long getChildrenCount() {
        return Tree.children(node).size();
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }
}
