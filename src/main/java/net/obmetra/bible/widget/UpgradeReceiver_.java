/*
 * Fills in the DownloadManager and the app singleton on every broadcast, then hands control to
 * UpgradeReceiver's handling.
 */
package net.obmetra.bible.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import net.obmetra.bible.BibleApp_;

public final class UpgradeReceiver_ extends UpgradeReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        dlManager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        app = BibleApp_.getInstance();
    }

}
