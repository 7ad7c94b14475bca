/*
 * Handles two broadcasts. An upgrade request queues a download of the latest package. A finished
 * download is looked up by id, an APK is checked against the installed app's signatures, and then
 * the file is opened with an install viewer. The app and DownloadManager fields are filled by
 * UpgradeReceiver_ before each onReceive runs.
 */
package net.obmetra.bible.widget;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

import net.obmetra.bible.BibleApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;

@EReceiver
public class UpgradeReceiver extends BroadcastReceiver {

    @App
    protected BibleApp app;

    @SystemService
    protected DownloadManager dlManager;

    /**
     * UpgradeService puts this action, with EXTRA_VERSION, into the pending intent of its
     * notification.
     */
    public static final String ACTION_UPGRADE = "UPGRADE_VERSION";
    public static final String ACTION_SKIP_VERSION = "ACTION_SKIP_VERSION";

    public static final String EXTRA_VERSION = "version";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_UPGRADE)) {
            // -1 marks a missing version extra. The value itself is used only to decide whether to
            // go on.
            int version = intent.getIntExtra(EXTRA_VERSION, -1);
            if (version == -1) {
                return;
            }

            Uri uri = Uri.parse("https://app-updates.example/app_latest.apk");
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle("新的 \"口袋聖經\" 下載中");
            dlManager.enqueue(request);
            Toast.makeText(app, "開始下載", Toast.LENGTH_SHORT).show();
        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Defaults to 0 when the broadcast carries no id, and then the query is unlikely to
            // find a row.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = dlManager.query(query);
            // There is no row when the id is unknown to DownloadManager, for example when the
            // download was removed; the cursor is still closed below.
            if (c.moveToFirst()) {
                String mimeType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                // Only APKs go through the signature check; any other media type goes straight to
                // the viewer intent.
                if ("application/vnd.android.package-archive".equals(mimeType)
                        && !hasSameSignatures(context, filename)) {
                    // The cursor is closed here because this return skips the close at the end of
                    // the branch.
                    c.close();
                    return;
                }

                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri fileUri = Uri.fromFile(new File(filename));
                install.setDataAndType(fileUri, mimeType);
                // Required because the activity is started from the application context rather
                // than from an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(install);
            }
            c.close();
        } else if (action.equals(ACTION_SKIP_VERSION)) {

        }
    }

    /**
     * Returns true only when the archive's package name matches this app and its signature array
     * equals the installed one element by element, in the same order. A null path, an unreadable
     * archive, an archive without signatures or a lookup failure all give false.
     */
    private boolean hasSameSignatures(Context context, String archivePath) {
        if (archivePath == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.packageName.equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
