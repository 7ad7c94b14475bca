/* Stand-in for the Firebase Realtime Database SDK and its server: the entry point to the one
 * in-memory tree of this process. */
package com.google.firebase.database;

import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private volatile boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Only stored: the tree lives in memory either way. */
    public void setPersistenceEnabled(boolean enabled) {
        // Nothing checks the order of calls here, whereas the SDK throws when this comes after any
        // other use.
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Store.join(List.of(), path));
    }
}
