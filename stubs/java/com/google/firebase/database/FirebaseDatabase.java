/*
 * Stand-in for the Firebase Realtime Database (a hosted service whose client no registry here
 * serves): one in-memory tree for the whole app process. References read and write it; after every
 * change (and once when a listener is added) the listeners are called on the main thread, the
 * deepest locations first, as Firebase does. Only the members the app and its tests call.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Object instanceApp;

    /** Firebase's key order: keys that are 32-bit integers first, by value; then the others. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    /** The tree: a TreeMap (KEY_ORDER) per inner node, a String, Long, Double or Boolean per leaf.
     * Nodes are never changed once made: a write copies the nodes on its path. */
    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();

    /** One database per app process, i.e. per Application (Robolectric starts a new one per test). */
    public static synchronized FirebaseDatabase getInstance() {
        Object app = currentApplication();
        if (instance == null || app != instanceApp) {
            instance = new FirebaseDatabase();
            instanceApp = app;
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Puts the value (null removes) at the path, then lets every listener see the new tree. */
    void write(List<String> path, Object value) {
        final Object state;
        synchronized (this) {
            root = with(root, path, 0, convert(value));
            state = root;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<Query.Registration> all;
                synchronized (FirebaseDatabase.this) {
                    all = new ArrayList<>(registrations);
                }
                Collections.sort(all, new Comparator<Query.Registration>() {
                    @Override
                    public int compare(Query.Registration a, Query.Registration b) {
                        return b.depth() - a.depth();
                    }
                });
                for (Query.Registration r : all) {
                    r.sync(state);
                }
            }
        });
    }

    void listen(final Query.Registration registration) {
        final Object state;
        synchronized (this) {
            registrations.add(registration);
            state = root;
        }
        post(new Runnable() {
            @Override
            public void run() {
                registration.sync(state);
            }
        });
    }

    synchronized void forget(Object listener) {
        for (Iterator<Query.Registration> i = registrations.iterator(); i.hasNext(); ) {
            if (i.next().forget(listener)) {
                i.remove();
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll(asTree(node));
        }
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become nodes (empty ones vanish), integers Long, other numbers Double. */
    private static Object convert(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = convert(e.getValue());
                if (child != null) {
                    node.put(String.valueOf(e.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("not a value this stand-in keeps: " + value.getClass());
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> asTree(Object node) {
        return (TreeMap<String, Object>) node;
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }
}
