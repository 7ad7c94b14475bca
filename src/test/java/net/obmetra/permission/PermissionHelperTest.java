/*
 * Tests PermissionHelper's request flow with a Recorder subclass that logs each granted or denied
 * callback. A permission already granted is reported at once, without a system request. Otherwise
 * the activity is asked with the given request code, and later results are reported only when
 * their code matches; an empty or denied result counts as denied.
 */
package net.obmetra.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PermissionHelperTest extends AppTestCase {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String[] PERMS = {CAMERA};

    /**
     * Logs callbacks in order, so tests compare the whole sequence.
     */
    static class Recorder extends PermissionHelper {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onPermissionGranted(String[] permissions) {
            calls.add("granted");
        }

        @Override
        protected void onPermissionDenied(String[] permissions) {
            calls.add("denied");
        }
    }

    /**
     * JUnit creates a new test instance per method, so each test gets a freshly started activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aGrantedPermissionIsReportedWithoutAsking() {
        // Granting on the application shadow makes the permission check pass, so no request is
        // sent and getLastRequestedPermission stays null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Recorder helper = new Recorder();
        helper.requestPermission(activity, CAMERA, 7);
        assertEquals(Collections.singletonList("granted"), helper.calls);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyResultsForTheRequestCodeAreReported() {
        Recorder helper = new Recorder();
        helper.requestPermission(activity, CAMERA, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.emptyList(), helper.calls);

        // Code 8 is ignored despite GRANTED. Code 7 then gives denied, denied for the empty array
        // (as when a request is cancelled), and finally granted.
        helper.onRequestPermissionsResult(8, PERMS, new int[] {PackageManager.PERMISSION_GRANTED});
        helper.onRequestPermissionsResult(7, PERMS, new int[] {PackageManager.PERMISSION_DENIED});
        helper.onRequestPermissionsResult(7, PERMS, new int[0]);
        helper.onRequestPermissionsResult(7, PERMS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("denied", "denied", "granted"), helper.calls);
    }
}
