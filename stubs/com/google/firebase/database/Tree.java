// Stand-in for the Firebase Realtime Database SDK: the one in-memory tree of this process, with its
// listener registrations and onDisconnect queue. Package-private; the app and tests use the public classes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

final class Tree {

    // Firebase key order: keys that are 32-bit ints come first, numerically (ties: shorter first),
    // then all other keys by String.compareTo.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) {
                int c = x.compareTo(y);
                return c != 0 ? c : Integer.compare(a.length(), b.length());
            }
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();

    // A node is null (absent), a Long, Double, String or Boolean leaf, or a TreeMap (KEY_ORDER) of
    // non-null nodes. A node is never changed once built: a write builds new nodes along its path,
    // so a snapshot is just a node reference.
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Map<List<String>, Object> onDisconnect = new LinkedHashMap<>();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    private Tree() {
    }

    private static Integer intKey(String key) {
        if (key.length() > 11 || !key.matches("-?(0|[1-9][0-9]*)")) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // base plus the segments of path; empty segments are ignored.
    static List<String> parse(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid path segment '" + segment + "' in '" + path + "'");
            }
            result.add(segment);
        }
        return Collections.unmodifiableList(result);
    }

    // The node for a value given by the app: numbers become Long or Double, maps become nodes.
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    // What getValue() returns: leaves as they are, objects as fresh HashMaps.
    static Object toPlain(Object node) {
        if (!(node instanceof TreeMap)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : children(node).entrySet()) map.put(e.getKey(), toPlain(e.getValue()));
        return map;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) node = children(node).get(key);
        return node;
    }

    private static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        Object child = set(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    static synchronized Object get(List<String> path) {
        return get(root, path);
    }

    // One write (several paths for updateChildren): applied at once, then one event per
    // registration whose value changed.
    static synchronized void write(Map<List<String>, Object> writes) {
        Object before = root;
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) root = set(root, w.getKey(), 0, w.getValue());
        for (Registration r : registrations) {
            Object old = get(before, r.path), now = get(root, r.path);
            if (!Objects.equals(old, now)) r.fire(old, now);
        }
    }

    static synchronized void listen(List<String> path, ValueEventListener value, ChildEventListener child) {
        Registration r = new Registration(path, value, child);
        registrations.add(r);
        r.fire(null, get(root, path));
    }

    static synchronized void unlisten(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.path.equals(path) && (r.value == listener || r.child == listener)) {
                r.active = false;
                it.remove();
            }
        }
    }

    static synchronized void queueOnDisconnect(List<String> path, Object value) {
        onDisconnect.remove(path);
        onDisconnect.put(path, value);
    }

    static synchronized void runOnDisconnect() {
        List<Map.Entry<List<String>, Object>> ops = new ArrayList<>(onDisconnect.entrySet());
        onDisconnect.clear();
        for (Map.Entry<List<String>, Object> op : ops) write(Collections.singletonMap(op.getKey(), op.getValue()));
    }

    static synchronized void reset() {
        root = null;
        for (Registration r : registrations) r.active = false;
        registrations.clear();
        onDisconnect.clear();
    }

    // 8 chars of the millisecond time, then 12 random chars; within one millisecond the random
    // part counts up, so keys always increase.
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) lastPushRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            lastPushRandom[i]++;
        }
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) (lastPushTime >>> (6 * i)) & 63));
        for (int r : lastPushRandom) key.append(PUSH_CHARS.charAt(r));
        return key.toString();
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener value;
        final ChildEventListener child;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener value, ChildEventListener child) {
            this.path = path;
            this.value = value;
            this.child = child;
        }

        // Posts the events for this path going from before to after; dropped if removed meanwhile.
        void fire(final Object before, final Object after) {
            final String key = path.isEmpty() ? null : path.get(path.size() - 1);
            post(new Runnable() {
                @Override
                public void run() {
                    if (value != null) {
                        if (active) value.onDataChange(new DataSnapshot(key, after));
                        return;
                    }
                    TreeMap<String, Object> old = children(before), now = children(after);
                    for (Map.Entry<String, Object> e : old.entrySet()) {
                        if (active && !now.containsKey(e.getKey())) child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                    }
                    for (Map.Entry<String, Object> e : now.entrySet()) {
                        Object was = old.get(e.getKey());
                        DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                        if (active && was == null) child.onChildAdded(snapshot, now.lowerKey(e.getKey()));
                        else if (active && !was.equals(e.getValue())) child.onChildChanged(snapshot, now.lowerKey(e.getKey()));
                    }
                }
            });
        }
    }
}
