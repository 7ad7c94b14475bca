/*
 * Tests ManagedReference's blocking reads, writes and transactions against the database. Callbacks
 * arrive on the main looper, which runs only when the test calls idle or idleUntil. So each
 * blocking call either runs through offMain on a worker while the main thread idles, or comes
 * after an idle() has delivered the value, which lets awaitValue(0) return without waiting.
 */
package net.obmetra.firebase;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;

import net.obmetra.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ManagedReferenceTest extends AppTestCase {

    /** Runs a blocking call on another thread while this (main) thread delivers the callbacks. */
    static <T> T offMain(Callable<T> call) throws Exception {
        // Uses a new single-thread executor per call; shutdownNow in finally interrupts the worker
        // if it is still blocked when an exception leaves this method.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> future = executor.submit(call);
            // The main thread keeps delivering callbacks until the worker is done; future.get then
            // returns the result or rethrows a failure wrapped in ExecutionException.
            idleUntil(future::isDone);
            return future.get();
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Increments a Long, treating an absent value as 0, so the first run stores 1.
     */
    static class Add extends TransactionRun<Long> {
        @Override
        public void run(MutableData data) {
            Long value = data.getValue(Long.class);
            data.setValue(value == null ? 1 : value + 1);
        }
    }

    @Test
    public void readsWritesAndCommitsTransactions() throws Exception {
        ManagedReference<Long> counter = FirebaseUtils.getReference("counter", Long.class);
        // The counter is still absent, so awaitValue returns its second argument, 7.
        assertEquals(Long.valueOf(7), offMain(() -> counter.awaitValue(5, 7L)));
        offMain(() -> {
            counter.setValue(3L);
            return null;
        });
        idle();
        assertEquals(Long.valueOf(3), counter.awaitValue(5));
        // The transaction turns 3 into 3 + 1 = 4 and returns the committed value.
        assertEquals(Long.valueOf(4), offMain(() -> counter.runTransaction(new Add())));
        // A new reference must also read 4, showing the transaction was stored and not only
        // returned.
        ManagedReference<Long> reread = FirebaseUtils.getReference("counter", Long.class);
        idle();
        assertEquals(Long.valueOf(4), reread.awaitValue(0));
    }

    @Test
    public void awaitTimesOutAndAThrowingTransactionAborts() throws Exception {
        FirebaseDatabase.getInstance().getReference("counter").setValue(3L);
        ManagedReference<Long> counter = FirebaseUtils.getReference("counter", Long.class);
        try {
            counter.awaitValue(0); // the first value is still queued on the main looper
            fail("no timeout");
        } catch (InterruptedException expected) {
            // await timeout
        }
        // The transaction sets 9 and then throws, so it aborts and returns null; the later read
        // still sees 3.
        assertNull(offMain(() -> counter.runTransaction(new TransactionRun<Long>() {
            @Override
            public void run(MutableData data) {
                data.setValue(9L);
                throw new IllegalStateException("abort");
            }
        })));
        idle();
        assertEquals(Long.valueOf(3), counter.awaitValue(0));
    }

    @Test
    public void everyWaiterGetsTheFirstValue() throws Exception {
        ManagedReference<Long> counter = FirebaseUtils.getReference("counter", Long.class);
        List<Long> got = Collections.synchronizedList(new ArrayList<>());
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread(() -> {
                try {
                    got.add(counter.awaitValue(5, 7L));
                } catch (InterruptedException e) {
                    // timeout
                }
            });
            waiters[i].start();
        }
        // Polls up to 300 times, 10 ms apart, until both threads block in a timed wait, so both
        // are waiting before idle() delivers the first value.
        for (int i = 0; i < 300 && !(waiters[0].getState() == Thread.State.TIMED_WAITING && waiters[1].getState() == Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(10); // both wait before the first value is delivered
        }
        idle();
        for (Thread waiter : waiters) {
            waiter.join(2000);
        }
        // Both waiters get 7, the default for the absent counter, not only the first one to wait.
        assertEquals(Arrays.asList(7L, 7L), got);
    }
}
