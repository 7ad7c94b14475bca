/*
 * Subclass of UpgradeService that fills its fields before the parent's onCreate runs: the download
 * manager, the notification manager and the application singleton. It also supplies an intent
 * builder aimed at this subclass.
 */
package net.obmetra.bible.widget;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;

import net.obmetra.bible.BibleApp_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UpgradeService_ extends UpgradeService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // init_ must come first so UpgradeService.onCreate already finds downloadManager,
        // ntfManager and app set.
        init_();
        super.onCreate();
    }

    private void init_() {
        downloadManager = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
        ntfManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        app = BibleApp_.getInstance();
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // Targets UpgradeService_ rather than UpgradeService, so a service started this way
            // runs init_.
            super(context, UpgradeService_.class);
        }
    }
}
