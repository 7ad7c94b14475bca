/* Stand-in for the Firebase Realtime Database SDK and its server: the one in-memory tree of this
 * process, its listeners, and the object <-> tree conversion. Callbacks go to the main thread. */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private static final Object LOCK = new Object();
    private static final List<Registration> registrations = new ArrayList<>();
    private static Object root; // null, a leaf, or a TreeMap<String, Object>; guarded by LOCK
    private static long lastPush;

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Store() {
    }

    /** base plus the segments of path; empty segments (leading, trailing, double '/') are ignored. */
    static List<String> join(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.add(segment);
            }
        }
        return List.copyOf(out);
    }

    /** Zero-padded microsecond stamp, strictly increasing within the process. */
    static synchronized String pushKey() {
        // These keys are a dash and 19 decimal digits with no random part, unlike Firebase push
        // IDs, which mix a timestamp with random characters. They still sort by time.
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis() * 1000);
        String digits = Long.toString(lastPush);
        return "-" + "0".repeat(19 - digits.length()) + digits;
    }

    // ---- conversion ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return normalize(value);
        }
        // Beans go through Jackson here, so Firebase's @PropertyName and @Exclude annotations are
        // not honoured, unlike the SDK's own mapper.
        return normalize(MAPPER.convertValue(value, Object.class));
    }

    @SuppressWarnings("unchecked")
    private static Object normalize(Object v) {
        if (v instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<>();
            ((Map<Object, Object>) v).forEach((k, x) -> {
                Object n = normalize(x);
                if (n != null) {
                    out.put(String.valueOf(k), n);
                }
            });
            return out.isEmpty() ? null : out;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v; // String, Boolean
    }

    static <T> T fromTree(Object raw, Class<T> type) {
        return raw == null ? null : MAPPER.convertValue(copy(raw), type);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> out.put(k, copy(x)));
            return out;
        }
        return v;
    }

    // ---- tree ----

    private static Object get(List<String> path) {
        return childValue(root, path);
    }

    /** Puts value at path[i..] below node and returns the new node (null when it became empty). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map<?, ?> ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static void write(List<String> path, Object treeValue) {
        synchronized (LOCK) {
            root = put(root, path, 0, treeValue);
            notifyChanged(path);
        }
    }

    static void transact(DatabaseReference ref, Transaction.Handler handler) {
        synchronized (LOCK) {
            Transaction.Result result;
            try {
                // doTransaction runs once, on the stored value, while the lock is held. The
                // Firebase SDK may first call it with a cached or null value and run it again when
                // the server's value differs.
                result = handler.doTransaction(new MutableData(copy(get(ref.path))));
            } catch (Exception e) {
                result = Transaction.abort();
            }
            boolean committed = result != null && result.data != null;
            if (committed) {
                root = put(root, ref.path, 0, copy(result.data.value));
                notifyChanged(ref.path);
            }
            DataSnapshot snapshot = new DataSnapshot(ref.getKey(), copy(get(ref.path)), null);
            post(() -> handler.onComplete(null, committed, snapshot));
        }
    }

    // ---- listeners ----

    static void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration registration = new Registration(query, listener);
            if (!once) {
                registrations.add(registration);
            }
            deliver(registration);
        }
    }

    static void unlisten(Query query, ValueEventListener listener) {
        synchronized (LOCK) {
            registrations.removeIf(r -> {
                boolean match = r.listener == listener && r.query.sameSpec(query);
                if (match) {
                    r.active = false; // also drops callbacks already posted
                }
                return match;
            });
        }
    }

    private static void notifyChanged(List<String> path) {
        for (Registration r : new ArrayList<>(registrations)) {
            List<String> p = r.query.path;
            int n = Math.min(p.size(), path.size());
            // Fires even when a write leaves this path's data unchanged. The Firebase SDK raises
            // value events only when the data actually changes.
            if (p.subList(0, n).equals(path.subList(0, n))) {
                deliver(r);
            }
        }
    }

    /** Takes the snapshot now (under LOCK) and posts it to the main thread. */
    private static void deliver(Registration r) {
        DataSnapshot snapshot = snapshot(r.query);
        post(() -> {
            if (r.active) {
                r.listener.onDataChange(snapshot);
            }
        });
    }

    private static DataSnapshot snapshot(Query query) {
        String key = query.path.isEmpty() ? null : query.path.get(query.path.size() - 1);
        Object node = copy(get(query.path));
        if (!(node instanceof Map) || (query.orderBy == null && query.limit == 0)) {
            return new DataSnapshot(key, node, null);
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (query.orderBy != null) {
            entries.sort(Comparator.<Map.Entry<String, Object>, Object>comparing(
                            e -> childValue(e.getValue(), query.orderBy), Store::compareValues)
                    .thenComparing(Map.Entry::getKey));
        }
        if (query.limit > 0 && entries.size() > query.limit) {
            entries = entries.subList(entries.size() - query.limit, entries.size());
        }
        TreeMap<String, Object> kept = new TreeMap<>();
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            kept.put(e.getKey(), e.getValue());
            children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
        }
        return new DataSnapshot(key, kept, children);
    }

    private static Object childValue(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** Missing first, then booleans, numbers, strings, and maps last. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    private static void post(Runnable callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(callback);
    }
}
