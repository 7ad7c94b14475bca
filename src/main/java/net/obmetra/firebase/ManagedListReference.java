/*
 * Wraps a database reference whose children are records of one class, each carrying its own key.
 * Writes go by key, with push for new records and child(key) for updates and removals, and reads
 * deliver the children as a list, either once, continuously until unWatch, or through a blocking
 * top-N query. The blocking query hands the callback's result to the caller's thread through
 * FutureResult, a small wait/notify future that the listener completes.
 */
package net.obmetra.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ManagedListReference<T extends RefNode> {
    private final DatabaseReference ref;
    private final Class<T> dataClass;
    public ManagedListReference(DatabaseReference ref, Class<T> dataClass){
        this.ref=ref;
        this.dataClass=dataClass;
    }

    public void insert(T child){
        // push creates a new unique child key locally; it is copied onto the record before
        // setValue, so the stored object and the local instance share that key.
        DatabaseReference ch=ref.push();
        child.setKey(ch.getKey());
        ch.setValue(child);
    }

    public void update(T child){
        if(child.getKey()==null){
            throw new IllegalArgumentException("key can't be null");
        }
        ref.child(child.getKey()).setValue(child);
    }

    public void watch(final Watcher<T> watcher){
        ValueEventListener listener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                watcher.onDataChange(snapshotToList(dataSnapshot));
            }

            // Cancellation is ignored, so when the read is denied or fails the watcher is never
            // called.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The listener is stored on the watcher as its token before it is registered, which is how
        // unWatch later finds the exact listener to remove.
        watcher.setToken(listener);
        ref.addValueEventListener(listener);
    }

    public void get(final Watcher<T> watcher){
        // Single-shot variant: the same conversion, delivered once, with no listener left to
        // remove afterwards.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                watcher.onDataChange(snapshotToList(dataSnapshot));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private List<T> snapshotToList(DataSnapshot snapshot){
        final List<T> result=new ArrayList<>();
        for(DataSnapshot ds:snapshot.getChildren()){
            // Children are added in the order the snapshot yields them, each converted to
            // dataClass.
            result.add(ds.getValue(dataClass));
        }
        return result;
    }
    public void unWatch(Watcher watcher){
        ref.removeEventListener(watcher.getToken());
    }
    public void addListener(ValueEventListener listener){
        ref.addValueEventListener(listener);
    }

    /**
     * Blocks until the first snapshot arrives. It must not be called on the main thread, where the
     * callbacks are delivered. It returns at most limit children with the highest orderBy values,
     * in ascending order, and throws a RuntimeException if the read is cancelled.
     */
    public List<T> queryDesc(String orderBy,int limit) throws InterruptedException {
        final FutureResult<List<T>> result=new FutureResult<>();
        // limitToLast keeps the limit children with the largest orderBy values, and the snapshot
        // yields them in ascending order, e.g. scores 5, 9, 2, 7 with limit 2 give 7, 9.
        ref.orderByChild(orderBy)
                .limitToLast(limit)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<T> list=new ArrayList<>();
                        for(DataSnapshot snapshot:dataSnapshot.getChildren()){
                            list.add(snapshot.getValue(dataClass));
                        }
                        result.notifyDone(list);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        result.notifyError(new Exception("query cancelled: " + databaseError));
                    }
                });
        try {
            return result.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void remove(T child){
        ref.child(child.getKey()).removeValue();
    }

    /**
     * Minimal Future completed by a notifyDone or notifyError call; cancel reports failure and
     * does nothing, and all state is guarded by the object's own monitor.
     */
    private static class FutureResult<T> implements Future<T>{

        private boolean done;
        private T result;
        private ExecutionException error;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            synchronized (this){
                // Waits only when not yet done, and done is read under the same lock, so a
                // completion that came before get is seen at once.
                if(!done) this.wait();
                if(error!=null) throw error;
                return result;
            }
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            synchronized (this){
                // Waits at most the timeout in milliseconds, e.g. 2 SECONDS is 2000 ms, and a
                // timeout that converts to 0 ms waits with no limit; when the wait ends before
                // completion, it returns the current result, null, rather than throwing.
                if(!done) this.wait(unit.toMillis(timeout));
                if(error!=null) throw error;
                return result;
            }
        }

        public void notifyDone(T result){
            synchronized (this){
                // done and the result are set before notify, under the lock, so both a waiter
                // woken here and any later get see the completed state; notify wakes a single
                // waiter.
                done=true;
                this.result=result;
                this.notify();
            }
        }

        /**
         * Completes the future with a failure, which get throws as an ExecutionException.
         */
        public void notifyError(Throwable cause){
            synchronized (this){
                done=true;
                error=new ExecutionException(cause);
                this.notify();
            }
        }
    }
}
