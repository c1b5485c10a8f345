// Stand-in for Firebase Realtime Database's snapshot (no registry here serves Firebase): the value
// at one path of the in-memory tree, a Map for a node with children.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        // Only casts; Firebase would fill a model class from the node's children.
        return type.cast(value);
    }
}
