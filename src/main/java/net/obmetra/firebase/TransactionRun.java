/*
 * Lets a caller block until a database transaction reports back, then read the committed value as
 * the subclass's type argument. The constructor resolves that type by reflection. onResult stores
 * the error and, when committed, the snapshot value, then sets done and signals under the lock.
 * awaitResult takes the same lock, waits up to the timeout, and returns the value or throws. The
 * done flag lets a result that arrived before awaitResult be read without waiting.
 */
package net.obmetra.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransactionRun<T> {

    private static final long DEFAULT_TIMEOUT = 10L;

    public TransactionRun() {
        findTypeArguments(this.getClass());
    }

    private Class<T> type;

    // walk up the class hierarchy until the generic type argument is found
    private void findTypeArguments(Type type) {
        if (!(type instanceof ParameterizedType)) {
            // this.getClass() is a raw Class, so the first call always climbs to the superclass;
            // for new TransactionRun<Foo>(){} that superclass is TransactionRun<Foo>, which yields
            // Foo.
            findTypeArguments(((Class<?>) type).getGenericSuperclass());
            return;
        }

        Type[] typeArgs = ((ParameterizedType) type).getActualTypeArguments();
        this.type = (Class<T>) typeArgs[0];
    }

    private ReentrantLock lock = new ReentrantLock();
    private Condition DONE = lock.newCondition();
    private T result;
    private boolean done;
    private DatabaseError mError;

    void onResult(DatabaseError error, boolean committed, DataSnapshot snapshot) {
        lock.lock();
        try {
            mError = error;
            if (committed) {
                result = snapshot.getValue(type);
            }
            done = true;
            DONE.signal();
        } finally {
            lock.unlock();
        }

    }

    T awaitResult() throws TransactionError, InterruptedException {
        lock.lock();
        try {
            if (!done) {
                // Waits at most DEFAULT_TIMEOUT (10) seconds, and a timeout surfaces as
                // InterruptedException.
                if(!DONE.await(DEFAULT_TIMEOUT, TimeUnit.SECONDS)){
                    throw new InterruptedException("transaction timeout");
                }

            }

            // A null result with no error returns null, as when the transaction did not commit
            // without error or the stored value is null.
            if (result == null) {
                if (mError != null) {
                    throw new TransactionError(mError);
                }
                return null;
            }

            return result;

        } finally {
            lock.unlock();
        }

    }

    public abstract void run(MutableData data) throws Throwable;
}
