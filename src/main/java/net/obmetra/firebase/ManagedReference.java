/*
 * Caches the latest value at one database location and lets threads block until the first value
 * has arrived. The constructor registers a listener at once, and each snapshot updates the cached
 * value under a lock and signals the condition that awaitValue and setValue wait on. Transactions
 * are passed through to a TransactionRun, which also supplies the result.
 */
package net.obmetra.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ManagedReference<T> {
    private static final long DEFAULT_TIMEOUT=10; // seconds
    DatabaseReference ref;
    private Class<T> dataClass;

    private ReentrantLock lock=new ReentrantLock();
    private Condition VALUE_READY=lock.newCondition();
    private T mValue;
    /**
     * Set by the first snapshot and never cleared, so later waits return the latest cached value
     * at once.
     */
    private boolean isValueReady;

    private final ValueEventListener valueListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            T value=dataSnapshot.getValue(dataClass);
            onValueReady(value);
        }

        // Cancellation leaves isValueReady false, so waiters keep blocking until their timeout.
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    public ManagedReference(DatabaseReference ref,Class<T> dataClass){
        this.ref=ref;
        this.dataClass=dataClass;
        ref.addValueEventListener(valueListener);
    }

    public void setValue(T value) throws InterruptedException {
        // The write waits for the first snapshot, for up to DEFAULT_TIMEOUT seconds, and a timeout
        // exception stops it before setValue.
        awaitValue(DEFAULT_TIMEOUT);
        ref.setValue(value);
    }

    public T runTransaction(final TransactionRun<T> tr) throws InterruptedException, TransactionError {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                try {
                    tr.run(mutableData);
                    return Transaction.success(mutableData);
                }catch (Throwable t){
                    t.printStackTrace();
                    return Transaction.abort();
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                tr.onResult(databaseError,committed,dataSnapshot);
            }
        });
        return tr.awaitResult();
    }

    public T awaitValue(long timeoutInSeconds,T defVal) throws InterruptedException {
        lock.lock();
        try {
            // await returns false when the time runs out, and that case is turned into an
            // InterruptedException with the message await timeout; an interrupt during the wait
            // also throws InterruptedException.
            if(!isValueReady&&!VALUE_READY.await(timeoutInSeconds,TimeUnit.SECONDS)){
                throw new InterruptedException("await timeout");
            }
            // A location with no data gives a null value, which is replaced by defVal.
            return mValue==null?defVal:mValue;
        } finally {
            lock.unlock();
        }
    }

    public T awaitValue(long timeoutInSeconds) throws InterruptedException {
        return awaitValue(timeoutInSeconds,null);
    }

    private void onValueReady(T value){
        lock.lock();
        try {
            mValue = value;
            isValueReady = true;
            VALUE_READY.signalAll();
        } finally {
            lock.unlock();
        }
    }

}
