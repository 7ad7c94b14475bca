/* Stand-in for the Firebase Realtime Database SDK and its server: the transaction handler and
 * its result. */
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /**
     * Lacks the isSuccess() method of the SDK's Transaction.Result.
     */
    public static class Result {
        final MutableData data; // null for abort

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }

    public static Result abort() {
        return new Result(null);
    }
}
