/*
 * Tests the self-update path in two halves. startService() takes the service start the application
 * has already requested, writes the latest version code to the Firebase database, runs the service
 * and idles. A code of 9 posts a notification whose tap enqueues a download, while 8 makes the
 * service stop itself with no notification. downloadComplete() sends UpgradeReceiver_ a
 * download-complete broadcast through a wrapped context whose DownloadManager reports a chosen
 * MIME type and file, and the test checks whether an install activity starts.
 */
package net.obmetra.bible.widget;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.firebase.database.FirebaseDatabase;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestCase {

    private static UpgradeService_ startService(long latestVersionCode) {
        // Takes the pending start request off the queue and asserts it targets the upgrade
        // service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeService_.class.getName(), started.getComponent().getClassName());
        // Written before the service is created so its read of the version code sees this value.
        FirebaseDatabase.getInstance().getReference("latest_version_code").setValue(latestVersionCode);
        // Starts the service with flags 0 and start id 1, then idles so its database callback
        // runs.
        UpgradeService_ service = Robolectric.buildService(UpgradeService_.class, started).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewerVersionIsNotifiedAndItsTapEnqueuesTheDownload() throws Exception {
        startService(9);
        assertEquals(1, notifications().size());

        // Sending the content intent stands for the user tapping the notification.
        notifications().get(0).contentIntent.send();
        idle();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("開始下載", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceStopsWithoutANewerVersion() {
        UpgradeService_ service = startService(8);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, notifications().size());
    }

    /** A finished download of the given type, as the device's download manager reports it. */
    private static void downloadComplete(String mimeType, File file) {
        Context app = RuntimeEnvironment.getApplication();
        // query() ignores the id asked for and always returns one row holding the given media type
        // and local file path.
        DownloadManager downloads = new DownloadManager(app) {
            @Override
            public Cursor query(Query query) {
                MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_MEDIA_TYPE, COLUMN_LOCAL_FILENAME});
                cursor.addRow(new Object[] {mimeType, file.getPath()});
                return cursor;
            }
        };
        // Only the download service is swapped; every other system service comes from the real
        // application.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.DOWNLOAD_SERVICE.equals(name) ? downloads : super.getSystemService(name);
            }
        };
        // The download id is arbitrary, because the overridden query() answers for any id.
        new UpgradeReceiver_().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
    }

    @Test
    public void aFinishedDownloadIsInstalledUnlessItIsAnApkSignedByAnother() throws Exception {
        File file = File.createTempFile("latest", ".apk");
        // Three bytes do not make a valid package, so with the apk MIME type no install activity
        // starts.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        downloadComplete("application/vnd.android.package-archive", file);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Under a generic MIME type the receiver starts a view intent on the file's URI, with
        // NEW_TASK because it starts it from a context that is not an activity.
        downloadComplete("application/octet-stream", file);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
