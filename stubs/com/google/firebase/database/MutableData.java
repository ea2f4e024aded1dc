// Stand-in for the Firebase Realtime Database SDK: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return Tree.toPlain(value);
    }

    // Numbers convert to Integer, Long or Double as asked; null when absent.
    public <T> T getValue(Class<T> type) {
        Object v = value;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Integer.class) v = n.intValue();
            else if (type == Long.class) v = n.longValue();
            else if (type == Double.class) v = n.doubleValue();
        }
        return type.cast(Tree.toPlain(v));
    }

    public void setValue(Object value) {
        this.value = Tree.normalize(value);
    }
}
