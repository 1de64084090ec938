// Stand-in for Firebase's com.google.firebase.database.FirebaseDatabase (firebase-database is not served, and the
// realtime database is a server): one in-memory tree for the whole process, shared by every app's instance.
package com.google.firebase.database;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Firebase's child order: keys that are whole numbers first, by value, then the rest by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Nodes are never changed once made (a write copies the maps on its path), so snapshots can keep them. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    /**
     * Path segments are not checked here, while Firebase rejects '.', '#', '$', '[' and ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * The URL's host is not checked here, while Firebase throws when it does not match the
     * configured database.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        return getReference(Uri.parse(url).getPath());
    }

    static Integer index(String key) {
        return key.matches("0|[1-9]\\d{0,8}") ? Integer.valueOf(key) : null;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path == null ? new String[0] : path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener);
        if (!once) registrations.add(r);
        deliver(r, at(root, query.path), once);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(query.path));
    }

    /** Replaces the node at path (null removes it) and tells every listener whose node changed. */
    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = put(root, path, 0, normalize(value));
        for (Registration r : registrations) {
            Object now = at(root, r.query.path);
            if (!Objects.equals(at(before, r.query.path), now)) deliver(r, now, false);
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void deliver(Registration r, Object node, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, r.query.path), node);
        post(() -> {
            if (once || registrations.contains(r)) r.listener.onDataChange(snapshot);
        });
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i)); else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** The stored form: whole numbers as Long, fractions as Double, maps and lists as key-sorted maps. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            boolean fraction = value instanceof Double || value instanceof Float;
            return !fraction || d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) ((Number) value).longValue() : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            // Firebase instead writes custom objects by their public fields and getters, and
            // throws DatabaseException rather than IllegalArgumentException for types it cannot
            // store.
            throw new IllegalArgumentException("Firebase cannot store " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
