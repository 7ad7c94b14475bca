/* Stand-in for the Firebase Realtime Database SDK and its server: a view of one path, optionally
 * ordered by a child value and limited to the last n children. */
package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

public class Query {
    final List<String> path;
    final List<String> orderBy; // child path to order by, or null for key order
    final int limit;            // keep the last n children, or 0 for all

    Query(List<String> path, List<String> orderBy, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        // Any int is accepted, and 0 means no limit. The SDK throws IllegalArgumentException for a
        // limit of 0 or less.
        return new Query(path, orderBy, limit);
    }

    /** Fires with the current data, then after every write at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.listen(this, listener, true);
    }

    /** Removes the listener from every registration with this path, ordering and limit. */
    public void removeEventListener(ValueEventListener listener) {
        Store.unlisten(this, listener);
    }

    boolean sameSpec(Query other) {
        return path.equals(other.path) && Objects.equals(orderBy, other.orderBy) && limit == other.limit;
    }
}
