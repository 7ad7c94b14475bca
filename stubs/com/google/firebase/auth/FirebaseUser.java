/* Stand-in for the Firebase Auth SDK and its server: the signed-in user, known only by its uid. */
package com.google.firebase.auth;

/**
 * Holds only the uid, whereas the SDK's FirebaseUser also offers email and isAnonymous.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
