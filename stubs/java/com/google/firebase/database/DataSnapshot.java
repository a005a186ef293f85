/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): the data at a location as it was
 * when the listener was called, children in key order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data;

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Double or Boolean; a HashMap for a location with children; null when empty. */
    public Object getValue() {
        if (!(data instanceof Map)) {
            return data;
        }
        Map<String, Object> out = new HashMap<>();
        for (DataSnapshot c : getChildren()) {
            out.put(c.getKey(), c.getValue());
        }
        return out;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<String, Object> e : FirebaseDatabase.asTree(data).entrySet()) {
                out.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return out;
    }
}
