/*
 * Runs a LongTermAsyncTask subclass that blocks on a latch in a Robolectric activity and watches
 * the progress dialog it shows. The test thread either releases the latch or cancels the task,
 * then uses idleUntil until the expected state appears. started proves that the background work
 * has begun before a cancel. interrupted records that the cancel reached the worker thread.
 */
package net.obmetra.thread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LongTermAsyncTaskTest extends AppTestCase {

    /** Works until released or interrupted. */
    static class Waiting extends LongTermAsyncTask<Void, Void, Void> {
        /**
         * Counted down once doInBackground is running, so the test can wait for that before
         * cancelling.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * volatile because it is set on the background thread and polled from the test thread.
         */
        volatile boolean interrupted;

        Waiting(Context context) {
            super(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            started.countDown();
            try {
                // Blocks until the test counts release down. cancel(true) interrupts this wait
                // instead.
                release.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
            return null;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void progressShowsWhileRunningAndIsDismissedAfter() throws Exception {
        Waiting task = new Waiting(activity);
        task.execute();
        // Read right after execute, so the dialog must already be showing before execute returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Not cancellable unless setCancelable(true) is called, as the second test does.
        assertFalse(shadowOf(progress).isCancelable());
        task.release.countDown();
        // Waits until the task reports FINISHED, then checks that the dialog was dismissed.
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(progress.isShowing());
    }

    @Test
    public void cancelByTheUserOrTheCallerStopsTheTaskAndTheDialog() throws Exception {
        Waiting byUser = new Waiting(activity);
        byUser.setCancelable(true);
        byUser.execute();
        // Waiting for started makes sure the cancel hits a running doInBackground, so that
        // interrupted can become true.
        assertTrue(byUser.started.await(5, TimeUnit.SECONDS));
        // Cancelling the dialog acts as the user's cancel. The task must then interrupt the worker
        // and report itself cancelled.
        ShadowDialog.getLatestDialog().cancel();
        idleUntil(() -> byUser.interrupted);
        assertTrue(byUser.isCancelled());

        Waiting byCaller = new Waiting(activity);
        byCaller.execute();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The caller cancels without touching the dialog, and the dialog must still close.
        byCaller.cancel(true);
        idleUntil(() -> !progress.isShowing());
    }
}
