/* Stand-in for the Firebase Auth SDK and its server: sign-in is not rebuilt; the current user is
 * an anonymous user whose uid is made once per process. */
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString());

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, whereas the Firebase SDK returns null when no user is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return user;
    }
}
