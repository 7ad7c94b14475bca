/* Stand-in for the Firebase Realtime Database SDK and its server: receives the data of a path. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
