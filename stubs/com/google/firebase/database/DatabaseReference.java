/* Stand-in for the Firebase Realtime Database SDK and its server: a reference to one path of the
 * in-memory tree. */
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(Store.join(this.path, path));
    }

    /** A child with a new key that sorts after every earlier push key; nothing is written. */
    public DatabaseReference push() {
        return child(Store.pushKey());
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Null removes the node; beans and maps are converted to the tree. */
    public void setValue(Object value) {
        // Writes at once and returns nothing, whereas the SDK's setValue returns a Task<Void>.
        Store.write(path, Store.toTree(value));
    }

    public void removeValue() {
        setValue(null);
    }

    public Query orderByChild(String child) {
        return new Query(path, Store.join(List.of(), child), 0);
    }

    public void runTransaction(Transaction.Handler handler) {
        Store.transact(this, handler);
    }
}
