/* Stand-in for the Firebase Realtime Database SDK and its server: an error passed to callbacks
 * (the in-memory server never fails, so none is ever made). */
package com.google.firebase.database;

/**
 * Has no getCode or getMessage, unlike the SDK class.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
