/*
 * Watches the realtime database value latest_version_code. When it is higher than this build, the
 * service posts a notification; tapping it broadcasts ACTION_UPGRADE with the new version code to
 * UpgradeReceiver. Otherwise the service stops. The listener is attached in onStartCommand and
 * removed in onDestroy.
 */
package net.obmetra.bible.widget;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.obmetra.bible.BibleApp;
import net.obmetra.bible.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;

@EService
public class UpgradeService extends Service {

    @App
    protected BibleApp app;

    @SystemService
    protected DownloadManager downloadManager;

    @SystemService
    protected NotificationManager ntfManager;

    private DatabaseReference versionCodeRef;
    private ValueEventListener versionListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Expects the node to hold an integer, which the database client returns as a Long.
            int latestVersionCode = ((Long) dataSnapshot.getValue()).intValue();
            // 8 is the version code of this build
            if (8 < latestVersionCode) {
                // Request code 0 with FLAG_ONE_SHOT means the broadcast can be sent only once from
                // this notification.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(UpgradeService.this, 0, new Intent(UpgradeReceiver.ACTION_UPGRADE).putExtra(UpgradeReceiver.EXTRA_VERSION, latestVersionCode), PendingIntent.FLAG_ONE_SHOT);
                Notification ntf = new NotificationCompat.Builder(UpgradeService.this)
                        .setContentTitle("\"口袋聖經\" 已推出新版")
                        .setContentText("點此升級")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .build();
                // Notification id 0 means that a later notice replaces this one instead of
                // stacking.
                ntfManager.notify(0, ntf);
            } else {
                // Runs only when no newer version exists. When an update is found, the service
                // keeps running and keeps listening.
                stopSelf();
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        versionCodeRef.removeEventListener(versionListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionCodeRef = FirebaseDatabase.getInstance().getReference("latest_version_code");
        versionCodeRef.addValueEventListener(versionListener);
        // The service is not restarted if the system kills it.
        return START_NOT_STICKY;
    }
}
