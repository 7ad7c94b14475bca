/*
 * Base for the Robolectric tests. A @Before step resets static state that would otherwise leak
 * from one test to the next, and static helpers store a signed-in state and drive the main looper
 * so posted work and background results get delivered.
 */
package net.obmetra;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import net.obmetra.bible.Analytics_;
import net.obmetra.bible.AppSettings_;
import net.obmetra.bible.dao.NoteDao_;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs as a new process of the app: Robolectric makes a new application, and this clears
 * what a process keeps in static fields (the singleton beans, ORMLite's shared helper and the
 * Firebase stand-in's tree and listeners).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void newProcess() throws Exception {
        // Singleton beans keep their instance in a static instance_ field; nulling it makes the
        // next getInstance_ build a fresh bean bound to this test's application.
        for (Class<?> singleton : new Class<?>[] {AppSettings_.class, Analytics_.class, NoteDao_.class, CompatibilityUtils_.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance_", null);
        }
        // The previous test's shared helper is closed before the static is dropped, so its
        // database connection does not carry into this test.
        OrmLiteSqliteOpenHelper helper = ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "helper", null);
        // instanceCount is reset together with helper, so the next getHelper starts counting from
        // zero and creates a new helper.
        ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 0);
        // The Store class is looked up by name; its root is nulled and its registrations emptied,
        // so no data or listener survives into the next test.
        Class<?> store = Class.forName("com.google.firebase.database.Store");
        ReflectionHelpers.setStaticField(store, "root", null);
        ReflectionHelpers.<List<?>>getStaticField(store, "registrations").clear();
    }

    /** The state after the first run: an account is stored and setup is done. */
    protected static void signIn() {
        AppSettings_ settings = AppSettings_.getInstance_(RuntimeEnvironment.getApplication());
        // Sets the stored account and the setup flag for whatever screen the test opens next.
        settings.setEmailAccount("reader@example.com");
        settings.setInitializeComplete();
    }

    /** Runs posted work on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds; background loaders post
     * their results to it.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep plus 10 ms of looper time, about five seconds,
        // testing the condition before each round; the real sleep gives background threads time to
        // finish and post.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Tested once more, so a condition that became true in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
