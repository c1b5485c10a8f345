// Stand-in for Firebase Realtime Database's reference (no registry here serves Firebase): one
// in-memory tree for the process. A listener gets the current snapshot when it is added and again
// after every change at, above or below its path, on the main thread as the real client does,
// until it is removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> root = new HashMap<>();
    private static final List<DatabaseReference> watched = new ArrayList<>();
    private final String path;
    private ValueEventListener listener;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Takes any name, where Firebase rejects '.', '#', '$', '[' and ']' in a path.
     */
    public DatabaseReference child(String name) {
        String child = path;
        for (String segment : name.split("/")) {
            if (!segment.isEmpty()) child += "/" + segment;
        }
        return new DatabaseReference(child);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseReference watch = new DatabaseReference(path);
        watch.listener = listener;
        watched.add(watch);
        watch.deliver();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        for (DatabaseReference watch : new ArrayList<>(watched)) {
            if (watch.path.equals(path) && watch.listener == listener) watched.remove(watch);
        }
    }

    /** Writes each value at its path relative to this reference; a null value deletes it. */
    public void updateChildren(Map<String, Object> update) {
        // Writes synchronously and returns nothing, where Firebase returns a Task that completes
        // later.
        List<DatabaseReference> notify = new ArrayList<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            String at = child(entry.getKey()).path;
            // Keeps values as passed, where Firebase stores an object as a map of its fields and
            // reads numbers back as Long or Double.
            write(at, entry.getValue());
            for (DatabaseReference watch : watched) {
                if (((at + "/").startsWith(watch.path + "/") || (watch.path + "/").startsWith(at + "/"))
                        && !notify.contains(watch)) notify.add(watch);
            }
        }
        for (DatabaseReference watch : notify) watch.deliver();
    }

    private static void write(String at, Object value) {
        String[] segments = at.substring(1).split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < segments.length - 1; i++) {
            if (!(node.get(segments[i]) instanceof Map)) node.put(segments[i], new HashMap<String, Object>());
            node = (Map<String, Object>) node.get(segments[i]);
        }
        node.remove(segments[segments.length - 1]);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) write(at + "/" + entry.getKey(), entry.getValue());
        } else if (value != null) {
            node.put(segments[segments.length - 1], value);
        }
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!watched.contains(DatabaseReference.this)) return;
                Object value = root;
                for (String segment : path.split("/")) {
                    if (!segment.isEmpty()) value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
