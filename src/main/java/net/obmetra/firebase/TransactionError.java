/*
 * Checked exception that holds the DatabaseError passed in at construction.
 */
package net.obmetra.firebase;

import com.google.firebase.database.DatabaseError;

public class TransactionError extends Exception {

    private final DatabaseError mError;

    public TransactionError(DatabaseError error){
        mError=error;
    }
}
