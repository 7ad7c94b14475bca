/*
 * Checks that FirebaseUtils.getUserReference stores under the current user's uid: a value set
 * through it is read back from a plain reference at uid/settings. The write goes through offMain,
 * which keeps the main looper delivering callbacks until it finishes. idle() hands the reader its
 * first value before awaitValue(0).
 */
package net.obmetra.firebase;

import com.google.firebase.auth.FirebaseAuth;

import net.obmetra.AppTestCase;

import org.junit.Test;

import static net.obmetra.firebase.ManagedReferenceTest.offMain;
import static org.junit.Assert.assertEquals;

public class FirebaseUtilsTest extends AppTestCase {

    @Test
    public void userReferencesLiveUnderTheUid() throws Exception {
        ManagedReference<String> mine = FirebaseUtils.getUserReference("settings", String.class);
        offMain(() -> {
            mine.setValue("dark");
            return null;
        });
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ManagedReference<String> byPath = FirebaseUtils.getReference(uid + "/settings", String.class);
        idle();
        assertEquals("dark", byPath.awaitValue(0));
    }
}
