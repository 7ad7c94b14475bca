/* Stand-in for the Firebase Realtime Database SDK and its server: an immutable copy of the data
 * at one path, taken at the time of a write. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;                // owned tree value, never changed
    private final List<DataSnapshot> children; // query order, or null for key order of value

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    /** String, Long, Double, Boolean, a copy of a Map, or null for a missing node. */
    public Object getValue() {
        return Store.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Store.fromTree(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        if (children != null) {
            return Collections.unmodifiableList(children);
        }
        // Keys come in plain string order, so "10" comes before "9". The SDK puts integer-like
        // keys first, in numeric order.
        List<DataSnapshot> list = new ArrayList<>();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> list.add(new DataSnapshot((String) k, v, null)));
        }
        return list;
    }
}
