/*
 * Stand-in for Firebase's Query (see FirebaseDatabase): a location, optionally limited to its last
 * children, that value and child listeners watch.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    /**
     * A limit of zero or less means no limit in this stub, unlike Firebase, which throws
     * IllegalArgumentException for a limit that is not positive.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(new Registration(listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(new Registration(null, listener));
        return listener;
    }

    /** Stops the listener; registrations made with it get no more calls. */
    public void removeEventListener(ChildEventListener listener) {
        db.forget(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.forget(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A listener and what it has been told so far; sync tells it what changed since. */
    class Registration {
        private final ValueEventListener value;
        private final ChildEventListener child;
        private boolean told;
        private Object lastValue;
        private Map<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(ValueEventListener value, ChildEventListener child) {
            this.value = value;
            this.child = child;
        }

        private boolean gone;

        /** Marks the registration gone when it is the listener's. */
        boolean forget(Object listener) {
            gone = value == listener || child == listener;
            return gone;
        }

        int depth() {
            return path.size();
        }

        void sync(Object state) {
            if (gone) {
                return;
            }
            Object now = FirebaseDatabase.at(state, path);
            // A value listener here ignores limitToLast and always receives the whole location,
            // unlike Firebase, where a value listener on a limited query sees only the last
            // children.
            if (value != null) {
                if (!told || !Objects.equals(lastValue, now)) {
                    told = true;
                    lastValue = now;
                    value.onDataChange(new DataSnapshot(key(), now));
                }
                return;
            }
            Map<String, Object> children = new LinkedHashMap<>();
            if (now instanceof Map) {
                List<Map.Entry<String, Object>> all = new ArrayList<>(FirebaseDatabase.asTree(now).entrySet());
                for (Map.Entry<String, Object> e : all.subList(limit > 0 ? Math.max(0, all.size() - limit) : 0, all.size())) {
                    children.put(e.getKey(), e.getValue());
                }
            }
            Map<String, Object> before = lastChildren;
            lastChildren = children;
            for (Map.Entry<String, Object> e : before.entrySet()) {
                if (!children.containsKey(e.getKey())) {
                    child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : children.entrySet()) {
                if (!before.containsKey(e.getKey())) {
                    child.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), previous);
                }
                previous = e.getKey();
            }
            previous = null;
            for (Map.Entry<String, Object> e : children.entrySet()) {
                if (before.containsKey(e.getKey()) && !Objects.equals(before.get(e.getKey()), e.getValue())) {
                    child.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), previous);
                }
                previous = e.getKey();
            }
        }
    }
}
